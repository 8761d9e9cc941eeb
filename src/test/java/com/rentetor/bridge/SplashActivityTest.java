/*
 * Drives SplashActivity under Robolectric against the local update server and covers each outcome
 * of its update check. A listed version shows the splash and then enters BridgeActivity. An
 * unlisted version offers an update: cancel kills the process, and confirm asks for storage,
 * downloads with progress and starts the installer. With nothing published, a network toast is
 * shown. Tests publish entries through UpdateApi before calling launch(), and the DeviceDownloads
 * shadow supplies the byte counts the activity polls. Static state is reset around each test: the
 * server's entries, Robolectric's dialog record and FileProvider's cached roots.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentetor.bridge.utils.MaterialDialog;
import com.rentetor.testsupport.Game;

import java.time.Duration;

import localserver.LocalServer;
import localserver.UpdateApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher against the update server stand-in: enter the game, offer the update, download, server down. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Package the update entries are keyed by; setUp reads its installed versionCode, and
	 * getPackageInfo throws NameNotFoundException if no such package is known.
	 */
	private static final String PKG = "com.rentetor.game";
	/**
	 * Download URL put in every published entry; the confirm test expects the DownloadManager
	 * request to use it, and the shadow's row reports it as the download's URI.
	 */
	private static final String APK = "http://cdn.game.example/update/game.apk";

	/** The device's download service: reports the bytes the test sets, total -1 until known, as a device does. */
	@Implements(DownloadManager.class)
	public static class DeviceDownloads extends ShadowDownloadManager {
		/**
		 * Static so the test can set counts the activity's queries then read, and volatile so a
		 * write on the test thread is seen by whichever thread runs the query.
		 */
		static volatile long soFar;
		/**
		 * -1 means the size is not known yet; both fields outlive a test, so the confirm test
		 * resets them before launching.
		 */
		static volatile long total = -1;

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			MatrixCursor c = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI,
					DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES });
			// No row is returned until the activity has enqueued a request, so a query made before
			// the download starts finds an empty cursor rather than progress.
			if (getRequestCount() > 0) {
				// A single row with id 1 and no local URI; only the byte columns vary, e.g. soFar
				// 100 of total 200 is the 50% the confirm test waits for.
				c.addRow(new Object[] { 1L, APK, null, "", "", soFar, total });
			}
			return c;
		}
	}

	/**
	 * The installed versionCode as text; publishing it among an entry's versions marks the running
	 * build as listed, so no update is offered.
	 */
	private String version;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		// Published entries outlive a test, so they are dropped here before any test publishes its
		// own.
		UpdateApi.clear();
		version = String.valueOf(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(PKG, 0).versionCode);
	}

	/**
	 * Runs both before and after each test because FileProvider keeps the roots it read
	 * statically, while each test gets its own storage folders; a stale root would give a wrong
	 * content uri.
	 */
	@Before
	@After
	public void forgetFileProviderRoots() throws Exception {
		Game.forgetFileProviderRoots();
	}

	/** Starts the launcher as the system does and waits until its update check has an outcome. */
	private static SplashActivity launch() throws Exception {
		// Forgets earlier dialogs so the wait and updateOffered() see only this launch's dialog;
		// channelEntryDecidesUpdate launches four times in one test.
		ShadowDialog.reset();
		final SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Stops at the first outcome: splash visible, update dialog shown, or a toast. waitFor
		// gives up after 800 polls of 25 ms (about 20 s) without failing, and the caller's
		// assertions then report.
		Game.waitFor(() -> Game.view(a, "uniu_splash_img").getVisibility() == View.VISIBLE || ShadowDialog.getLatestDialog() instanceof MaterialDialog
				|| ShadowToast.getLatestToast() != null);
		return a;
	}

	private static boolean updateOffered() {
		// isShowing() is needed as well, since the latest dialog stays recorded after it is no
		// longer shown.
		return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	private static void click(Dialog dialog, String text) {
		// Finds the button by its shown text under the dialog's decor view; if no view has that
		// text, the lookup returns null and performClick throws.
		Game.shownViewWithText(dialog.getWindow().getDecorView(), text).performClick();
	}

	@Test
	public void listedVersionShowsSplashThenEntersGame() throws Exception {
		// Versions "0" and the installed one are listed, so the running build counts as current
		// and the splash is shown.
		UpdateApi.publish(PKG, APK, "0", version);
		SplashActivity a = launch();
		assertEquals(View.VISIBLE, Game.view(a, "uniu_splash_img").getVisibility());
		// Nothing is started yet, because the move to the game waits for the splash delay.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Moves the main looper's clock 5 s so the delayed start of BridgeActivity falls due; the
		// splash then finishes itself.
		Game.idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BridgeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unlistedVersionOffersUpdateAndCancelEndsApp() throws Exception {
		// Only "0" is listed, so the installed version is not, and the update dialog appears.
		UpdateApi.publish(PKG, APK, "0");
		launch();
		assertTrue(updateOffered());
		click(ShadowDialog.getLatestDialog(), "取消");
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	@Config(shadows = DeviceDownloads.class)
	public void confirmAsksStorageThenDownloadsWithProgressAndInstalls() throws Exception {
		// a device's storage: mounted, its public folders under the external storage root
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Public directories resolve under the external storage root, so the download's
		// destination has a folder on the test's storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		DeviceDownloads.soFar = 0;
		DeviceDownloads.total = -1;
		UpdateApi.publish(PKG, APK, "0");
		final SplashActivity a = launch();
		// Confirming without storage permission makes the activity request WRITE_EXTERNAL_STORAGE
		// first; Robolectric records both the request and the system permission screen as a
		// started activity.
		click(ShadowDialog.getLatestDialog(), "确定");
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());

		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric shows no permission dialog, so the test delivers the grant itself; only then
		// is the download enqueued.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		DownloadManager.Request request = shadowOf(a.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals(APK, shadowOf(request).getUri().toString());

		final ProgressBar pb = (ProgressBar) Game.view(a, "pb_update");
		// total is set before soFar; 100 of 200 gives 50, which both the progress bar and the
		// "50%" label must show after the activity's next poll.
		DeviceDownloads.total = 200;
		DeviceDownloads.soFar = 100;
		Game.waitFor(() -> pb.getProgress() == 50);
		assertEquals(View.VISIBLE, Game.view(a, "ll_content").getVisibility());
		assertEquals("50%", ((TextView) Game.view(a, "progress")).getText().toString());

		// soFar reaching total completes the download, after which the activity starts the
		// installer intent.
		DeviceDownloads.soFar = 200;
		Game.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Content uri FileProvider builds for the downloaded apk under its download root; it is
		// correct only because cached roots were forgotten before the test.
		assertEquals("content://com.zz.fileprovider/download/xinwu.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void serverDownShowsNetworkToast() throws Exception {
		// Nothing is published, so the update check gets no usable answer; the activity shows the
		// network toast and neither enters the game nor offers an update.
		SplashActivity a = launch();
		assertEquals("网络异常，请重启游戏", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(updateOffered());
	}

	/** Which entry decides: the app's own channel over "self"; "self" when the own one is missing; none means enter. */
	@Test
	public void channelEntryDecidesUpdate() throws Exception {
		// The app's own entry lists only "0" and wins over "self", which lists the installed
		// version, so an update is still offered.
		UpdateApi.publish("self", APK, version);
		UpdateApi.publish(PKG, APK, "0");
		launch();
		assertTrue(updateOffered());

		UpdateApi.clear();
		// With no entry for the app's own package, "self" decides; it lists only "0", so the
		// update is offered.
		UpdateApi.publish("self", APK, "0");
		launch();
		assertTrue(updateOffered());

		// "self" now lists the installed version among others, so the splash is shown and no
		// dialog appears.
		UpdateApi.publish("self", APK, "0", version, "9");
		assertEquals(View.VISIBLE, Game.view(launch(), "uniu_splash_img").getVisibility());
		assertFalse(updateOffered());

		UpdateApi.clear();
		// An entry for another package counts as no entry, and the game is entered.
		UpdateApi.publish("com.other.game", APK, "0");
		assertEquals(View.VISIBLE, Game.view(launch(), "uniu_splash_img").getVisibility());
	}
}
