/*
 * Carries one payment order. It is Serializable so that it can travel inside an Intent.
 * AlteRioFunction.pay fills the game's fields and the MOL flag but sets neither molPayChannel nor
 * googleProductId. GooglePay reads googleProductId to launch billing, and reads productId, amount
 * and productName to report the result.
 */
package com.alterio.sdk.bean;

import java.io.Serializable;

/**
 * 支付订单，由AlteRioSDK.Pay经Intent传给PayChannelActivity
 */
public class OrderInfo implements Serializable {
	/**
	 * A fixed UID keeps a serialized order readable when fields are added, as long as both sides
	 * use the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String cpOrderId;
	private String productId;
	private String productName;
	/**
	 * Kept as text: GooglePay hands it back unchanged in its callback.
	 */
	private String amount;
	private String serverId;
	private String accountId;
	private String roleId;
	private String deviceId;
	private String extString;
	private String molPayChannel;
	/**
	 * Google billing is launched with this id, while productId is what goes back in the callback.
	 */
	private String googleProductId;
	/**
	 * 1 opens MOL pay and 0 does not; AlteRioFunction sets 1 only for the game's "1".
	 */
	private int openMolPay;

	public String getCpOrderId() {
		return cpOrderId;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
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
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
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
	public String getMolPayChannel() {
		return molPayChannel;
	}
	public void setMolPayChannel(String molPayChannel) {
		this.molPayChannel = molPayChannel;
	}
	public String getGoogleProductId() {
		return googleProductId;
	}
	public void setGoogleProductId(String googleProductId) {
		this.googleProductId = googleProductId;
	}
	public int getOpenMolPay() {
		return openMolPay;
	}
	public void setOpenMolPay(int openMolPay) {
		this.openMolPay = openMolPay;
	}
}
