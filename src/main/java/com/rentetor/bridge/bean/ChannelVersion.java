/*
 * Plain data holder for one channel's update entry; every field is null until its setter runs.
 * getChannelVersion returns the stored list itself, so changes made through it change this object.
 */
package com.rentetor.bridge.bean;

import java.util.ArrayList;

/**
 * 更新服务器上一个渠道的条目：渠道名、新包下载地址、可直接进入游戏的版本号列表
 */
public class ChannelVersion {
	private String channelName;
	private String updataUrl;
	private ArrayList<String> channelVersion;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getUpdataUrl() {
		return updataUrl;
	}

	public void setUpdataUrl(String updataUrl) {
		this.updataUrl = updataUrl;
	}

	public ArrayList<String> getChannelVersion() {
		return channelVersion;
	}

	public void setChannelVersion(ArrayList<String> channelVersion) {
		this.channelVersion = channelVersion;
	}

	@Override
	public String toString() {
		// Prints the list through ArrayList.toString, for example [1.0, 1.1].
		return "ChannelVersion [channelName=" + channelName + ", updataUrl=" + updataUrl + ", channelVersion=" + channelVersion + "]";
	}
}
