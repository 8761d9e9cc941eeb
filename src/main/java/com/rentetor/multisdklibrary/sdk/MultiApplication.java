/*
 * Application subclass that forwards process-level callbacks (base-context attach, creation and
 * configuration change) to an application listener that ReflectFactory builds. Each of the three
 * callbacks repeats the same steps: it initialises the factory with this application, asks it for
 * the TYPE_APPLICATION component, and calls the listener only when that lookup returned non-null.
 * onCreate also publishes the instance through a static field so other code can reach it through
 * getInstance.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;

public class MultiApplication extends Application {
	private IApplicationListener iApplicationListener;
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	public static MultiApplication mlt;

	@Override
	public void onCreate() {
		super.onCreate();
		mlt = this;
		init();
	}
	
	public static MultiApplication getInstance(){
		return mlt;
	}

	private void init(){
		ReflectFactory.getInstance().init(this);
		iApplicationListener = (IApplicationListener)ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
		if(iApplicationListener != null){
			iApplicationListener.onApplicationCreate(this);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ReflectFactory.getInstance().init(this);
		iApplicationListener = (IApplicationListener)ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
		if(iApplicationListener != null){
			iApplicationListener.onApplicationAttachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ReflectFactory.getInstance().init(this);
		iApplicationListener = (IApplicationListener)ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
		if(iApplicationListener != null){
			iApplicationListener.onApplicationConfigurationChanged(newConfig);
		}
	}
}
