/*
 * Subclasses put background work in run; dispath_main only forwards to dispath.main.
 */
package com.alterio.sdk.util;

/**
 * 后台线程执行的任务，结果通过dispath_main交回主线程
 */
public abstract class CallBack {

	public abstract void run();

	public void dispath_main(MainCallBack callBack) {
		dispath.main(callBack);
	}
}
