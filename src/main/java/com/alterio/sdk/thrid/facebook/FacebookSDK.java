/*
 * Static wrapper around the Facebook SDK that logs a user in and fetches their id, name and email.
 * init must run first, because it creates the shared CallbackManager that login registers on and
 * onActivityResult feeds. login either reuses an unexpired cached token or starts the permission
 * flow, and both paths end in getUserInfo. getUserInfo reports through HRGActivityCallback with
 * THRID_CALL_SUC and the profile, or with THRID_CALL_FAIL and empty strings. The type argument is
 * always "FACEBOOK".
 */
package com.alterio.sdk.thrid.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alterio.sdk.callback.HRGActivityCallback;
import com.alterio.sdk.data.Constant;
import com.rentetor.multisdklibrary.sdk.utils.StringUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {

	private static final String TAG = "FacebookSDK";
	/**
	 * Null until init runs; onActivityResult skips forwarding while it is null.
	 */
	private static CallbackManager manager = null;

	public static void init(Context context) {
		FacebookSdk.sdkInitialize(context);
		// 开启debug模式
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		AppEventsLogger.activateApp(context);
		manager = CallbackManager.Factory.create();
	}

	public static void login(Activity act, HRGActivityCallback callback) {
		Log.i(TAG, "login");
		// A valid, unexpired token skips the login screen and goes straight to the profile
		// request.
		if (AccessToken.getCurrentAccessToken() != null
				&& !AccessToken.getCurrentAccessToken().isExpired()) {
			// 之前登录过，自动登录，通过accessToken获取用户信息
			Log.i(TAG, "access token is exist, auto login");
			AccessToken token = AccessToken.getCurrentAccessToken();
			getUserInfo(token, callback);
		} else {
			// 没登录过，授权登录
			if (AccessToken.getCurrentAccessToken() != null) {
				Log.i(TAG, "access token is expire, go to first login");
			} else {
				Log.i(TAG, "access token is null, go to first login");
			}
			// The callback is registered on the shared manager, so its methods run only once the
			// result reaches onActivityResult.
			LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {

				@Override
				public void onSuccess(LoginResult loginResult) {
					Log.e(TAG, "onSuccess");
					AccessToken token = loginResult.getAccessToken();
					getUserInfo(token, callback);
				}

				@Override
				public void onCancel() {
					Log.e(TAG, "onCancel");
					callback.onThirdLoginCallback(Constant.THRID_CALL_FAIL, "", "FACEBOOK", "","","");
				}

				@Override
				public void onError(FacebookException error) {
					Log.e(TAG, "onError, error = " + error.toString());
					callback.onThirdLoginCallback(Constant.THRID_CALL_FAIL, "", "FACEBOOK", "","","");
				}
			});
			Log.i(TAG, "begin login");
			// Only public_profile is requested; if the response has no email field, optString
			// below turns it into "".
			LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
		}
	}

	/**
	 * Issues the asynchronous Graph "me" request; the result arrives later in onCompleted, not
	 * when this method returns.
	 */
	private static void getUserInfo(final AccessToken token, final HRGActivityCallback callback) {
		Log.i(TAG, "begin get user info");
		// 创建Graph API请求，请求用户的资料
		GraphRequest request = GraphRequest.newMeRequest(token,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (object == null){
							Log.i(TAG, "onCompleted, object = null");
							if (callback != null) {
								callback.onThirdLoginCallback(Constant.THRID_CALL_FAIL, "","FACEBOOK","","","");
							}
						} else {
							Log.i(TAG, "onCompleted, object = " + object.toString());
							FacebookRequestError error = response.getError();
							if (error == null) {
								// These defaults stay "" if parsing fails. A missing id throws
								// before name and email are read, so all three stay empty and the
								// check below reports failure.
								String id = "";
								String name = "";
								String email = "";
								try {
									id = object.getString("id");
									name = object.optString("name", "");
									email = object.optString("email", "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// The name falls back to the id, e.g. a profile with id "123" and
								// no name reports "123" as userName.
								if (StringUtils.isEmpty(name)) {
									name = id;
								}
								Log.i(TAG, "onCompleted, id = " + id + ", name = " + name + ", email = " + email);
								
								if (callback != null) {
									Log.e(TAG, "callback != null");
									// After the fallback, name is empty only when id is, so in
									// effect this test fails on a missing id.
									if (StringUtils.isEmpty(id) || StringUtils.isEmpty(name)) {
										callback.onThirdLoginCallback(Constant.THRID_CALL_FAIL, "","FACEBOOK", "","","");
										Log.e(TAG, "info error");
									} else {
										Log.e(TAG, "info success");
										// The access token string is passed along with the profile
										// fields.
										callback.onThirdLoginCallback(Constant.THRID_CALL_SUC,id,"FACEBOOK",name,email,token.getToken());
									}
								} else {
									Log.e(TAG, "callback == null");
								}
							} else {
								// A response error reports failure even though a JSON object was
								// returned.
								if (callback != null) {
									callback.onThirdLoginCallback(Constant.THRID_CALL_FAIL,"","FACEBOOK","","","");
								}
							}
						}
					}
				});
		Bundle parameters = new Bundle();
		// Asks the Graph API for exactly the three fields that onCompleted reads.
		parameters.putString("fields", "id,name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	public static void logout() {
		Log.i(TAG, "logout");
		// After logout there is no current token, so the next login takes the permission flow
		// again.
		LoginManager.getInstance().logOut();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		// Forwards the result to the callback manager so the LoginManager callback registered in
		// login can fire.
		if (manager != null) {
			manager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
