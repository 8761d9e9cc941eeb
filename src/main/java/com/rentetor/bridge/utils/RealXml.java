/*
 * Reads the realActivity class name from the application's manifest meta-data. Bundle.getString
 * answers null when the key is missing or the value is not a string, and both cases fall through
 * to "", as does a NameNotFoundException.
 */
package com.rentetor.bridge.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 启动页之后要打开的游戏Activity：由打包时写进清单 application 下的
 * &lt;meta-data android:name="realActivity" android:value="类全名" /&gt; 指定；没有配置返回""，打开 BridgeActivity
 */
public class RealXml {
	private static final String KEY = "realActivity";

	public static String init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString(KEY) != null) {
				return info.metaData.getString(KEY);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
