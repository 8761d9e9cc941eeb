/*
 * Runs a splash screen that checks a remote version list and then either opens the next activity
 * or pushes the user to update. onCreate reads a bundled JSON config and, when it names a server,
 * fetches an update document on a worker thread. Each outcome reaches mHandler as one of three
 * message codes, so UI work runs on the main thread. If the version list for this package's
 * channel, or for the "self" fallback entry, ends without the installed version, a dialog offers a
 * download. DownloadManager progress is polled by a Timer and shown in a progress bar, and at 100%
 * the APK goes to the system installer. Otherwise the splash image is shown, either fixed or
 * animated, before startMainActivity launches the configured activity.
 */
package com.rentetor.bridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetor.bridge.bean.ChannelVersion;
import com.alterio.sdk.util.LoadingDialog;
import com.rentetor.bridge.utils.MaterialDialog;
import com.rentetor.bridge.utils.OnBtnClickL;
import com.rentetor.bridge.utils.RealXml;
import com.alterio.sdk.util.ResourceUtil;
import com.rentetor.bridge.utils.Tools;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	/**
	 * Message codes handled by mHandler: 1 launches or blocks the next screen, 2 carries the
	 * server response, 3 carries download progress.
	 */
	private static final int START_ACTIVITY = 1;
	/**
	 * Written by sendMsg just before it posts START_ACTIVITY; false means the server fetch
	 * returned nothing, and the handler then only shows a toast and stays on this screen.
	 */
	private boolean canGoMainActivity = false;
	private Bundle mSavedInstanceState;

	private static Activity mActivity = null;
	private static final String SELF = "self";
	private static final String PROGRESS = "progress";
	private LinearLayout ll_content;
	private ProgressBar pb;
	private TextView progress;
	private TextView fileName;
	/**
	 * DownloadManager id returned by enqueue; queryProgress filters its query by it.
	 */
	private long refernece;
	private DownloadManager dManager;
	private Timer timer;
	private TimerTask timerTask;
	private String downloadPath;
	private static final int UPDATE_PROGRESS = 3;
	private static final int GETSERVERINFO_OVER = 2;

	private ChannelVersion channelBean;
	private ChannelVersion selfBean;
	private String packageName;
	private String assetPath;
	private DownloadManager.Query query;
	private static final int REQUEST_CODE_PERMISSION = 153;

	private ChannelVersion mCv;

	private ImageView img;
	private AlphaAnimation displayAnimation;
	private AlphaAnimation hideAnimation;
	private boolean hasSplash = false;
	private boolean isStatic = false;
	private AnimationSet set;

	/**
	 * Created during field initialisation on the main thread with the no-argument constructor, so
	 * it is bound to the main looper; the worker thread and the Timer thread can post to it and
	 * have the views updated safely.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == START_ACTIVITY) {
				if (canGoMainActivity) {
					Log.e(TAG, "enter MainActivity");
					LoadingDialog.hideLoading();
					// Without a splash image the next activity opens at once. A static image is
					// held for 4000 ms on a separate thread; otherwise the fade animation's end
					// listener opens it.
					if (hasSplash) {
						img.setVisibility(View.VISIBLE);
						img.setScaleType(ScaleType.CENTER_CROP);
						if (isStatic) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(4000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									startMainActivity();
								}
							}).start();
						} else {
							setAnimation();
							set.setAnimationListener(new SplashAnimationListener());
							set.setStartOffset(500);
							img.startAnimation(set);
						}
					} else {
						startMainActivity();
					}
				} else {
					Toast.makeText(SplashActivity.this, "网络异常，请重启游戏", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == GETSERVERINFO_OVER) {
				String responce = (String) msg.obj;
				// The raw response is normalised by Tools before parsing; any JSON error below
				// lands in the catch block, which lets the app continue rather than block.
				responce = Tools.convertStandardJSONString(responce);
				Log.e(TAG, responce);
				try {
					JSONObject jo = new JSONObject(responce);
					if (jo.getBoolean("issdkcheckupdate")) {
						JSONArray channelVersions = jo.getJSONArray("androidupdate");
						for (int i = 0; i < channelVersions.length(); i++) {
							JSONObject joC = (JSONObject) channelVersions.get(i);
							// An entry whose channel equals the configured package name wins and
							// stops the scan. A "self" entry is only kept as a fallback and the
							// scan goes on, so a matching channel found later still takes
							// precedence.
							if (joC.getString("channel").equals(packageName)) {
								channelBean = new ChannelVersion();
								channelBean.setChannelName(packageName);
								channelBean.setUpdataUrl(joC.getString("url"));
								JSONArray jaVersions = joC.getJSONArray("version");
								ArrayList<String> vs = new ArrayList<String>();
								for (int j = 0; j < jaVersions.length(); j++) {
									vs.add((String) jaVersions.get(j));
								}
								channelBean.setChannelVersion(vs);
								break;
							} else {
								if (joC.getString("channel").equals(SELF)) {
									selfBean = new ChannelVersion();
									selfBean.setChannelName(packageName);
									selfBean.setUpdataUrl(joC.getString("url"));
									JSONArray jaVersions = joC.getJSONArray("version");
									ArrayList<String> vs = new ArrayList<String>();
									for (int j = 0; j < jaVersions.length(); j++) {
										vs.add((String) jaVersions.get(j));
									}
									selfBean.setChannelVersion(vs);
								}
							}
						}
						String currentVersionCode = Tools.getVersion(SplashActivity.this);
						Log.e(TAG, "当前版本号为-->" + currentVersionCode);
						if (channelBean != null) {
							Log.e(TAG, "channelBean-->" + channelBean.toString());
							// Example: installed "1.2" with versions ["1.0","1.2"] matches at i=1
							// and proceeds. With ["1.0","1.1"], i=1 is the last index and has no
							// match, so the update dialog opens. With an empty list neither branch
							// runs and no message is sent.
							for (int i = 0; i < channelBean.getChannelVersion().size(); i++) {
								if (currentVersionCode.equals(channelBean.getChannelVersion().get(i))) {
									sendMsg(true);
									return;
								} else {
									if (i == (channelBean.getChannelVersion().size() - 1) && !currentVersionCode
											.equals(channelBean.getChannelVersion().get(i))) {
										ShowDialog(channelBean);
									}
								}
							}

						} else if (channelBean == null && selfBean != null) {
							Log.e(TAG, "selfBean-->" + selfBean.toString());
							for (int i = 0; i < selfBean.getChannelVersion().size(); i++) {
								if (currentVersionCode.equals(selfBean.getChannelVersion().get(i))) {
									sendMsg(true);
									return;
								} else {
									if (i == (selfBean.getChannelVersion().size() - 1) && !currentVersionCode
											.equals(selfBean.getChannelVersion().get(i))) {
										ShowDialog(selfBean);
									}
								}
							}
						} else {
							Log.e(TAG, "为获取到当前渠道的配置!!!!!    " + packageName);
							sendMsg(true);
						}
					} else {
						sendMsg(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(true);
				}
			} else if (msg.what == UPDATE_PROGRESS) {
				Log.e(TAG, "UPDATE_PROGRESS");
				// The first progress message swaps the splash image for the progress layout.
				if (ll_content.getVisibility() != View.VISIBLE) {
					ll_content.setVisibility(View.VISIBLE);
					img.setVisibility(View.GONE);
				}
				int progress = msg.getData().getInt(PROGRESS);
				pb.setProgress(progress);
				fileName.setText("更新中");
				SplashActivity.this.progress.setText(String.valueOf(progress) + "%");
				// Reaching 100 stops the polling timer and hands the file at downloadPath to the
				// installer.
				if (progress == 100) {
					timer.cancel();
					LoadingDialog.hideLoading();
					install(downloadPath);
				}
			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadingDialog.show(this);
		mSavedInstanceState = savedInstanceState;
		setContentView(ResourceUtil.getLayoutId(this, "activity_splash"));

		ll_content = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
		pb = (ProgressBar) findViewById(ResourceUtil.getId(this, "pb_update"));
		progress = (TextView) findViewById(ResourceUtil.getId(this, "progress"));
		fileName = (TextView) findViewById(ResourceUtil.getId(this, "file_name"));
		img = (ImageView) findViewById(ResourceUtil.getId(this, "uniu_splash_img"));
		try {
			String configJson = SDKUtils.getAssetConfigs(this, "package_config.json");
			// The asset is optional: when it is absent or empty there is no splash and no update
			// check. A missing key makes getString throw, and the catch block below still sends
			// the go-ahead.
			if (!"".equals(configJson) && configJson != null) {
				Log.e(TAG, "PackageConfig" + configJson);
				JSONObject jo = new JSONObject(configJson);
				// Any value other than "0" counts as enabled.
				hasSplash = !"0".equals(jo.getString("hasSplash"));
				isStatic = !"0".equals(jo.getString("isStatic"));
				String ftpServer = jo.getString("ftpServer");
				String assetURL = jo.getString("assetURL");
				String allPackageName = jo.getString("packageName");
				if (!"".equals(ftpServer) && ftpServer != null && !"".equals(assetURL) && assetURL != null) {
					packageName = allPackageName;
					// The update document URL is the two config values joined directly, with no
					// separator added.
					assetPath = ftpServer + assetURL;
					Log.e(TAG, "assetPath-->" + assetPath);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Network I/O stays off the main thread. An empty or null response
							// calls sendMsg(false), which stops at the network-error toast.
							String responce = Tools.doGET(assetPath);
							if (responce != null && !"".equals(responce)) {
								Log.e(TAG, responce);
								Message msg = Message.obtain();
								msg.what = GETSERVERINFO_OVER;
								msg.obj = responce;
								mHandler.sendMessage(msg);
							} else {
								Log.e(TAG, "responce is null");
								sendMsg(false);
							}
						}
					}).start();
				} else {
					Log.e(TAG, "读取更新文件失败");
					sendMsg(true);
				}
			} else {
				hasSplash = false;
				sendMsg(true);
				Log.e(TAG, "没有获取到PackageConfig文件！！！！！");
			}


		} catch (Exception e1) {
			sendMsg(true);
			e1.printStackTrace();
		}

	}

	private void startMainActivity() {
		mActivity = this;
		Intent it = null;
		// RealXml may name a target activity class; it is loaded by reflection, and an empty name
		// or an unknown class falls back to BridgeActivity.
		final String addAct = RealXml.init(SplashActivity.this);
		if (addAct != null && !"".equals(addAct)){
			Class<?> localClass;
			try {
				localClass = Class.forName(addAct);
				it = new Intent(SplashActivity.this, localClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				it = new Intent(SplashActivity.this, BridgeActivity.class);
			}
		}else {
			it = new Intent(SplashActivity.this, BridgeActivity.class);
		}
		startActivity(it);
		// The splash is finished so Back does not return to it.
		finish();
	}

	/**
	 * The fade-in runs 0 to 2000 ms and the fade-out 1000 to 3000 ms of the set's own timeline, so
	 * the two overlap for a second. The 500 ms offset set by the caller delays the whole set, and
	 * fill-after leaves the image transparent at the end.
	 */
	private AnimationSet setAnimation() {
		set = new AnimationSet(true);

		displayAnimation = new AlphaAnimation(0, 1);
		displayAnimation.setDuration(2000);
		displayAnimation.setFillAfter(true);
		set.addAnimation(displayAnimation);

		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setDuration(2000);
		hideAnimation.setStartOffset(1000);
		hideAnimation.setFillAfter(true);
		set.setFillAfter(true);
		set.addAnimation(hideAnimation);
		return set;
	}

	private class SplashAnimationListener implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			startMainActivity();
		}

	}



	/**
	 * Without storage permission this only requests it; onRequestPermissionsResult then calls
	 * download again with mCv. Without external storage nothing is enqueued and the screen stays
	 * as it is.
	 */
	private void download(ChannelVersion cv) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG, "前往下载" + cv.toString());
			query = new DownloadManager.Query();
			String url = cv.getUpdataUrl();
			if (Tools.hasSdcard()) {
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						queryProgress();
					}
				};
				downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "xinwu.apk";
				File f = new File(downloadPath);
				// A leftover file is removed first so the new download lands at exactly
				// downloadPath, which install later opens.
				if (f.exists()) {
					f.delete();
				}
				dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "xinwu.apk");
				request.setDescription("心舞新版本下载");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				request.setMimeType("application/vnd.android.package-archive");
				request.allowScanningByMediaScanner();
				request.setVisibleInDownloadsUi(true);
				refernece = dManager.enqueue(request);
				// Starts polling at once and then every 1000 ms on the Timer's own thread.
				timer.schedule(timerTask, 0, 1000);
			}
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_PERMISSION);
		}
	}

	/**
	 * Reads the current row for the download and posts its percentage to mHandler; with no row
	 * nothing is posted. Example: 512 of 2048 bytes gives 512*100/2048 = 25. An unknown total (0
	 * or less) reports 0.
	 */
	private void queryProgress() {
		if (dManager == null) {
			return;
		}
		Cursor cursor = dManager.query(query.setFilterById(refernece));
		if (cursor != null && cursor.moveToFirst()) {
			String address = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			long bytesDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			long bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			String public_title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
			long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
			String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
			int progress = bytesTotal > 0 ? (int) (bytesDownload * 100l / bytesTotal) : 0;
			Log.e(TAG, "bytesDownload=" + bytesDownload + ";" + "bytesTotal= " + bytesTotal);
			Log.e(TAG, "progress=" + progress);
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt(PROGRESS, progress);
			message.setData(bundle);
			message.what = UPDATE_PROGRESS;
			mHandler.sendMessage(message);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void install(String path) {
		Log.e(TAG, "前往安装");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(path);
		Uri uri;
		// Before API 24 a plain file URI is used after making the file world-readable. From 24 on,
		// a content URI from a fixed FileProvider authority is used with a read grant.
		if (Build.VERSION.SDK_INT < 24){
			String []command={"chmod","777",file.getPath()};
			ProcessBuilder builder=new ProcessBuilder(command);
			try {
				builder.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			uri = Uri.fromFile(file);
			Log.e(TAG, "this phone version is less than android N");
		}else {
			Log.e(TAG, "this phone version is more than android N");
			uri = FileProvider.getUriForFile(this, "com.zz.fileprovider", file);
			grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// setFlags replaces the earlier NEW_TASK flag, so on this branch only the read grant
			// is set.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		LoadingDialog.hideLoading();
		// The result callback fires when the installer returns, and onActivityResult then ends the
		// process.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.hideLoading();
		if (timer != null)
			timer.cancel();
		// Clears the static reference that startMainActivity set, and the cancelled timer stops
		// any further progress polling.
		mActivity = null;
	}

	private void sendMsg(boolean canGo) {
		canGoMainActivity = canGo;
		Message msg = Message.obtain();
		msg.what = START_ACTIVITY;
		msg.obj = "startActivity";
		mHandler.sendMessage(msg);
	}

	/**
	 * Also sets downloadPath so it is known before any download starts. The first button listener
	 * ends the process outright. The second stores cv in mCv so a later permission grant can
	 * resume the same download.
	 */
	private void ShowDialog(final ChannelVersion cv) {
		LoadingDialog.hideLoading();
		downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "xinwu.apk";
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.content("当前版本过低，点击确定前往更新。").btnText("取消", "确定").title("提示").titleTextSize(15).show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				android.os.Process.killProcess(android.os.Process.myPid());
				dialog.dismiss();
			}
		}, new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				dialog.dismiss();
				mCv = cv;
				download(cv);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "------------onNewIntent--------------");
		super.onNewIntent(intent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code finishes the activity and ends the process.
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// an interrupted request delivers empty results
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				download(mCv);
			} else {
				showTipsDialog();
			}
		} else {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Cancelling leaves the user on this screen with nothing downloaded. Confirming opens this
	 * app's system settings page so the permission can be granted there.
	 */
	private void showTipsDialog() {
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		}).show();
	}

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

}
