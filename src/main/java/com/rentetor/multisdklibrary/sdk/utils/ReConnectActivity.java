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
		setContentView(ResourceUtil.getLayoutId(this, "multisdk_reconnect"));

		findViewById(ResourceUtil.getId(this, "multisdk_btn_quit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		findViewById(ResourceUtil.getId(this, "multisdk_btn_stay")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
