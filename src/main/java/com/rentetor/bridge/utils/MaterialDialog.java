/*
 * Builds the dialog view in code: a title, a content text and a row of two equal-width buttons.
 * Fluent setters fill text and return this, so they can be chained. The constructor's empty
 * setOnBtnClickL call makes both buttons dismiss until real callbacks are given. Only the button
 * count passed to btnText and setOnBtnClickL decides which button is shown and which callback it
 * gets.
 */
package com.rentetor.bridge.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、左右两个按钮（只给一个按钮文字时只显示右边按钮），界面用代码搭建
 */
public class MaterialDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvContent;
	private Button btnLeft;
	private Button btnRight;

	public MaterialDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; on a 2.0-density screen this is 32 px, and the bottom padding gets half
		// of it.
		int pad = dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);

		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(tvTitle);

		tvContent = new TextView(context);
		tvContent.setTextColor(Color.DKGRAY);
		tvContent.setPadding(0, pad, 0, pad);
		root.addView(tvContent);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		btnLeft = new Button(context);
		btnRight = new Button(context);
		// Zero width with weight 1 splits the row evenly; when btnLeft is GONE, btnRight takes the
		// whole row.
		buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
		setOnBtnClickL();
	}

	private static int dp(Context context, float value) {
		// applyDimension returns a float, and the cast drops the fraction, so 16 dp at density 1.5
		// becomes 24.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	public MaterialDialog title(String title) {
		tvTitle.setText(title);
		return this;
	}

	public MaterialDialog titleTextSize(float size) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public MaterialDialog content(String content) {
		tvContent.setText(content);
		return this;
	}

	/**
	 * Called with no texts, it leaves both buttons as they were.
	 */
	public MaterialDialog btnText(String... texts) {
		if (texts.length == 1) {
			btnLeft.setVisibility(View.GONE);
			btnRight.setText(texts[0]);
		} else if (texts.length > 1) {
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setText(texts[0]);
			btnRight.setText(texts[1]);
		}
		return this;
	}

	/**
	 * 两个按钮时依次为左、右按钮的回调；一个按钮时为右边按钮的回调；没有回调的按钮点击后关闭对话框
	 */
	public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
		OnBtnClickL left = null;
		OnBtnClickL right = null;
		if (onBtnClickLs.length == 1) {
			right = onBtnClickLs[0];
		} else if (onBtnClickLs.length > 1) {
			left = onBtnClickLs[0];
			right = onBtnClickLs[1];
		}
		btnLeft.setOnClickListener(listener(left));
		btnRight.setOnClickListener(listener(right));
	}

	private View.OnClickListener listener(final OnBtnClickL l) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A given callback replaces dismissal, so the callback must close the dialog
				// itself if it should close.
				if (l != null) {
					l.onBtnClick();
				} else {
					dismiss();
				}
			}
		};
	}
}
