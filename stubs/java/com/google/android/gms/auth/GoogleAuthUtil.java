package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (Google Play services is not on Maven
 * Central). getToken asks Google's token endpoint for a token for the account and scope (under a
 * run, the local stand-in server answers it); it needs Google Play services on the device.
 * Call it off the main thread.
 */
public class GoogleAuthUtil {

	private static final String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status != ConnectionResult.SUCCESS) {
			Intent install = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE));
			throw new GooglePlayServicesAvailabilityException(status, "Google Play services not available", install);
		}
		String form = "account=" + URLEncoder.encode(accountName, "UTF-8") + "&scope=" + URLEncoder.encode(scope, "UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		if (con.getResponseCode() != 200) {
			throw new IOException("token endpoint answered " + con.getResponseCode());
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			body.write(buffer, 0, n);
		}
		in.close();
		try {
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			if (!reply.has("access_token")) {
				throw new IOException("no token: " + reply.optString("error"));
			}
			return reply.getString("access_token");
		} catch (JSONException e) {
			throw new IOException("bad token reply", e);
		}
	}
}
