/*
 * Calls SDKManager's static entry points as the game would, on a BridgeActivity started fresh for
 * each test, and checks the messages Unity received through Game.lastReceived(). Permission checks
 * and requests are answered by callbacks that follow the grant result. Avatar capture goes through
 * PhotoActivity, from the camera or the album, and the saved image must come back square at the
 * requested size. A group-join call opens a view intent for the mqqopensdkapi scheme, or shows a
 * not-installed toast when nothing handles it. Images are written and measured with javax.imageio
 * on the host JVM.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentetor.bridge.utils.PhotoActivity;
import com.rentetor.testsupport.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Permissions, avatar and QQ group, called as the game calls SDKManager from BridgeActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnityFacadeTest {

	private BridgeActivity game;

	@Before
	public void startGame() throws Exception {
		game = Game.start();
	}

	@Test
	public void checkAndGetPermissionAnswerTheGame() {
		// Code 2 is RECORD_AUDIO, as the request below shows; code 1 answers true while CAMERA is
		// granted.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(game.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		SDKManager.checkPermission((short) 1);
		assertEquals("UniuSDK.checkPermissionCallBack(true)", Game.lastReceived());
		SDKManager.checkPermission((short) 2);
		assertEquals("UniuSDK.checkPermissionCallBack(false)", Game.lastReceived());

		SDKManager.getPermission((short) 2);
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
		// Both results go to the same request while RECORD_AUDIO stays denied, so the callback
		// follows the grant result passed in, not the permission's current state.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("UniuSDK.getPermissionCallBack(true)", Game.lastReceived());
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("UniuSDK.getPermissionCallBack(false)", Game.lastReceived());
	}

	/** Starts the PhotoActivity that SDKManager asked for; answers come through its shadow. */
	private Activity photoActivity() {
		// getNextStartedActivity consumes the intent, so each call sees the next start; building
		// the activity from that intent passes SDKManager's extras along.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
	}

	private static void writeImage(OutputStream out, int w, int h, String format) throws Exception {
		// An all-black RGB image of w by h pixels; format names an ImageIO writer such as png or
		// jpg.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
		// Closed here so the bytes are on disk before the activity reads the file.
		out.close();
	}

	private static void assertSquare(String path, int size) throws Exception {
		BufferedImage saved = ImageIO.read(new File(path));
		// Both sides must equal size, so a 300x200 input must come back as size by size.
		assertEquals(size, saved.getWidth());
		assertEquals(size, saved.getHeight());
	}

	@Test
	public void avatarFromCameraIsSavedScaledAndReported() throws Exception {
		// Asks for the avatar at head/me.png, 64 px square, reported as Avatar.OnPhoto(path).
		SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.png", 64);
		Activity photo = photoActivity();
		ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes its photo to the file the FileProvider uri names (external_files = external files dir)
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content://com.zz.fileprovider/external_files/head/me.png", output.toString());
		// A 300x200 image, deliberately not square, so assertSquare shows the activity resizes
		// whatever shape it gets.
		writeImage(new FileOutputStream(new File(game.getExternalFilesDir(null), "head/me.png")), 300, 200, "png");
		// The capture result carries no data intent; the activity must read the file it named in
		// EXTRA_OUTPUT.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);

		String got = Game.lastReceived();
		assertTrue(got, got.startsWith("Avatar.OnPhoto(") && got.endsWith("/head/me.png)"));
		// argumentOf strips the "Avatar.OnPhoto(" prefix and the closing parenthesis, leaving the
		// saved file's path.
		assertSquare(Game.argumentOf(got, "Avatar.OnPhoto("), 64);
		assertTrue(photo.isFinishing());
	}

	@Test
	public void avatarFromAlbumIsSavedAndACancelledPickSendsNothing() throws Exception {
		File picked = new File(game.getCacheDir(), "album.jpg");
		// A 120x160 jpg in the cache dir serves as the picked photo and is returned as a file uri.
		writeImage(new FileOutputStream(picked), 120, 160, "jpg");
		SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnAlbum", "head", "a.jpg", 32);
		Activity photo = photoActivity();
		ShadowActivity.IntentForResult album = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(photo).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String got = Game.lastReceived();
		assertTrue(got, got.startsWith("Avatar.OnAlbum(") && got.endsWith("/head/a.jpg)"));
		assertSquare(Game.argumentOf(got, "Avatar.OnAlbum("), 32);
		assertTrue(photo.isFinishing());

		// Cleared so the cancelled pick is shown to send nothing: lastReceived() returns null only
		// when the list is empty.
		UnityPlayer.received.clear();
		SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnAlbum", "head", "b.jpg", 32);
		photo = photoActivity();
		album = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, Game.lastReceived());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void addQQunOpensQQOrSaysItIsMissing() {
		// checkActivities(true) makes starting an intent that nothing resolves fail instead of
		// being recorded, so with no handler the not-installed toast must appear.
		shadowOf(game.getApplication()).checkActivities(true);
		SDKManager.addQQun("key1");
		assertEquals(game.getString(game.getResources().getIdentifier("bridge_qq_not_installed", "string", game.getPackageName())),
				ShadowToast.getTextOfLatestToast());

		// Registers an activity whose VIEW filter takes the mqqopensdkapi scheme, so the second
		// call's intent resolves and is started.
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mqqopensdkapi");
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(qq);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(qq, filter);
		SDKManager.addQQun("key2");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The key ends the URL-encoded url parameter: k%3Dkey2 is k=key2.
		assertTrue(started.getDataString(), started.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url=")
				&& started.getDataString().endsWith("k%3Dkey2"));
	}
}
