/*
 * Borderless full-screen Activity that runs the Facebook login, returns the outcome to its starter
 * as Intent extras, then finishes itself. Login results from Facebook's own screens arrive in
 * onActivityResult and are forwarded to FacebookSDK, which delivers them to the callback given in
 * onCreate.
 */
package com.alterio.sdk.thrid.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alterio.sdk.callback.HRGActivityCallback;
import com.alterio.sdk.data.Constant;

public class EmptyFbActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so these calls come right
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FacebookSDK.login(EmptyFbActivity.this, new HRGActivityCallback() {
			
			@Override
			public void onThirdLoginCallback(int isSuc, String userId, String userType, String userName,String userEmail,String accessToken) {
				Intent intent = new Intent();
				if (isSuc == Constant.THRID_CALL_SUC) {
					intent.putExtra("isSuc", true);
					intent.putExtra("userId", userId);
					intent.putExtra("userName", userName);
					intent.putExtra("userEmail", userEmail);
					intent.putExtra("accessToken", accessToken);
				}
				else {
					intent.putExtra("isSuc", false);
				}
				// Both branches finish with RESULT_CANCELED, so the starter can tell success only
				// from the isSuc extra.
				EmptyFbActivity.this.setResult(RESULT_CANCELED, intent);
				EmptyFbActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookSDK.onActivityResult(requestCode, resultCode, data);
	}

}
