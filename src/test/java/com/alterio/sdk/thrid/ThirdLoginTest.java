package com.alterio.sdk.thrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alterio.sdk.UserSystemActivity;
import com.alterio.sdk.thrid.facebook.EmptyFbActivity;
import com.alterio.sdk.thrid.google.util.EmptyGgActivity;
import com.facebook.login.LoginManager;
import com.rentetor.bridge.SDKManager;
import com.alterio.sdk.util.ResourceUtil;
import com.rentetor.testsupport.Game;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook, Google, Weibo and QQ logins from the login page that SDKManager.login opens, to Unity's LoginCallback. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	private UserSystemActivity page;

	@Before
	public void openLoginPage() throws Exception {
		Game.start();
		SDKManager.login("0");
		page = Game.openLoginPage().get();
	}

	/**
	 * Opens the screen the page started for result (EmptyFbActivity, EmptyGgActivity), answers the
	 * sign-in screen that one starts with (code, answer) as the user would, and hands its result back.
	 */
	private Activity signInScreenAnswers(Class<? extends Activity> screen, int code, Intent answer) throws Exception {
		IntentForResult toScreen = shadowOf(page).getNextStartedActivityForResult();
		final Activity host = Robolectric.buildActivity(screen, toScreen.intent).setup().get();
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, code, answer);
		Game.waitFor(() -> host.isFinishing());
		shadowOf(page).receiveResult(toScreen.intent, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
		return host;
	}

	private static String unityLogin() {
		return Game.firstReceivedStartingWith("UniuSDK.LoginCallback(");
	}

	/** Waits until the login closed the page, then lets the welcome banner run its time; Unity's LoginCallback, or null. */
	private String unityLoginAfterBanner() throws Exception {
		Game.waitFor(() -> page.isFinishing());
		Game.idleFor(Duration.ofSeconds(5));
		return unityLogin();
	}

	@Test
	public void facebookCancelledFailsThenSignedInReachesUnity() throws Exception {
		assertTrue(Game.pageSends(page, "ddl://ThirdFacebookLogin.json"));
		signInScreenAnswers(EmptyFbActivity.class, Activity.RESULT_CANCELED, null);
		assertEquals(page.getString(ResourceUtil.getStringId(page, "ddl_auth_fail")), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		assertTrue(Game.pageSends(page, "ddl://ThirdFacebookLogin.json"));
		signInScreenAnswers(EmptyFbActivity.class, Activity.RESULT_OK, new Intent()
				.putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "fb-42")
				.putExtra(LoginManager.EXTRA_NAME, "Fay").putExtra(LoginManager.EXTRA_EMAIL, "fay@example.com"));
		// the profile's email came through Graph, the page and thirdlogin to the game
		String login = unityLoginAfterBanner();
		assertTrue(login, login.contains("fay@example.com"));
	}

	private void installGooglePlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		shadowOf(page.getPackageManager()).installPackage(gms);
	}

	@Test
	public void googleAccountPickedReachesUnity() throws Exception {
		installGooglePlayServices();
		assertTrue(Game.pageSends(page, "ddl://ThirdGoogleLogin.json"));
		signInScreenAnswers(EmptyGgActivity.class, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@example.com"));
		String login = unityLoginAfterBanner();
		assertTrue(login, login.contains("gus@example.com"));
	}

	/** The Google screen ends, and hands back a result, when the device is offline or the user cancels the recovery screen. */
	@Test
	public void googleScreenEndsOfflineOrWhenRecoveryIsCancelled() throws Exception {
		installGooglePlayServices();
		ConnectivityManager net = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		assertTrue(Game.pageSends(page, "ddl://ThirdGoogleLogin.json"));
		assertTrue(signInScreenAnswers(EmptyGgActivity.class, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@example.com")).isFinishing());
		shadowOf(net).setActiveNetworkInfo(online);

		// Google Play services went away after the account was picked: its dialog, then the store, which the user leaves
		assertTrue(Game.pageSends(page, "ddl://ThirdGoogleLogin.json"));
		IntentForResult toScreen = shadowOf(page).getNextStartedActivityForResult();
		Activity host = Robolectric.buildActivity(EmptyGgActivity.class, toScreen.intent).setup().get();
		shadowOf(page.getPackageManager()).removePackage("com.google.android.gms");
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@example.com"));
		Game.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Game.waitFor(() -> host.isFinishing());
		assertTrue(host.isFinishing());
		assertFalse(shadowOf(host).getResultIntent().getBooleanExtra("isSuc", true));
	}

	@Test
	public void weiboCodeReachesUnity() throws Exception {
		assertTrue(Game.pageSends(page, "ddl://sinaLogin.json?state=authorize&code=wb-code-1"));
		assertNotNull(unityLoginAfterBanner());
	}

	@Test
	public void qqCodeReachesUnity() throws Exception {
		// QQ answers the page with the code first and its state after
		assertTrue(Game.pageSends(page, "ddl://sinaLogin.json?code=qq-code-1&state=qq"));
		assertNotNull(unityLoginAfterBanner());
	}

	@Test
	public void weiboWithoutCodeShowsWeibosErrorAndNoLogin() throws Exception {
		assertTrue(Game.pageSends(page, "ddl://sinaLogin.json?state=authorize&code="));
		Game.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		Game.idleFor(Duration.ofSeconds(5));
		assertNull(unityLogin());
	}
}
