/*
 * Singleton hub that the host activity drives. init stores the activity, initialises
 * ReflectFactory, reads its config data, initialises MultiSdkFunction and obtains an activity
 * listener component. The lifecycle methods then pass each callback to that listener along with
 * the stored activity, and do nothing when no listener was created. Results reach the game through
 * onResult, which posts them to the main thread. Until init has run, the listener and the activity
 * are null, so every forward is skipped.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;
import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.multisdklibrary.sdk.utils.SDKConfigData;

public class MultiSDK {
	/**
	 * Type codes that this class, MultiSdkFunction and MultiApplication pass to
	 * ReflectFactory.initComponent to ask for a component.
	 */
	public static final int TYPE_TIMEFUNCTION = 1;
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_Third_SDK = 3;
	public static final int TYPE_APPLICATION = 4;
	
	private static MultiSDK sdk = null;
	private SDKConfigData configData;
	private ISdkResultListener resultListener;
	private IActivityListener activityListener;
	private Activity mActivity;
	/**
	 * Bound to the main looper at construction and not reassigned anywhere in this class.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static MultiSDK getInstance() {
		if (sdk == null) {
			sdk = new MultiSDK();
		}
		return sdk;
	}

	private MultiSDK() {

	}

	/**
	 * The factory is initialised with the activity before any config data or component is
	 * requested from it, and MultiSdkFunction.init also asks that factory for its component.
	 */
	public void init(String loginAppid, String platAppid, Activity activity) {
        mActivity = activity;
        ReflectFactory.getInstance().init(activity);
        configData = ReflectFactory.getInstance().getSDKConfigData();
        MultiSdkFunction.getInstance().init();
		activityListener = (IActivityListener)ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_ACTIVITY);
	}

	/**
	 * Returns the configured channelId, or the literal "999" when init has not run or the config
	 * has no channelId key.
	 */
	public String getCurrChannel() {
		if(configData!=null&&configData.contains("channelId")){
			return configData.getString("channelId");
		}else{
			return "999";
		}
		
	}

	public SDKConfigData getConfigData() {
		return configData;
	}
	
	public void setSDKListener(ISdkResultListener listener){
		resultListener = listener;
	}

    public Activity getContext() {
        return mActivity;
    }

    /**
     * Posts to the main looper even when called from the main thread, so the runnable runs after
     * the current message rather than inline.
     */
    public void runMainThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(runnable);
            }
        }
    }
    
    /**
     * Every result is logged; it is delivered to the registered listener on the main thread, and
     * with no listener set it is only logged. The listener field is read when the runnable runs,
     * so a setSDKListener call made in between changes which listener receives the result.
     */
    public void onResult(final int code, final String msg){
		Log.i("Action Result:", "code:"+code+";msg:"+msg);
    	if(resultListener != null){
    		MultiSDK.getInstance().runMainThread(new Runnable() {
				@Override
				public void run() {
					resultListener.onResult(code, msg);
				}
			});
		}
    }
    
    
    /**
     * Unlike the other forwards, this one is posted to the main thread rather than called
     * directly.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	if(activityListener != null){
    		getInstance().runMainThread(new Runnable() {
				@Override
				public void run() {
					activityListener.onActivityResult(requestCode, resultCode, data, mActivity);
				}    			
    		});
    	}
    }  

	public void onCreate(Bundle savedInstanceState) {
		if(activityListener != null){
			activityListener.onCreate(savedInstanceState, mActivity);
    	}
	}
	
	public void onStart(){
		if(activityListener != null){
			activityListener.onStart(mActivity);
    	}
	}
	
	public void onRestart() {
		if(activityListener != null){
			activityListener.onRestart(mActivity);
    	}
	}
	
	public void onPause(){
		if(activityListener != null){
			activityListener.onPause(mActivity);
    	}
	}
	
	public void onResume(){
		if(activityListener != null){
			activityListener.onResume(mActivity);
    	}
	}
	
	public void onStop(){
		if(activityListener != null){
			activityListener.onStop(mActivity);
    	}
	}
	
	public void onDestroy(){
		if(activityListener != null){
			activityListener.onDestroy(mActivity);
    	}
	}
	
	public void onNewIntent(Intent newIntent){
		if(activityListener != null){
			activityListener.onNewIntent(newIntent, mActivity);
    	}
	}
	
	/**
	 * Unlike the other forwards, no activity is passed here.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		if(activityListener != null){
			activityListener.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * Returns true when the key was consumed. The listener gets the first chance. If it declines
	 * and the key is Back, the SDK consumes the key itself: it calls the function component's back
	 * handler when that component reports support for "exit", and otherwise starts
	 * ReConnectActivity. With no listener, nothing is handled and false is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(activityListener != null){
			ret = activityListener.onKeyDown(keyCode, event);
			if(!ret){
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(MultiSdkFunction.getInstance().isFunctionSupport("exit")){
						MultiSdkFunction.getInstance().onKeyBack();
					}else{
						Intent intent=new Intent(mActivity,ReConnectActivity.class);
						mActivity.startActivity(intent);
					}
					ret = true;
				}
			}
    	}
		return ret;
	}
	
	/**
	 * The launch-stage forwards pass on the context or activity they are given instead of the
	 * stored mActivity.
	 */
	public void onLaunchCreate(Bundle savedInstanceState,Context act){
		if(activityListener != null){
			activityListener.onLaunchCreate(savedInstanceState,act);
    	}
	}
	
	public void onLaunchNewIntent(Intent intent){
		if(activityListener != null){
			activityListener.onLaunchNewIntent(intent);
    	}
	}
	
	public void onLaunchResume(Activity act){
		if(activityListener != null){
			activityListener.onLaunchResume(act);
    	}
	}
	
    public void onRequestPermissionResult(int requestCode, String[] permissions,int[] grantResults){
    	if(activityListener != null){
			activityListener.onRequestPermissionResult(requestCode,permissions,grantResults);
    	}
    }
    
	
}
