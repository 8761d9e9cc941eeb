/*
 * Hashes each signing certificate of the app's own package, logs each hash and returns only the
 * last one. Any exception is printed, and the method then returns what was computed before it,
 * which may be null.
 */
package com.alterio.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

/**
 * 打印应用签名的 key hash（Facebook 后台配置需要）。
 */
public class KeyHashUtil {

	private static final String TAG = "KeyHashUtil";

	/**
	 * 对包的签名做 SHA 摘要并 Base64 编码，打印并返回（有多个签名时返回最后一个，取不到时返回 null）。
	 */
	public static String getLogKeyHash(Context context) {
		String keyHash = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					// A fresh digest per signature keeps one certificate's bytes out of the next
					// one's hash.
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
					Log.i(TAG, "KeyHash: " + keyHash);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyHash;
	}

}
