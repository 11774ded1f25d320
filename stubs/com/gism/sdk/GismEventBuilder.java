// Stand-in for the UC Gism (九州) ad tracker SDK: builds the register and pay events.
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

	/** A built event: its name and its values, e.g. register{success=true, type=login}. */
	public static class GismEvent {
		public final String name;
		public final Map<String, Object> values;

		GismEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}

		@Override
		public String toString() {
			return name + values;
		}
	}

	public static RegisterEventBuilder onRegisterEvent() {
		return new RegisterEventBuilder();
	}

	public static PayEventBuilder onPayEvent() {
		return new PayEventBuilder();
	}

	public static class RegisterEventBuilder {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public RegisterEventBuilder isRegisterSuccess(boolean success) {
			values.put("success", success);
			return this;
		}

		public RegisterEventBuilder registerType(String type) {
			values.put("type", type);
			return this;
		}

		public GismEvent build() {
			return new GismEvent("register", values);
		}
	}

	public static class PayEventBuilder {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public PayEventBuilder isPaySuccess(boolean success) {
			values.put("success", success);
			return this;
		}

		public PayEventBuilder payAmount(float amount) {
			values.put("amount", amount);
			return this;
		}

		public GismEvent build() {
			return new GismEvent("pay", values);
		}
	}
}
