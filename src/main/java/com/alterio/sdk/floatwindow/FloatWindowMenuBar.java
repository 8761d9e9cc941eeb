/*
 * Shows a popup whose content is one horizontal row that sizes itself to its items. Each addMenu
 * call appends a vertical item, with the icon above the label, and wires it to the bean's click
 * listener. Items keep the order in which they were added.
 */
package com.alterio.sdk.floatwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 悬浮框的菜单条：一行排列的条目，每个条目是图标加文字
 */
public class FloatWindowMenuBar extends PopupWindow {

	private final Activity context;
	private final LinearLayout menuView;

	public FloatWindowMenuBar(Activity context) {
		this.context = context;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		menuView.setGravity(Gravity.CENTER_VERTICAL);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addMenu(FloatWindowMenuBean bean) {
		// Converts 8 dp to pixels, truncating: at density 2.0 this gives 16 px of side padding and
		// 8 px top and bottom, and at density 1.33 it gives 10 and 5.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(pad, pad / 2, pad, pad / 2);
		ImageView icon = new ImageView(context);
		icon.setImageResource(bean.getIconId());
		item.addView(icon);
		TextView text = new TextView(context);
		text.setText(bean.getText());
		text.setTextColor(Color.BLACK);
		item.addView(text);
		// The listener goes on the whole item, so a tap on either the icon or the label triggers
		// it.
		item.setOnClickListener(bean.getOnclick());
		menuView.addView(item);
	}

	/**
	 * The background is set on the row view, not on the popup window.
	 */
	public void setBackgroundResource(int resId) {
		menuView.setBackgroundResource(resId);
	}
}
