/*
 * Gathers a device id and posts forms or JSON over HTTP with 15-second connect and read timeouts.
 * Every failure path ends quietly: post returns null, and the JSON variants turn null or
 * unparseable bodies into an empty JSONObject. The JSON variants therefore look the same to
 * callers whether the server failed or answered with an empty object. These calls block, so they
 * belong off the main thread.
 */
package com.alterio.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rentetor.multisdklibrary.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 字符串、设备号与HTTP请求工具
 */
public class Strings {

	private static final String TAG = "Strings";

	/**
	 * Emptiness is decided by the library's StringUtils; isNotEmpty is its plain negation.
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !StringUtils.isEmpty(str);
	}

	/**
	 * 有READ_PHONE_STATE权限时取TelephonyManager的设备号，否则取ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			// The telephony id is read only when READ_PHONE_STATE is granted; a refusal or an
			// exception leaves deviceId null.
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to ANDROID_ID when the telephony path gave nothing, including an empty
		// string.
		if (isEmpty(deviceId)) {
			try {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Never returns null; if both sources fail, the result is an empty string.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * POST表单，应答按JSON解析；失败时返回空JSONObject
	 */
	public static JSONObject jsonWithContentsOfURL(String url, Map<String, String> data, String tag) {
		String body = post(url, formOf(data), "application/x-www-form-urlencoded", tag);
		return toJson(body);
	}

	/**
	 * POST JSON正文，应答按JSON解析；失败时返回空JSONObject
	 */
	public static JSONObject jsonWithContentsOfURL(String url, JSONObject data) {
		// The fixed tag "json" marks these requests in the error log.
		String body = post(url, data.toString(), "application/json", "json");
		return toJson(body);
	}

	/**
	 * POST表单，返回应答正文；失败或非200时返回null
	 */
	public static String stringWithContentsOfURLOfHttps(String url, Map<String, String> data, String tag) {
		// Returns the raw body, so callers must handle null for both failure and any non-200
		// status.
		return post(url, formOf(data), "application/x-www-form-urlencoded", tag);
	}

	private static JSONObject toJson(String body) {
		if (body != null) {
			try {
				return new JSONObject(body);
			} catch (Exception e) {
				Log.e(TAG, "not json: " + body);
			}
		}
		return new JSONObject();
	}

	/**
	 * Example: entries a="x y" and b=null give "a=x+y&b=", because URLEncoder turns a space into
	 * "+" and null is sent as empty. Pair order follows the map's iteration order.
	 */
	private static String formOf(Map<String, String> data) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				form.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return form.toString();
	}

	/**
	 * Any status other than 200, including other 2xx codes, is logged with the tag and answers
	 * null.
	 */
	private static String post(String url, String body, String contentType, String tag) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, tag + " " + url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, tag + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
