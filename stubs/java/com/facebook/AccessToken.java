package com.facebook;

import java.util.Date;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's AccessToken (the Facebook SDK is not rebuilt here): the token a
 * login gave, with the profile of the user it was given for (what the run's login answer said),
 * which GraphRequest reads. The current token is the last login's until logOut.
 */
public class AccessToken {

	private static AccessToken current;

	private final String token;
	/** null: does not expire. */
	private final Date expires;
	final JSONObject profile;

	public AccessToken(String token, Date expires, JSONObject profile) {
		this.token = token;
		this.expires = expires;
		this.profile = profile;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean isExpired() {
		return expires != null && new Date().after(expires);
	}

	public String getToken() {
		return token;
	}
}
