package com.alterio.sdk.callback;

/**
 * 第三方登录（Facebook 等）的结果回调。isSuc 为 1 表示成功，0 表示失败或取消。
 */
public interface HRGActivityCallback {

	void onThirdLoginCallback(int isSuc, String userId, String userType, String userName, String userEmail, String accessToken);

}
