/*
 * Runs work off or on the main thread: async starts a new Thread for each call, and main posts to
 * the main looper through a fresh Handler.
 */
package com.alterio.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程调度：async在后台线程执行，main投递到主线程
 */
public class dispath {

	public static void async(final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callBack.run();
			}
		}).start();
	}

	public static void main(final MainCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.callBack();
			}
		});
	}
}
