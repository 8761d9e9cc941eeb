/*
 * Receives login outcomes from AlteRioSDK; AlteRioFunction turns each one into a framework result.
 */
package com.alterio.sdk.callback;

import com.alterio.sdk.bean.UserInfo;

/**
 * 登录结果回调
 */
public interface LoginCallback {

	void loginSuccess(UserInfo userInfo);

	void loginFailed();

	void logout();

	/** 游客绑定账号成功 */
	void visitorBindSuccess(String userType);
}
