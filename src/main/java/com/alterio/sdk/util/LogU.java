/*
 * Passes tag and msg straight to the platform debug log.
 */
package com.alterio.sdk.util;

import android.util.Log;

public class LogU {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
