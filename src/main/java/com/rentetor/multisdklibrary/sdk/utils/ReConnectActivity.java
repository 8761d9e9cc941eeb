/*
 * The layout and both button IDs are looked up by name at run time. Renaming multisdk_reconnect,
 * multisdk_btn_quit or multisdk_btn_stay therefore breaks this screen only when it opens.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 返回键退出确认页：渠道没有退出框时由MultiSDK.onKeyDown打开。
 * "quit" ends the game's task and process; "continue" only closes this screen.
 */
public class ReConnectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("multisdk_reconnect", "layout", getPackageName()));

		findViewById(getResources().getIdentifier("multisdk_btn_quit", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes this screen and the task's activities beneath it that share its
				// affinity; after that, the process is killed.
				finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		findViewById(getResources().getIdentifier("multisdk_btn_stay", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
