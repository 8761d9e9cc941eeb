/*
 * Forwards three of the game activity's events to the AlteRioSDK singleton: start, destroy and
 * activity results. Every other callback of the listener interface is left empty, and nothing here
 * keeps state between calls.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;

/**
 * AlteRio渠道插件(类型2)：游戏Activity生命周期转给AlteRioSDK。
 */
public class AlteRioActivityListener implements IActivityListener {

	@Override
	public void onCreate(Bundle savedInstanceState, Activity activity) {
	}

	/** 回到游戏时由AlteRioSDK判断是否重新打开登录页 */
	@Override
	public void onStart(Activity activity) {
		AlteRioSDK.getInstance().onStart();
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		AlteRioSDK.getInstance().onDestory();
	}

	@Override
	public void onNewIntent(Intent newIntent, Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		// The activity argument is not passed on, so the SDK sees only the request code, the
		// result code and the data.
		AlteRioSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// False reports the key as not consumed, so back key handling stays with the framework.
		return false;
	}

	@Override
	public void onLaunchCreate(Bundle savedInstanceState, Context context) {
	}

	@Override
	public void onLaunchNewIntent(Intent intent) {
	}

	@Override
	public void onLaunchResume(Activity activity) {
	}

	/**
	 * Permission results are not forwarded to the SDK.
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
