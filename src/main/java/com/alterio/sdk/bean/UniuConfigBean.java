/*
 * Holds the SDK settings: the app credentials, the debug switch that picks the account server URL,
 * the MOL merchant id and the chosen pay server.
 */
package com.alterio.sdk.bean;

import android.content.Context;

import com.alterio.sdk.data.Constant;
import com.alterio.sdk.util.FindDataUtil;

/**
 * SDK配置：appId、appKey、调试开关，以及MOL支付用到的商户号和支付服务器
 */
public class UniuConfigBean {

	private String appId;
	private String appKey;
	private boolean isDebug;
	/** MOL支付的商户号，取自应用的meta-data "MPID" */
	private int mPid;
	/** 使用哪台MOL支付服务器(0..3)，由LocaleUtil.checkPayServerUrl设置 */
	private int payServer;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Setting the debug flag also reads MPID from the manifest meta-data, with 0 as the default;
	 * until this runs, getmPid returns 0.
	 */
	public void setIsDebug(boolean isDebug, Context context) {
		this.isDebug = isDebug;
		this.mPid = FindDataUtil.getMetaDataIntApplication("MPID", 0, context);
	}

	/** 调试时用沙箱地址 */
	public String getApiUrl() {
		return isDebug ? Constant.ddlSandBoxUrl : Constant.ddlInitUrl;
	}

	public int getmPid() {
		return mPid;
	}

	/**
	 * Returns the stored server index, which is 0 until setDebugPayServer is called.
	 */
	public int isDebugPayServer() {
		return payServer;
	}
	public void setDebugPayServer(int payServer) {
		this.payServer = payServer;
	}
}
