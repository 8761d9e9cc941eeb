/*
 * Holds the logged-in account as plain strings. AlteRioFunction reads the id, name, token and
 * email to build LoginResult, and reads the id again as UId in submitData. The other fields carry
 * no logic here, so values such as adult, bindType or changedPassword stay whatever text was
 * stored.
 */
package com.alterio.sdk.bean;

/**
 * 登录用户信息
 */
public class UserInfo {

	private String userName;
	private String userId;
	/**
	 * The token reaches the framework inside LoginResult.
	 */
	private String token;
	private String changedPassword;
	private String bindType;
	private String userType;
	private String adult;
	private String email;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getChangedPassword() {
		return changedPassword;
	}
	public void setChangedPassword(String changedPassword) {
		this.changedPassword = changedPassword;
	}
	public String getBindType() {
		return bindType;
	}
	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getAdult() {
		return adult;
	}
	public void setAdult(String adult) {
		this.adult = adult;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
