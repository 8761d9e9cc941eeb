/*
 * AlteRioFunction packs all seven strings into JSON, and GooglePay fixes currency to "USD" and
 * extra to "".
 */
package com.alterio.sdk.callback;

/**
 * 支付下单成功后的回调（MOL下单或Google Play购买完成）
 */
public interface PayTdCallback {
	void payTdCall(String orderId, String productId, String amount, String currencyType,
			String productName, String payChannel, String extra);
}
