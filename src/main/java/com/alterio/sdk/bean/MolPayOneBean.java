/*
 * Holds one MOL order reply as eight string fields, each set through its own setter: application
 * code, reference id, version, amount, currency code, payment id, payment URL and signature. No
 * value is checked or converted, so an amount stays text such as "10.00".
 */
package com.alterio.sdk.bean;

/**
 * MOL支付服务器对下单请求的应答
 */
public class MolPayOneBean {
	private String applicationCode;
	private String referenceId;
	private String version;
	private String amount;
	private String currencyCode;
	private String paymentId;
	private String paymentUrl;
	private String signature;

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
