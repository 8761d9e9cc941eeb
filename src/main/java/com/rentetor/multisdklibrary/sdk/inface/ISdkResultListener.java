/*
 * Single callback an SDK operation uses to hand back its result code and message.
 */
package com.rentetor.multisdklibrary.sdk.inface;

/**
 * SDK结果回调，code为MultiConst中的返回码
 */
public interface ISdkResultListener {

	void onResult(int code, String msg);
}
