/*
 * Covers payment from SDKManager.pay under Robolectric. Each test sends one pay JSON from the
 * game's BridgeActivity, builds the PayChannelActivity the game started, and reads the channels in
 * its gv_pay_content grid. Choosing a Mol channel sends a request to the local MolPayApi server,
 * whose recorded orders the tests inspect, and then checks Unity's PayCallback and the
 * PayWebActivity that opens. Google Play answers paid only while BillingClient.answerPaidForTest
 * is on.
 */
package com.alterio.sdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.alterio.sdk.data.PayChannelBean;
import com.android.billingclient.api.BillingClient;
import com.rentetor.bridge.BridgeActivity;
import com.rentetor.bridge.SDKManager;
import com.rentetor.testsupport.Game;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.MolPayApi;

/** Pay from SDKManager.pay in the game's BridgeActivity: channel page, MOL pay on the stand-in, Google Play. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private BridgeActivity game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	/** The channel page the game's pay call opens. */
	private PayChannelActivity pay(String openMolPay, String productId) {
		// Only openMolPay and productId vary. Money 6, orderId ord-1, serverId 2, accountId 77 and
		// extString x reappear in the Mol request checked below.
		SDKManager.pay("{\"openGooglePay\":\"1\",\"openMolPay\":\"" + openMolPay + "\",\"money\":\"6\",\"productId\":\""
				+ productId + "\",\"productName\":\"Gems\",\"orderId\":\"ord-1\",\"accountId\":\"77\",\"roleId\":\"5\","
				+ "\"roleName\":\"r\",\"roleLevel\":\"3\",\"serverId\":\"2\",\"serverName\":\"s\",\"danceClubName\":\"d\","
				+ "\"GemsCount\":60,\"vipLevel\":1,\"deviceId\":\"dev\",\"extString\":\"x\"}");
		Game.idle();
		// The intent the pay call started is built into a real channel page, so its grid can be
		// read.
		Intent page = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(PayChannelActivity.class, page).setup().get();
	}

	private static GridView grid(PayChannelActivity page) {
		return (GridView) Game.view(page, "gv_pay_content");
	}

	private static String channels(PayChannelActivity page) {
		GridView grid = grid(page);
		String names = "";
		// Item names are joined with spaces, for example "Mol_1 Mol_3 Google".
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names += ((PayChannelBean) grid.getAdapter().getItem(i)).getName() + " ";
		}
		return names.trim();
	}

	private static void choose(PayChannelActivity page, int position) {
		GridView grid = grid(page);
		// This clicks through the grid with a freshly made item view, passing the position as the
		// id too.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Waits for MolPay's request to the stand-in and its answer on the main thread. */
	private static void waitForAnswer(PayChannelActivity page) throws Exception {
		// Done once the page finishes or any toast shows.
		Game.waitFor(() -> page.isFinishing() || ShadowToast.shownToastCount() != 0);
	}

	/** Chooses the MOL channel at position; returns what MolPay sent the stand-in once its answer arrived. */
	private static Map<String, String> chooseMol(PayChannelActivity page, int position) throws Exception {
		choose(page, position);
		waitForAnswer(page);
		// The last order MolPayApi received is the one for this choice.
		return MolPayApi.orders().get(MolPayApi.orders().size() - 1);
	}

	private static JSONObject payCallback() throws Exception {
		String got = UnityPlayer.received.get(UnityPlayer.received.size() - 1);
		assertTrue(got, got.startsWith("UniuSDK.PayCallback("));
		return new JSONObject(Game.argumentOf(got, "UniuSDK.PayCallback("));
	}

	@Test
	public void channelPageShowsWhatPaySwitchAndOpenMolPayGive() {
		// "1" lists both Mol channels and Google, product 4001 drops Mol_3, and "0" leaves only
		// Google.
		assertEquals("Mol_1 Mol_3 Google", channels(pay("1", "1001")));
		// no prepaid card for these products
		assertEquals("Mol_1 Google", channels(pay("1", "4001")));
		assertEquals("Google", channels(pay("0", "1001")));
	}

	@Test
	public void molEWalletReachesPayCallbackAndOpensThePayPage() throws Exception {
		PayChannelActivity page = pay("1", "1001");
		Map<String, String> sent = chooseMol(page, 0);
		assertEquals("1", sent.get("channelId"));
		assertEquals("6", sent.get("amount"));
		// referenceId joins fields with '|'. It starts with orderId ord-1, holds serverId 2,
		// productId 1001 and accountId 77, and ends with extString x.
		assertEquals("ord-1|1|2|1001|77|0|x", sent.get("referenceId"));

		JSONObject paying = payCallback();
		assertEquals("paying", paying.getString("state"));
		// Unity gets the Mol paymentId as orderId, not the game's ord-1, and the channel page
		// closes.
		assertEquals(sent.get("paymentId"), paying.getString("orderId"));
		assertEquals("Mol E-Wallet Pay", paying.getString("payChannel"));
		assertTrue(page.isFinishing());

		Intent web = shadowOf(page).getNextStartedActivity();
		// The pay page URL ends with that paymentId, and the WebView loads it unchanged.
		assertEquals("http://203.0.113.10:8884/pay/" + sent.get("paymentId"), web.getStringExtra("url"));
		PayWebActivity payWeb = Robolectric.buildActivity(PayWebActivity.class, web).setup().get();
		WebView view = (WebView) Game.view(payWeb, "wv_payweb_content");
		assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void prepaidCardReachesPayCallbackAndThePayPage() throws Exception {
		PayChannelActivity page = pay("1", "1001");
		Map<String, String> sent = chooseMol(page, 1);
		assertEquals("3", sent.get("channelId"));
		// The prepaid card request is channel 3 and carries no amount.
		assertNull(sent.get("amount"));
		assertEquals("Mol Prepaid Card Pay", payCallback().getString("payChannel"));
		assertEquals(PayWebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void googlePlayAnswersUnpaidAndTheGameHearsNothing() throws Exception {
		PayChannelActivity page = pay("0", "1001");
		choose(page, 0);
		Game.idle();
		// With the billing client answering unpaid, a 支付失败 toast shows and Unity gets nothing.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(UnityPlayer.received.isEmpty());

		// only the test's own call makes the billing stand-in answer paid
		BillingClient.answerPaidForTest(true);
		// The finally block turns the paid answer off even if the purchase step throws, so no
		// later test sees it.
		try {
			choose(page, 0);
			Game.idle();
		} finally {
			BillingClient.answerPaidForTest(false);
		}
		JSONObject paying = payCallback();
		assertEquals("Google Play", paying.getString("payChannel"));
		assertEquals("1001", paying.getString("productId"));
		// Google Play order IDs begin with GPA.
		assertTrue(paying.getString("orderId").startsWith("GPA."));
	}
}
