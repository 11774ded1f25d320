/*
 * Collects one role action as string pairs under the server's field names, ready to post. Every
 * setter goes through set, so the map always holds text, and toMap hands that map to the report
 * request.
 */
package com.hy.gametools.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/** One role action the game reports to the customer-service system. */
public class HY_RoleActionReportInfo {
	/**
	 * A LinkedHashMap keeps keys in the order they were first set; setting a key again replaces
	 * its value but keeps its place.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private void set(String key, Object value) {
		// A null value is stored as "" and numbers as text, e.g. setType(3) stores "3" and
		// setAvatar(null) stores "".
		fields.put(key, value == null ? "" : String.valueOf(value));
	}

	/** The fields as they are posted. */
	public Map<String, String> toMap() {
		// This returns the field itself, not a copy, so changes made through it show in this
		// object.
		return fields;
	}

	public String getRole_id() {
		// Returns null when role_id was never set, and "" when it was set to null.
		return fields.get("role_id");
	}

	public void setRole_id(String v) {
		set("role_id", v);
	}

	public String getRole_name() {
		return fields.get("role_name");
	}

	public void setRole_name(String v) {
		set("role_name", v);
	}

	public void setRole_level(String v) {
		set("role_level", v);
	}

	public String getZone_id() {
		return fields.get("zone_id");
	}

	public void setZone_id(String v) {
		set("zone_id", v);
	}

	public void setZone_name(String v) {
		set("zone_name", v);
	}

	public void setVip(String v) {
		set("vip", v);
	}

	public void setParty_name(String v) {
		set("party_name", v);
	}

	public String getAvatar() {
		return fields.get("avatar");
	}

	public void setAvatar(String v) {
		set("avatar", v);
	}

	public void setType(int v) {
		set("type", v);
	}

	public void setIs_role_create(int v) {
		set("is_role_create", v);
	}

	public void setAmount(String v) {
		set("amount", v);
	}

	public void setTotal_amount(String v) {
		set("total_amount", v);
	}

	public void setFirst_pay(String v) {
		set("first_pay", v);
	}

	public void setGet_item(String v) {
		set("get_item", v);
	}

	public void setReason(String v) {
		set("reason", v);
	}

	public void setCoin_count(int v) {
		set("coin_count", v);
	}

	public void setMobile(String v) {
		set("mobile", v);
	}

	public void setChat_area(String v) {
		set("chat_area", v);
	}

	public void setChat_area_id(String v) {
		set("chat_area_id", v);
	}

	public void setChat_content(String v) {
		set("chat_content", v);
	}

	public void setChat_to(String v) {
		set("chat_to", v);
	}
}
