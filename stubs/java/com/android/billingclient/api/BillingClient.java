package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing (an in-app billing client), with only the members GooglePay
 * calls. There is no Play Store here: a purchase flow answers USER_CANCELED with no purchase
 * (ITEM_UNAVAILABLE when no product is named), always. Only a test's own call to
 * answerPaidForTest(true) makes it answer OK with a purchase of the product asked for.
 * Answers come on the main looper, as the real service's do.
 */
public class BillingClient {
	public static final int SERVICE_DISCONNECTED = -1;
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_UNAVAILABLE = 4;

	private static boolean answerPaid = false;
	private static int purchases = 0;

	/** Test hook: makes the next purchase flows answer paid (true) or unpaid (false). */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
	}

	public interface BillingClientStateListener {
		void onBillingSetupFinished(int responseCode);
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		handler.post(new Runnable() {
			public void run() {
				connected = true;
				stateListener.onBillingSetupFinished(OK);
			}
		});
	}

	/** Starts the purchase of sku; the answer goes to the PurchasesUpdatedListener. */
	public int launchBillingFlow(Activity activity, final String sku) {
		if (!connected) {
			return SERVICE_DISCONNECTED;
		}
		handler.post(new Runnable() {
			public void run() {
				if (sku == null || sku.length() == 0) {
					listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
				} else if (!answerPaid) {
					listener.onPurchasesUpdated(USER_CANCELED, null);
				} else {
					purchases++;
					List<Purchase> list = new ArrayList<Purchase>();
					list.add(new Purchase("GPA.0000-" + purchases));
					listener.onPurchasesUpdated(OK, list);
				}
			}
		});
		return OK;
	}

	public void endConnection() {
		connected = false;
	}
}
