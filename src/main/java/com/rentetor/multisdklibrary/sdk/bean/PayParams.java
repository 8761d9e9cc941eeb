/*
 * Plain holder for one payment request, filled field by field from the pay JSON the game sends.
 * Money, IDs, levels and names are kept as the strings given; only gemsCount and vipLevel are
 * ints. The setters store what they get, with no parsing or conversion.
 */
package com.rentetor.multisdklibrary.sdk.bean;

/**
 * 支付参数，由游戏传入的支付JSON填充
 */
public class PayParams {
	/**
	 * These switches are strings. In PayTest, openMolPay "1" lists the Mol channels on the channel
	 * page, and "0" leaves only Google.
	 */
	private String openGooglePay;
	private String openMolPay;
	/** 支付金额，只接受正整数 */
	private String money;
	private String productId;
	private String productName;
	/**
	 * This is the game's own order ID. For Mol payments, the PayCallback that Unity receives
	 * reports the payment ID as orderId instead (see PayTest).
	 */
	private String orderId;
	private String accountId;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverId;
	private String serverName;
	private String danceClubName;
	/**
	 * Left unset, these read 0, while unset string fields stay null.
	 */
	private int gemsCount;
	private int vipLevel;
	private String deviceId;
	private String extString;

	public void setOpenGooglePay(String openGooglePay) {
		this.openGooglePay = openGooglePay;
	}

	public String getOpenMolPay() {
		return openMolPay;
	}

	public void setOpenMolPay(String openMolPay) {
		this.openMolPay = openMolPay;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setDanceClubName(String danceClubName) {
		this.danceClubName = danceClubName;
	}

	public void setGemsCount(int gemsCount) {
		this.gemsCount = gemsCount;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExtString() {
		return extString;
	}

	public void setExtString(String extString) {
		this.extString = extString;
	}
}
