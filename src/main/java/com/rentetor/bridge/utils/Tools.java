/*
 * Static helpers with no shared state: turning fetched text into standard JSON, reading the app's
 * versionCode, fetching a URL with GET, and checking external storage. doGET returns a UTF-8 body
 * or null, and convertStandardJSONString passes null through, so doGET's result can go straight
 * into it.
 */
package com.rentetor.bridge.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页用到的小工具：更新文件的读取与整理、当前版本号、SD卡状态
 */
public class Tools {
	private static final String TAG = "Tools";

	/**
	 * 把服务器返回的文本整理成标准JSON：去掉BOM和首尾空白；整段被引号包起来的（JSON写在字符串里）去掉外层引号并还原转义
	 */
	public static String convertStandardJSONString(String data) {
		if (data == null) {
			return null;
		}
		String json = data.trim();
		// trim only strips characters up to the space character, so it leaves U+FEFF in place; the
		// BOM is cut here, and any whitespace behind it is trimmed again.
		if (json.startsWith("\uFEFF")) {
			json = json.substring(1).trim();
		}
		// The length check keeps a lone quote from counting as both ends. For example, "{\"a\":1}"
		// in outer quotes becomes {"a":1}.
		if (json.length() > 1 && json.startsWith("\"") && json.endsWith("\"")) {
			json = json.substring(1, json.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		}
		return json;
	}

	/**
	 * 当前应用的 versionCode
	 */
	public static String getVersion(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A lookup failure gives an empty string, not null.
			return "";
		}
	}

	/**
	 * GET 请求，返回内容；失败或非200返回null
	 */
	public static String doGET(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			// Any other status, even another 2xx code, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "doGET " + url + " code=" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// This runs on every path, including the early non-200 return.
				conn.disconnect();
			}
		}
	}

	/**
	 * A read-only mount counts as not mounted.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
