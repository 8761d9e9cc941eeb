/*
 * Pay builds a BillingClient with a purchase listener, then connects. Once setup answers, it
 * launches billing for the order's googleProductId. Whether a failure comes at setup, at launch or
 * in the purchase update, the outcome is the same toast and no callback. onDestroy ends the
 * connection of the client kept from the latest Pay call.
 */
package com.alterio.sdk.thrid.google;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.callback.PayTdCallback;
import com.alterio.sdk.util.LogU;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.alterio.sdk.util.ResourceUtil;

import java.util.List;

/**
 * Google Play支付：购买订单的googleProductId，购买成功后回调payTdCall，未支付/取消则提示ddl_pay_fail
 */
public class GooglePay {
	private static final String TAG = "GooglePay";
	/**
	 * Null before the first Pay; each later Pay replaces it.
	 */
	private BillingClient mBillingClient;

	public void Pay(final Activity activity, final OrderInfo order, final PayTdCallback payTdCall) {
		mBillingClient = BillingClient.newBuilder(activity)
				.setListener(new BillingClient.PurchasesUpdatedListener() {
					@Override
					public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
						LogU.d(TAG, "onPurchasesUpdated " + responseCode);
						// An OK code with a null purchase list is treated as a failure.
						if (responseCode == BillingClient.OK && purchases != null) {
							for (Purchase purchase : purchases) {
								// Called once per purchase with the purchase's own order id;
								// product, amount and name come from the order, and currency is
								// fixed.
								payTdCall.payTdCall(purchase.getOrderId(), order.getProductId(), order.getAmount(),
										"USD", order.getProductName(), "Google Play", "");
							}
						} else {
							payFail(activity);
						}
					}
				}).build();
		mBillingClient.startConnection(new BillingClient.BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int responseCode) {
				// Billing is launched only after an OK setup, because the second test runs only
				// when the first passes.
				if (responseCode != BillingClient.OK
						|| mBillingClient.launchBillingFlow(activity, order.getGoogleProductId()) != BillingClient.OK) {
					payFail(activity);
				}
			}
		});
	}

	private void payFail(Activity activity) {
		Toast.makeText(activity,
				activity.getResources().getString(ResourceUtil.getStringId(activity, "ddl_pay_fail")),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 购买结果由BillingClient的监听返回，这里没有要处理的结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
		// Guards against onDestroy arriving before any Pay call.
		if (mBillingClient != null) {
			mBillingClient.endConnection();
		}
	}
}
