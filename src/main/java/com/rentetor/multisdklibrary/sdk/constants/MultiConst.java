/*
 * Integer result codes passed back to the game for init, login, pay, logout and the ad-identifier
 * extension call; no two codes share a value, so one callback can tell every outcome apart.
 */
package com.rentetor.multisdklibrary.sdk.constants;

/**
 * SDK参数常量类
 */
public class MultiConst {
	/**初始化函数init对外返回code码*/
	public static final int INIT_SUC=1;
	public static final int INIT_FAIL=2;
	/**登陆函数login对外返回code码*/
	public static final int LOGIN_SUC=3;
	public static final int LOGIN_FAIL=4;
	/**支付函数pay对外返回code码*/
	public static final int PAY_SUC=7;
	public static final int PAY_FAIL=8;
	public static final int PAY_CANCEL=9;
	public static final int PAY_ING=10;
	/**注销登陆函数logout传递返回code码*/
	public static final int LOGOUT_SUC=11;
	public static final int LOGOUT_FAIL=12;
	/**广告函数extFunction(获取广告标识)传递返回code码*/
	public static final int GET_ADID = 13;
}
