/*
 * Exercises the multi-SDK channel layer and its account plug-in through SDKManager calls on a
 * BridgeActivity started fresh for each test. It covers the application class and channel from
 * configuration, the advertising id reaching Unity, and audio focus held only while the game is in
 * front. It also covers payment amount checks, role data posted to the local account server, and
 * the back-key reconnect screen. Game.startController clears the plug-in singletons before each
 * start, so state changed by reflection here does not leak into the next test.
 */
package com.rentetor.multisdklibrary.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.bean.UserInfo;
import com.rentetor.bridge.BridgeActivity;
import com.rentetor.bridge.SDKManager;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.testsupport.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import localserver.AccountApi;

/** The channel framework and the AlteRio plug-in, driven as the game drives SDKManager from BridgeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFrameworkTest {

	private BridgeActivity game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	@Test
	public void pluginsComeFromTheConfigAndGiveTheChannel() {
		// The manifest's application is MultiApplication, the configured channel is "1001", and no
		// third-party SDK component is configured, so initComponent returns null.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MultiApplication);
		assertEquals("1001", MultiSDK.getInstance().getCurrChannel());
		assertNull(ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_Third_SDK));
	}

	@Test
	public void adIdReachesUnity() {
		// Robolectric's secure settings are writable, so the test fixes ANDROID_ID and expects it
		// back unchanged in sdkGetADID.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		SDKManager.extFunction("adid");
		assertEquals("UniuSDK.sdkGetADID(a1b2c3)", Game.lastReceived());
	}

	private static String payJson(String money) {
		// Only money varies; every other field holds a usable value, so the amount check alone
		// decides each case.
		return "{\"openGooglePay\":\"1\",\"openMolPay\":\"1\",\"money\":\"" + money + "\",\"productId\":\"1001\","
				+ "\"productName\":\"Gems\",\"orderId\":\"ord-1\",\"accountId\":\"77\",\"roleId\":\"5\",\"roleName\":\"r\","
				+ "\"roleLevel\":\"3\",\"serverId\":\"2\",\"serverName\":\"s\",\"danceClubName\":\"d\",\"GemsCount\":60,"
				+ "\"vipLevel\":1,\"deviceId\":\"dev\",\"extString\":\"x\"}";
	}

	@Test
	public void gameHoldsAudioFocusOnlyInFront() throws Exception {
		ActivityController<BridgeActivity> front = Game.startController();
		ShadowAudioManager audio = shadowOf((AudioManager) front.get().getSystemService(Context.AUDIO_SERVICE));
		// Starting the game requests transient focus; pausing must abandon focus with the same
		// listener it registered.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
		front.pause();
		assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void badAmountsOrAMissingPluginPayNothing() throws Exception {
		// Each pair is an amount and the toast it must produce: empty, non-integer 12.5, and zero.
		String[][] cases = {{"", "支付金额不能为空"}, {"12.5", "支付金额必须为数字"}, {"0", "支付金额必须大于0"}};
		for (String[] c : cases) {
			SDKManager.pay(payJson(c[0]));
			// Runs the main looper so the toast posted there appears before it is read.
			Game.idle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(game).getNextStartedActivity());
		}
		// a good amount with no function plug-in loaded pays nothing and does not crash
		Field function = MultiSdkFunction.class.getDeclaredField("instance");
		function.setAccessible(true);
		function.set(null, null);
		SDKManager.pay(payJson("6"));
		Game.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void roleDataReachesTheAccountServer() throws Exception {
		// The server keys role data by the logged-in user's id, so a user with id 88 is set
		// directly instead of logging in.
		UserInfo user = new UserInfo();
		user.setUserId("88");
		AlteRioSDK.getInstance().setUserInfo(user);
		SDKManager.setUserInfo(1, "{\"serverId\":2,\"serverName\":\"s2\",\"roleId\":5,\"roleName\":\"ann\",\"roleLevel\":9,"
				+ "\"roleSex\":\"f\",\"rolePower\":300,\"vipLevel\":1,\"mGems\":60,\"dgId\":4,\"dgName\":\"club\","
				+ "\"partyRoleId\":1,\"partyRoleName\":\"lead\"}");
		Game.idle();
		// The post completes off the main thread, so the test polls the server for up to about 20
		// s.
		Game.waitFor(() -> AccountApi.roleData("88") != null);
		Map<String, String> sent = AccountApi.roleData("88");
		// The first argument to setUserInfo arrives as EventType, roleName as RoleName, and dgName
		// as PartyName.
		assertEquals("1", sent.get("EventType"));
		assertEquals("ann", sent.get("RoleName"));
		assertEquals("9", sent.get("RoleLevel"));
		assertEquals("club", sent.get("PartyName"));
	}

	@Test
	public void backKeyOpensReConnectWhoseButtonsStayOrQuit() {
		// onKeyDown consumes back (returns true) and starts ReConnectActivity instead of leaving
		// the game.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent screen = shadowOf(game).getNextStartedActivity();
		assertEquals(ReConnectActivity.class.getName(), screen.getComponent().getClassName());

		// Separate instances come from the same intent, one per button, because each click
		// finishes its activity.
		ReConnectActivity stay = Robolectric.buildActivity(ReConnectActivity.class, screen).setup().get();
		Game.view(stay, "multisdk_btn_stay").performClick();
		assertTrue(stay.isFinishing());
		// Stay only finishes the screen; quit finishes it and kills the process, which
		// ShadowProcess records.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		ReConnectActivity quit = Robolectric.buildActivity(ReConnectActivity.class, screen).setup().get();
		Game.view(quit, "multisdk_btn_quit").performClick();
		assertTrue(quit.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
