/*
 * Checks whether Google Play services can be used on this device and only logs the yes-or-no
 * answer; init returns nothing, so callers get no result from it.
 */
package com.alterio.sdk.thrid.google;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Google 登录的准备：检查 Google Play services 是否可用。
 */
public class GoogleSDK {

	private static final String TAG = "GoogleSDK";

	public static void init(Activity activity) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		Log.i(TAG, "init, play services available: " + (status == ConnectionResult.SUCCESS));
	}

}
