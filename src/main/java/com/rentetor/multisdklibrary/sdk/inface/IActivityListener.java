/*
 * Callbacks that follow the host activity's lifecycle, results, intents, configuration changes and
 * key presses, plus the launch screen's create, new-intent and resume steps. Most methods receive
 * the activity or context concerned; onConfigurationChanged, onKeyDown, onLaunchNewIntent and
 * onRequestPermissionResult do not.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 第三方SDK Activity生命周期
 */
public interface IActivityListener {

	void onCreate(Bundle savedInstanceState, Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent newIntent, Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

	void onConfigurationChanged(Configuration newConfig);

	/**
	 * true consumes the key; false lets MultiSDK handle the back key itself.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	void onLaunchCreate(Bundle savedInstanceState, Context context);

	void onLaunchNewIntent(Intent intent);

	void onLaunchResume(Activity activity);

	/**
	 * permissions and grantResults run in parallel, with one result per requested permission.
	 */
	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
