/*
 * Stores and reads strings, longs and booleans in one private SharedPreferences file named by
 * CONFIG_NAME, writing each value with a synchronous commit.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量化数据本地持久化类
 */
public class PreferencesUtil {

	private static final String CONFIG_NAME = "multisdk_config";

	/**
	 * @desc 本地持久化KEY-VALUE
	 * @param key KEY
	 * @param val VALUE
	 * @param ctx 上下文
	 */
	public static void save(String key, String val, Context ctx) {
		// A null context gives no preferences, so the write is skipped without error.
		if(null!=getSP(ctx)) {
			SharedPreferences.Editor editor = getSP(ctx).edit();
			editor.putString(key, val);
			editor.commit();
		}
	}

	/**
	 * @desc 获取本地KEY对应的VALUE值
	 * @param key KEY
	 * @param ctx 上下文
	 */
	public static String get(String key, Context ctx) {
		// A missing key and a null context both read as the empty string.
		return null==getSP(ctx)?"":getSP(ctx).getString(key, "");
	}

	private static SharedPreferences getSP(Context ctx) {
		return ctx==null?null:ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static void saveLong(String key, long number, Context ctx) {
		SharedPreferences.Editor editor = getSP(ctx).edit();
		editor.putLong(key, number);
		editor.commit();
	}

	public static long getLong(String key, Context ctx) {
		// An absent key reads as 0.
		return getSP(ctx).getLong(key, 0);
	}

	public static void saveBoolean(String key, boolean isTrue, Context ctx) {
		SharedPreferences.Editor editor = getSP(ctx).edit();
		editor.putBoolean(key, isTrue);
		editor.commit();
	}

	public static boolean getBoolean(String key, Context ctx) {
		// An absent key reads as true, not false.
		return getSP(ctx).getBoolean(key, true);
	}
}
