/*
 * Makes a full-screen activity's page fit above the soft keyboard. init hooks a global layout
 * listener onto the first child of the activity's content frame. On each layout pass, the visible
 * window height is measured and the child's height is set to it, or put back to MATCH_PARENT. init
 * needs setContentView to have run, so that the frame has a child.
 */
package com.alterio.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时adjustResize不起作用：软键盘弹出后把页面高度缩到可见区域，收起后恢复
 */
public class KeyBoardListener {

	private final Activity activity;
	private View content;
	private int usableHeightPrevious;

	private KeyBoardListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call builds a new listener, so calling init on two of them hooks two layout listeners.
	 */
	public static KeyBoardListener getInstance(Activity activity) {
		return new KeyBoardListener(activity);
	}

	public void init() {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeContent();
			}
		});
	}

	private void resizeContent() {
		Rect r = new Rect();
		content.getWindowVisibleDisplayFrame(r);
		int usableHeight = r.bottom - r.top;
		// usableHeightPrevious starts at 0, so the first pass always resizes. Later passes with an
		// unchanged height stop here, so requestLayout does not set off another pass.
		if (usableHeight == usableHeightPrevious) {
			return;
		}
		int fullHeight = content.getRootView().getHeight();
		ViewGroup.LayoutParams params = content.getLayoutParams();
		// 可见区域比全屏少四分之一以上，认为软键盘弹出
		if (fullHeight - usableHeight > fullHeight / 4) {
			params.height = usableHeight;
		} else {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		content.requestLayout();
		usableHeightPrevious = usableHeight;
	}
}
