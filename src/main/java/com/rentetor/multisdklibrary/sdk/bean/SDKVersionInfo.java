/*
 * Holds an app id and key pair, plus a fixed SDK version string that only getVersion exposes.
 */
package com.rentetor.multisdklibrary.sdk.bean;

public class SDKVersionInfo {
	public String appid = "";
	public String appkey = "";
	private String version = "1.1.2";
	
	public SDKVersionInfo() {
		
	}
	
	public SDKVersionInfo(String appid,String appkey){
		this.appid = appid;
		this.appkey = appkey;
	}

	public String getVersion() {
		return version;
	}
	
	
}
