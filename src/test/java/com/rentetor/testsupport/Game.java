package com.rentetor.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.UserSystemActivity;
import com.rentetor.bridge.BridgeActivity;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.alterio.sdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** The game as the tests drive it: BridgeActivity on the local server, what Unity received, the login page, waiting. */
public final class Game {
	/** Starts BridgeActivity as the launcher does; see {@link #startController()}. */
	public static BridgeActivity start() throws Exception {
		return startController().get();
	}

	/**
	 * Starts the local server, forgets the singletons an earlier test's game left behind (one game per process)
	 * and the Unity messages it got, then starts BridgeActivity.
	 */
	public static ActivityController<BridgeActivity> startController() throws Exception {
		LocalServer.start();
		for (Class<?> singleton : new Class<?>[] {MultiSDK.class, MultiSdkFunction.class, AlteRioSDK.class}) {
			for (Field field : singleton.getDeclaredFields()) {
				if (field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		UnityPlayer.received.clear();
		return Robolectric.buildActivity(BridgeActivity.class).setup();
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on, running what falls due. */
	public static void idleFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** The last message Unity received once the main looper is idle, or null. */
	public static String lastReceived() {
		idle();
		synchronized (UnityPlayer.received) {
			return UnityPlayer.received.isEmpty() ? null : UnityPlayer.received.get(UnityPlayer.received.size() - 1);
		}
	}

	/** The first message Unity received that starts with prefix, or null. */
	public static String firstReceivedStartingWith(String prefix) {
		synchronized (UnityPlayer.received) {
			for (String message : UnityPlayer.received) {
				if (message.startsWith(prefix)) {
					return message;
				}
			}
		}
		return null;
	}

	/** What a message of the form call + argument + ")" carries, call being e.g. "UniuSDK.PayCallback(". */
	public static String argumentOf(String message, String call) {
		return message.substring(call.length(), message.length() - 1);
	}

	/** Opens the login page the game's last start asked for (SDKManager.login, a menu entry); lets it finish loading. */
	public static ActivityController<UserSystemActivity> openLoginPage() {
		idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserSystemActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<UserSystemActivity> page = Robolectric.buildActivity(UserSystemActivity.class, intent).setup();
		WebView web = webView(page.get());
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/www/ddlUserManager.html");
		idle();
		return page;
	}

	/** The login page's web view. */
	public static WebView webView(UserSystemActivity page) {
		return (WebView) view(page, "wv_content");
	}

	/** The page calls native code as it does, through a ddl:// navigation; true if its WebViewClient took the url. */
	public static boolean pageSends(UserSystemActivity page, String url) {
		WebView web = webView(page);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The view of activity whose id resource is named idName. */
	public static View view(Activity activity, String idName) {
		return activity.findViewById(ResourceUtil.getId(activity, idName));
	}

	/** The first shown TextView (a button, say) under root whose text is text, or null. */
	public static View shownViewWithText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shownViewWithText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Waits, at most 20 s, until done while the app's threads work (on the local server, say), running what the
	 * main looper has due between polls without moving its clock.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int poll = 0; poll < 800 && !done.call(); poll++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** FileProvider keeps the roots it read once per process, while each test has its own storage folders. */
	public static void forgetFileProviderRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}
}
