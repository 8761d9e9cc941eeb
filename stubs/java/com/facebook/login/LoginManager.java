package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's LoginManager (the Facebook SDK is not rebuilt here). Login
 * starts the login screen (an intent with LOGIN_ACTION) for result with REQUEST_CODE; the run
 * answers it: RESULT_OK with the extras EXTRA_ACCESS_TOKEN, EXTRA_USER_ID, EXTRA_NAME,
 * EXTRA_EMAIL (and EXTRA_EXPIRES_IN, seconds) for a signed-in user, RESULT_OK without a token
 * (EXTRA_ERROR saying why) for a failed one, RESULT_CANCELED for a cancelled one. The answer
 * reaches the registered callback through CallbackManager.onActivityResult.
 */
public class LoginManager {

	public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";
	public static final int REQUEST_CODE = 0xFB;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_EXPIRES_IN = "expires_in";
	public static final String EXTRA_ERROR = "error";

	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				onLoginResult(resultCode, data, callback);
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(LOGIN_ACTION);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private static void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
			return;
		}
		String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
		if (resultCode != Activity.RESULT_OK || token == null) {
			callback.onError(new FacebookException("login failed: " + (data == null ? "no answer" : data.getStringExtra(EXTRA_ERROR))));
			return;
		}
		JSONObject profile = new JSONObject();
		try {
			profile.putOpt("id", data.getStringExtra(EXTRA_USER_ID));
			profile.putOpt("name", data.getStringExtra(EXTRA_NAME));
			profile.putOpt("email", data.getStringExtra(EXTRA_EMAIL));
		} catch (JSONException e) {
			callback.onError(new FacebookException(e.toString()));
			return;
		}
		long expiresIn = data.getLongExtra(EXTRA_EXPIRES_IN, 0);
		Date expires = expiresIn > 0 ? new Date(System.currentTimeMillis() + expiresIn * 1000) : null;
		AccessToken accessToken = new AccessToken(token, expires, profile);
		AccessToken.setCurrentAccessToken(accessToken);
		callback.onSuccess(new LoginResult(accessToken));
	}
}
