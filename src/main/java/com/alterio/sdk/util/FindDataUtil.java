/*
 * Reads one int from the application's manifest meta-data. It falls back to defValue when the
 * bundle is missing, when the key is absent, or when any lookup throws.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class FindDataUtil {

	public static int getMetaDataIntApplication(String key, int defValue, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return defValue;
			}
			// Bundle.getInt also answers defValue when the key holds a value that is not an int.
			return info.metaData.getInt(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
			return defValue;
		}
	}
}
