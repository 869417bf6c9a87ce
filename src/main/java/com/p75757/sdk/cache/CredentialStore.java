/*
 * Carries a pending login from the form to the logging-in screen through one lazily created shared
 * instance. The form sets the status, account, password and code, and the other screen reads them
 * back. clear resets the status to 0 and the three strings to empty.
 */
package com.p75757.sdk.cache;

/**
 * 登录表单交给登录中页面的待登录信息
 * 状态：1 快速登录，2 账号密码登录，3 一键注册，4 手机验证码注册
 */
public class CredentialStore {
	private static CredentialStore instance;

	/**
	 * getType and getLoginType both return this value; it is 0 before any setStatus call and after
	 * clear.
	 */
	private int status;
	private String account = "";
	private String password = "";
	private String code = "";

	public static CredentialStore getInstance() {
		if (instance == null)
			instance = new CredentialStore();
		return instance;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return status;
	}

	public int getLoginType() {
		return status;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public String getUsername() {
		return account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void clear() {
		status = 0;
		account = "";
		password = "";
		code = "";
	}
}
