package com.android.billingclient.api;

/**
 * Stand-in for Google Play billing's purchase record: the order id the stand-in BillingClient
 * issued for a purchase.
 */
public class Purchase {
	private final String orderId;

	Purchase(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
