package com.alterio.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one loading spinner of the app: show puts it over the given activity, replacing any
 * spinner still up; hideLoading takes it down and may be called when none is showing.
 */
public class LoadingDialog {

	private static Dialog dialog;

	public static void show(Context context) {
		hideLoading();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void hideLoading() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity it stood on is already gone
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
