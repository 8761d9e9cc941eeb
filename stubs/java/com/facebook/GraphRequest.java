package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (the Facebook SDK is not rebuilt here). The "me"
 * request answers, on the main thread, the fields asked for ("fields", default "id,name") from
 * the profile of the user the token was given for; a missing or expired token answers an error.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		this.token = token;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.isExpired()) {
					callback.onCompleted(null, new GraphResponse(new FacebookRequestError("access token missing or expired")));
					return;
				}
				JSONObject me = new JSONObject();
				try {
					for (String field : parameters.getString("fields", "id,name").split(",")) {
						field = field.trim();
						if (token.profile.has(field)) {
							me.put(field, token.profile.get(field));
						}
					}
				} catch (JSONException e) {
					callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.toString())));
					return;
				}
				callback.onCompleted(me, new GraphResponse(null));
			}
		});
	}
}
