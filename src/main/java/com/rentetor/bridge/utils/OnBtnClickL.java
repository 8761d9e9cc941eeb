/*
 * Implemented by callers of MaterialDialog.setOnBtnClickL; called on a button tap.
 */
package com.rentetor.bridge.utils;

/**
 * MaterialDialog 按钮点击回调
 */
public interface OnBtnClickL {
	void onBtnClick();
}
