/*
 * Callers implement callBack and hand it to dispath.main, which runs it on the main looper.
 */
package com.alterio.sdk.util;

/**
 * 在主线程执行的回调
 */
public interface MainCallBack {

	void callBack();
}
