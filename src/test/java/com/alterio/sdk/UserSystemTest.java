package com.alterio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alterio.sdk.data.Constant;
import com.alterio.sdk.util.LogicUtil;
import com.alterio.sdk.util.SharedPreferencesUtil;
import com.alterio.sdk.util.Strings;
import com.rentetor.bridge.BridgeActivity;
import com.rentetor.bridge.SDKManager;
import com.rentetor.testsupport.Game;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** The user system as the game runs it: SDKManager.login from BridgeActivity, the page's calls given as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class UserSystemTest {

	private ActivityController<BridgeActivity> gameCtl;
	private BridgeActivity game;
	private ActivityController<UserSystemActivity> pageCtl;
	private WebView web;
	/**
	 * The nanosecond clock in base 36, appended to user names and the ANDROID_ID so that each test
	 * registers fresh accounts on the server.
	 */
	private final String id = Long.toString(System.nanoTime(), 36);

	@Before
	public void startGame() throws Exception {
		// LogicUtil.manager is static and outlives a test. Clearing it means the first test's
		// non-null check shows that this login set it.
		LogicUtil.manager = null;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + id);
		// The controller is kept so the game can later be driven through pause, stop, restart and
		// resume.
		gameCtl = Game.startController();
		game = gameCtl.get();
	}

	/** Opens the page the game's last start asked for and lets it finish loading. */
	private UserSystemActivity openPage() {
		// ddl sends to pageCtl, so page calls always go to the most recently opened page.
		pageCtl = Game.openLoginPage();
		web = Game.webView(pageCtl.get());
		return pageCtl.get();
	}

	private void ddl(String api, String... kv) throws Exception {
		StringBuilder url = new StringBuilder("ddl://" + api + ".json");
		for (int i = 0; i < kv.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		Game.pageSends(pageCtl.get(), url.toString());
		// Idling here lets the main-thread work the page posted run before the next call.
		Game.idle();
	}

	/** The page's XHR to the account server. */
	private static JSONObject server(String call, String... kv) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			form.put(kv[i], kv[i + 1]);
		}
		return Strings.jsonWithContentsOfURL(Constant.ddlInitUrl + call, form, "test");
	}

	/** What the page does after the server accepted a login. */
	private void pageLoggedIn(JSONObject res, String pwMD5) throws Exception {
		// These are the page's steps after a login answer, in order: store the name, hash, sign,
		// type and auto-login flag, then loginCallBack. After that, the page is finishing.
		ddl("saveValue", "key", "username", "value", res.getString("UserName"));
		ddl("saveValue", "key", "pwMD5", "value", pwMD5);
		ddl("saveValue", "key", "sign", "value", res.getString("Sign"));
		ddl("saveValue", "key", "userType", "value", res.getString("UserType"));
		ddl("saveValue", "key", "autoLoginChecked", "value", "true");
		// A guest passes an empty hash, so the entry under the empty key is removed rather than
		// saved.
		if (pwMD5.isEmpty()) {
			ddl("removeValue", "key", "");
		} else {
			ddl("saveValue", "key", "", "value", pwMD5);
		}
		// The answer is encoded here and again by ddl, so the JSON travels double-encoded.
		ddl("loginCallBack", "ret", URLEncoder.encode(res.toString(), "UTF-8"));
	}

	private static String md5(String s) throws Exception {
		// BigInteger(1, …) reads the digest as positive and %032x keeps leading zeros, so the
		// result is always 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** Lets time pass (banner, background requests) until Unity got a message starting so, or 15 s. */
	private static String unityGot(String prefix) throws Exception {
		// 250 rounds of 60 ms looper time make 15 s. The 10 ms real sleep lets background requests
		// progress, and null means nothing came.
		for (int i = 0; i < 250; i++) {
			Game.idleFor(Duration.ofMillis(60));
			String got = Game.firstReceivedStartingWith(prefix);
			if (got != null) {
				return got;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void accountLoginAfterBannerThenAutoLoginAndSwitchAccount() throws Exception {
		SDKManager.login("0");
		UserSystemActivity page = openPage();
		JSONObject res = server("Register", "UserName", "ann" + id, "Password", md5("secret1"), "Email", "a@x.example", "AppId", "10001");
		pageLoggedIn(res, md5("secret1"));
		assertTrue(page.isFinishing());
		// Unity hears nothing at the moment the page finishes; the LoginCallback comes only after
		// banner time passes.
		assertTrue(UnityPlayer.received.isEmpty());
		String got = unityGot("UniuSDK.LoginCallback(");
		// The callback must carry the server's UId as cuid, along with the registered name.
		assertTrue(got, got.contains("\"cuid\":\"" + res.getString("UId") + "\"") && got.contains("ann" + id));
		assertTrue(LogicUtil.manager != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// next login: no page, the saved account logs in again
		UnityPlayer.received.clear();
		// The name, hash and auto-login flag saved above log in again without starting the page.
		SDKManager.login("0");
		got = unityGot("UniuSDK.LoginCallback(");
		assertTrue(got, got.contains("ann" + id));
		assertNull(shadowOf(game).getNextStartedActivity());

		// switch account on the banner: the page reopens and no login is reported
		UnityPlayer.received.clear();
		SDKManager.login("0");
		// This waits for the banner's Switch account view, allows 600 ms more, then clicks it.
		Game.waitFor(() -> Game.shownViewWithText(game.getWindow().getDecorView(), "Switch account") != null);
		Game.idleFor(Duration.ofMillis(600));
		assertTrue(Game.shownViewWithText(game.getWindow().getDecorView(), "Switch account").performClick());
		// Here unityGot waits its full 15 s, which shows that no login is reported.
		assertNull(unityGot("UniuSDK.LoginCallback("));
		openPage();
		pageLoggedIn(server("Login", "UserName", "ann" + id, "Password", md5("secret1")), md5("secret1"));
		assertTrue(unityGot("UniuSDK.LoginCallback(") != null);
	}

	@Test
	public void guestGetsBindInTheFloatMenuAndAnAccountGetsTheUserCentre() throws Exception {
		SDKManager.login("0");
		openPage();
		// Guest login keyed by this test's device ID, with no password.
		JSONObject res = server("Guest/GuestLogin", "DeviceId", Strings.getDeviceId(game), "AppId", "10001");
		pageLoggedIn(res, "");
		assertTrue(unityGot("UniuSDK.LoginCallback(").contains(res.getString("UId")));

		LogicUtil.manager.showMenuBar();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A guest's menu has two entries, and the first opens the page with showBindAccount set.
		assertEquals(2, menu.getChildCount());
		assertTrue(menu.getChildAt(0).performClick());
		UserSystemActivity bindPage = openPage();
		assertTrue(bindPage.getIntent().getBooleanExtra("showBindAccount", false));
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:showBindAccount("));

		// the bind view binds the guest; the menu then offers the user centre
		JSONObject bound = server("BindAccount", "UId", res.getString("UId"), "Token", res.getString("Token"),
				"UserName", "bo" + id, "Password", md5("secret2"), "Email", "", "AppId", "10001");
		// After bindSuccessCallback and close, the same first menu entry opens the user centre
		// instead.
		ddl("bindSuccessCallback", "username", bound.getString("UserName"), "userType", bound.getString("UserType"));
		ddl("close");
		// The bind page is destroyed so the next openPage builds a fresh one.
		pageCtl.pause().stop().destroy();
		LogicUtil.manager.showMenuBar();
		menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(menu.getChildAt(0).performClick());
		assertTrue(openPage().getIntent().getBooleanExtra("showUserInfo", false));
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showUserCenter("));

		SDKManager.logout();
		assertEquals("UniuSDK.LogoutCallback()", unityGot("UniuSDK.LogoutCallback"));
	}

	@Test
	public void failedLoginsAndStaleSavedAccountsOpenThePage() throws Exception {
		String name = "cy" + id;
		server("Register", "UserName", name, "Password", md5("secret3"), "Email", "c@x.example");
		JSONObject wrong = server("Login", "UserName", name, "Password", md5("wrong"));
		SDKManager.login("0");
		openPage();
		// The server's Message for the wrong password is shown as a toast, unchanged.
		ddl("showToast", "message", wrong.getString("Message"));
		assertEquals(wrong.getString("Message"), ShadowToast.getTextOfLatestToast());

		// a saved account whose password was reset since: auto-login fails and the page opens
		JSONObject res = server("Login", "UserName", name, "Password", md5("secret3"));
		pageLoggedIn(res, md5("secret3"));
		assertTrue(unityGot("UniuSDK.LoginCallback(") != null);
		// The password is reset to secret4, so the saved secret3 hash no longer logs in.
		server("ForgetPassword", "UserName", name, "Email", "C@x.example", "Password", md5("secret4"));
		UnityPlayer.received.clear();
		SDKManager.login("0");
		// This waits until the game starts the page instead of reporting a login.
		Game.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		openPage();
		assertNull(unityGot("UniuSDK.LoginCallback("));

		// after logout the next login opens the page too
		SDKManager.logout();
		SDKManager.login("0");
		openPage();
	}

	@Test
	public void pageRunsOnlyItsMarkedMethodsWithWholeValues() throws Exception {
		SDKManager.login("0");
		UserSystemActivity page = openPage();
		// loadUri is not marked for the page: the page is not loaded again
		Game.pageSends(page, "ddl://loadUri.json?uri=ddlUserManager.html");
		// pageSends runs here without ddl's idle. The WebView's last URL is still a javascript:
		// call, not the html page.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// a value keeps its own equals signs
		ddl("saveValue", "key", "sign", "value", "c2lnbg==");
		assertEquals("c2lnbg==", SharedPreferencesUtil.getValue(page, "sign", ""));
		// the user centre's log out
		ddl("logout");
		assertTrue(page.isFinishing());
	}

	@Test
	public void homeOnThePageReopensItOnTheNextStart() throws Exception {
		SDKManager.login("0");
		UserSystemActivity page = openPage();
		ddl("changeCloseInfo", "closePageNum", "2", "closeUserName", "dee", "closePassword", "pw" + id);
		// A recentapps close saves nothing, so the restarted game starts no activity.
		page.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		Game.idle();
		gameCtl.pause().stop().restart().resume();
		assertNull(shadowOf(game).getNextStartedActivity());

		// A homekey close saves the page's place for the next start.
		page.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Game.idle();
		// the page's place is kept, its password is not
		assertEquals("0", SharedPreferencesUtil.getValue(page, "close_password", ""));
		gameCtl.pause().stop().restart().resume();
		UserSystemActivity again = openPage();
		assertEquals("2", again.getIntent().getStringExtra("closePageNum"));
		// Page number 2 reopens on showRegistOne.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showRegistOne("));
		// the reopened page cleared what Home saved
		gameCtl.pause().stop().restart().resume();
		assertFalse(shadowOf(game).getNextStartedActivity() != null);
	}
}
