/*
 * A plain holder for one menu item's label, icon resource id and click listener.
 * FloatWindowMenuBar.addMenu reads all three when it builds the item.
 */
package com.alterio.sdk.floatwindow;

import android.view.View.OnClickListener;

/**
 * 悬浮框菜单的一个条目
 */
public class FloatWindowMenuBean {

	private String text;
	private int iconId;
	private OnClickListener onclick;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public OnClickListener getOnclick() {
		return onclick;
	}
	public void setOnclick(OnClickListener onclick) {
		this.onclick = onclick;
	}
}
