/*
 * When the application is created, starts Facebook login with the Application object. The attach
 * and configuration hooks do nothing.
 */
package com.alterio.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alterio.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;

/**
 * AlteRio渠道插件(类型4)：应用创建时初始化Facebook登录。
 */
public class AlteRioApplicationListener implements IApplicationListener {

	@Override
	public void onApplicationCreate(Application application) {
		FacebookSDK.init(application);
	}

	@Override
	public void onApplicationAttachBaseContext(Context base) {
	}

	@Override
	public void onApplicationConfigurationChanged(Configuration newConfig) {
	}
}
