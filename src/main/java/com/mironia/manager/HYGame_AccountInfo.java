package com.mironia.manager;

/** An account name and its (MD5) password as stored for the next login. */
public class HYGame_AccountInfo {
	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
