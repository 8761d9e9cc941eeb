/*
 * Holds the floating-window menu in static state and opens UserSystemActivity in its different
 * modes. initFloatWindow must run before the replace methods, because fillMenu uses manager
 * without checking it for null. The first fill adds the account-or-bind entry and a hide entry;
 * each later fill swaps only entry 0. viewLogin, the menu clicks and the welcome bar all build the
 * same intent and differ only in the page number and the two panel flags.
 */
package com.alterio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.UserSystemActivity;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.floatwindow.FloatWindowManager;
import com.alterio.sdk.page.WelcomeView;

/**
 * 登录流程中的公共逻辑：悬浮框、自动登录判断、打开用户中心页面、欢迎条
 */
public class LogicUtil {

	/**
	 * Created by initFloatWindow and reused while it is non-null; it keeps the Activity it was
	 * built with.
	 */
	public static FloatWindowManager manager;

	/** 悬浮框菜单是否已填过；填过之后只替换第一个条目(账号/绑定) */
	private static boolean menuFilled = false;

	public static void initFloatWindow(Context context) {
		if (manager == null) {
			// The context must be an Activity or this cast throws ClassCastException. Resetting
			// menuFilled makes the next fill add entries to the new manager instead of replacing
			// entry 0.
			manager = new FloatWindowManager((Activity) context);
			menuFilled = false;
		}
	}

	/**
	 * 页面登录时勾选了自动登录才自动登录；登出("nochecked")或第三方登录("false")后不自动登录
	 */
	public static boolean checkAutoLogin(Context context) {
		// A flag that was never saved reads as the empty default, which counts as checked. Auto
		// login is therefore on until "nochecked" or "false" is written.
		String checked = SharedPreferencesUtil.getValue(context, "autoLoginChecked", "");
		return !"nochecked".equals(checked) && !"false".equals(checked);
	}

	/**
	 * 打开用户系统页面
	 * @param closePageNum 要显示的页面 1:上次登录; 2:注册; 3:忘记密码
	 */
	public static void viewLogin(Context context, String closePageNum) {
		viewLogin(context, closePageNum, false, false);
	}

	/**
	 * Besides uri, the intent carries the page number and the two panel flags as extras.
	 */
	private static void viewLogin(Context context, String closePageNum, boolean showUserInfo, boolean showBindAccount) {
		Intent intent = new Intent(context, UserSystemActivity.class);
		intent.putExtra("uri", UserSystemActivity.USER_MANAGER_URI);
		intent.putExtra("closePageNum", closePageNum);
		intent.putExtra("showUserInfo", showUserInfo);
		intent.putExtra("showBindAccount", showBindAccount);
		context.startActivity(intent);
	}

	/** 新的登录前先去掉悬浮框，菜单重建后再显示 */
	public static void clearShowFloatIcon() {
		if (manager != null) {
			manager.dismiss();
		}
	}

	/** 正式账号的悬浮框菜单：用户中心、隐藏 */
	public static void replaceUserFloatWindow(final Context context) {
		String text = context.getString(ResourceUtil.getStringId(context, "ddl_usersys_account"));
		int icon = ResourceUtil.getDrawableId(context, "ddl_usersys_icon_account");
		fillMenu(context, text, icon, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty page number with showUserInfo set opens the account panel; the visitor
				// menu below sets showBindAccount instead.
				viewLogin(context, "", true, false);
			}
		});
	}

	/** 游客的悬浮框菜单：绑定账号、隐藏 */
	public static void replaceVisitorFloatWindow(final Context context) {
		String text = context.getString(ResourceUtil.getStringId(context, "ddl_usersys_bind"));
		int icon = ResourceUtil.getDrawableId(context, "ddl_usersys_icon_bind");
		fillMenu(context, text, icon, new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewLogin(context, "", false, true);
			}
		});
	}

	private static void fillMenu(Context context, String text, int icon, OnClickListener onclick) {
		if (menuFilled) {
			// Example: a user menu filled once and then switched to a visitor menu still has two
			// entries, with entry 0 now the bind item and the hide entry unchanged.
			manager.replaceMeun(0, text, icon, onclick);
		} else {
			// 账号/绑定条目排在最前，隐藏条目排在最后
			manager.addMeun(text, icon, onclick);
			manager.addMeun(context.getString(ResourceUtil.getStringId(context, "ddl_usersys_hide")),
					ResourceUtil.getDrawableId(context, "ddl_usersys_icon_hide"), new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlteRioSDK.getInstance().hideFloatWindow();
						}
					});
			menuFilled = true;
		}
		// 已建好的菜单条要dismiss后才会换成新条目
		manager.dismiss();
	}

	/**
	 * 在游戏界面弹出欢迎条，动画结束时回调loginSuccess；点"切换账号"则不回调并重新打开登录页
	 */
	public static void popupWelcomeView(final Context context) {
		UserInfo userInfo = AlteRioSDK.getInstance().getUserInfo();
		// Cleared first, so a tap on an earlier welcome bar does not count for this one; only a
		// tap on this bar sets it true.
		AlteRioSDK.getInstance().clickSwitch = false;
		WelcomeView welcomeView = new WelcomeView(context);
		welcomeView.setPlayerName(userInfo.getUserName());
		welcomeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlteRioSDK.getInstance().clickSwitch = true;
				viewLogin(context, "");
			}
		});
		welcomeView.starAnimation();
	}
}
