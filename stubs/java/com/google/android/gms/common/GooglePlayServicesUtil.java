package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (Google Play services is not on Maven
 * Central). Availability is read from the device: the Google Play services package installed and
 * enabled, or not.
 */
public class GooglePlayServicesUtil {

	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** Missing or disabled: the user can install or enable it. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** A dialog that says what is wrong and offers the store page of Google Play services for result. */
	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		String message = errorCode == ConnectionResult.SERVICE_DISABLED
				? "Google Play services is disabled." : "Google Play services is not installed.";
		return new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
						activity.startActivityForResult(intent, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
