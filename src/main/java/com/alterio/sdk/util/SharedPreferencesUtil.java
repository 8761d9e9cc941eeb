/*
 * Stores, reads and removes string values in one private preferences file named by FILE_NAME; each
 * call fetches that file again from the context. Writes use commit, so they reach disk before the
 * call returns and block the calling thread until then.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息等。用UserSystemActivity写closePageNum的同一个文件(getSharedPreferences("", Context.MODE_PRIVATE))，
 * AlteRioSDK.onStart才能读到Home键时保存的页面。
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "";

	public static void saveValue(Context context, String key, String value) {
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		share.edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key, String defValue) {
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// A key that was never saved, or was removed, yields defValue.
		return share.getString(key, defValue);
	}

	public static void removeValue(Context context, String key) {
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		share.edit().remove(key).commit();
	}
}
