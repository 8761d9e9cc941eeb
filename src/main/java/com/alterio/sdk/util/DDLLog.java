/*
 * Writes msg to the platform log at verbose level under tag.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.util.Log;

public class DDLLog {

	public static void V(Context context, String msg, String tag) {
		Log.v(tag, msg);
	}
}
