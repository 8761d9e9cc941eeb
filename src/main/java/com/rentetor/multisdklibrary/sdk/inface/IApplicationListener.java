/*
 * Callbacks a third-party SDK implements to receive the host Application's create,
 * attach-base-context and configuration-change events.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 第三方SDK Application生命周期
 */
public interface IApplicationListener {

	void onApplicationCreate(Application application);
	
	void onApplicationAttachBaseContext(Context base);

	void onApplicationConfigurationChanged(Configuration newConfig);
}
