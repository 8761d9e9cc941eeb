package com.rentetor.multisdklibrary.sdk.utils;

/**
 * 网络请求回调函数(HTTP)
 */
public interface HttpCallBack {
	
	/**成功*/
	public abstract void doSucess(String responseText);
	
	/**错误*/
	public abstract void doFailure(String result, int status);
}
