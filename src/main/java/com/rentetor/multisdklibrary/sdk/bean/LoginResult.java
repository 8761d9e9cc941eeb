package com.rentetor.multisdklibrary.sdk.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
	private static final String TAG = "LoginResult";
	private String cuid = "";
	private String cuname = "";
	private String channelid = "";
	private String token = "";
	private String email = "";

	/**
	 * 
	 * @param cuid
	 *            用户ID
	 * @param cuname
	 *            用户名
	 * @param channelid
	 *            渠道ID
	 * @param token
	 *            判定依据，接入方提供判定验证的依据字符串。
	 */
	public LoginResult(String cuid, String cuname, String channelid, String token) {
		this.cuid = cuid;
		this.cuname = cuname;
		this.channelid = channelid;
		this.token = token;
		// The four-argument form always leaves email empty.
		this.email = "";
	}

	/**
	 * 
	 * @param cuid
	 *            用户ID
	 * @param cuname
	 *            用户名
	 * @param channelid
	 *            渠道ID
	 * @param token
	 *            判定依据，接入方提供判定验证的依据字符串。
	 * @param email
	 *            　用户邮箱
	 */
	public LoginResult(String cuid, String cuname, String channelid,
			String token, String email) {

		this.cuid = cuid;
		this.cuname = cuname;
		this.channelid = channelid;
		this.token = token;
		this.email = email;
	}

	/**
	 * Serialises the result as a JSON string with idfa always empty, and a null or empty email
	 * written as "". JSONObject.put with a null value drops that key. If a JSONException occurs,
	 * an empty string is returned.
	 */
	@Override
	public String toString() {
		String retStr = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("cuid", cuid);
			jo.put("cuname", cuname);
			jo.put("channelid", channelid);
			jo.put("token", token);
			jo.put("idfa", "");
			if (email == null || "".equals(email)) {
				jo.put("email", "");
			} else {
				jo.put("email", email);
			}
			retStr = jo.toString();
			// The serialized result carries the login token, so it is not logged
			Log.e(TAG, "LoginSucCallU3D");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retStr;
	}
}
