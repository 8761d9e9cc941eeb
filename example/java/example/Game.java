package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.page.BaseWebViewActivity;
import com.alterio.sdk.util.Strings;
import com.rentetor.bridge.BridgeActivity;
import com.rentetor.bridge.SDKManager;
import com.rentetor.bridge.SplashActivity;
import com.alterio.sdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import java.io.*;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import localserver.LocalServer;
import localserver.UpdateApi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part and no more. main runs this class under Robolectric: it launches the
 * app with the local stand-in server up, then calls SDKManager as the game's C# does, one call a
 * line, from the file named as the first argument or else from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Game {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("example.calls", args[0]);
		}
		Result result = new JUnitCore().run(Game.class);
		result.getFailures().forEach(f -> System.out.println("[error] " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Activities on screen, the top one last; what started each, for its result. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Activity, IntentForResult> startedFor = new HashMap<Activity, IntentForResult>();
	private final Map<WebView, String> lastUrls = new HashMap<WebView, String>();
	private final Set<Activity> stopped = new HashSet<Activity>();
	private int unitySeen, toastsSeen;
	/** The outside app the app opened last for a result, and the activity waiting for it. */
	private IntentForResult outside;
	private Activity outsideFor;

	@Test
	public void play() throws Exception {
		LocalServer.start();
		// the update server lists this build's versionCode (manifest: 1), so the launcher enters the game
		UpdateApi.publish("com.rentetor.game", "http://cdn.game.example/game.apk", "1");
		// the device's own id, which Robolectric leaves unset (the ad id and the guest login use it)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c0a1e9b7d2c44");
		// the device has Google Play services, for the Google sign-in
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		playServices.applicationInfo = new ApplicationInfo();
		playServices.applicationInfo.packageName = playServices.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		stack.add(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
		settle();
		if (!(top() instanceof BridgeActivity)) {
			throw new AssertionError("the launcher did not open BridgeActivity");
		}
		String file = System.getProperty("example.calls");
		BufferedReader in = new BufferedReader(file != null ? new FileReader(file) : new InputStreamReader(System.in));
		System.out.println("[game] ready: one call a line (NAME args..., ddl://..., post PATH form, click ID [N], allow, deny, answer ok|cancel [k=v&...], back, home)");
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(line);
			} catch (Throwable t) {
				System.out.println("[error] " + (t instanceof InvocationTargetException ? t.getCause() : t));
			}
			settle();
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("[game] the app ended its process");
				break;
			}
		}
	}

	/** One line: a ddl:// URL for the open page, a post for the page, a click, an outside app's answer, back, home, or an SDKManager call. */
	private void run(String line) throws Exception {
		Activity top = top();
		if (line.startsWith("ddl://")) {
			WebView web = page();
			if (web == null) {
				throw new IllegalStateException("no page is open");
			}
			WebViewClient client = shadowOf(web).getWebViewClient();
			// a navigation the client does not take over is loaded, which the client intercepts
			if (!client.shouldOverrideUrlLoading(web, line)) {
				client.shouldInterceptRequest(web, line);
			}
		} else if (line.startsWith("post ")) {
			// the page's own request to the account server (its script's XHR, which Robolectric does not run)
			String[] words = line.split("\\s+", 3);
			String url = words[1].startsWith("http") ? words[1] : AlteRioSDK.getInstance().getConfig().getApiUrl() + words[1];
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (String pair : words.length > 2 ? words[2].split("&") : new String[0]) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			System.out.println("[server] " + Strings.stringWithContentsOfURLOfHttps(url, form, "page"));
		} else if (line.startsWith("click ")) {
			// the player taps a view of the top activity by its id name, or an item of a list or grid
			String[] words = line.split("\\s+");
			View view = top.findViewById(ResourceUtil.getId(top, words[1]));
			if (view instanceof AdapterView && words.length > 2) {
				int position = Integer.parseInt(words[2]);
				((AdapterView<?>) view).performItemClick(null, position, position);
			} else {
				view.performClick();
			}
		} else if (line.equals("allow") || line.equals("deny")) {
			// the player answers the system's permission dialog
			String[] names = outside.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			int[] results = new int[names.length];
			Arrays.fill(results, line.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (line.equals("allow")) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
			}
			shadowOf(outsideFor).receiveResult(outside.intent, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		} else if (line.startsWith("answer ")) {
			// the outside app (sign-in, account picker, QQ...) answers: ok or cancel, with extras k=v&k=v
			String[] words = line.split("\\s+", 3);
			Intent data = new Intent();
			for (String pair : words.length > 2 ? words[2].split("&") : new String[0]) {
				String[] kv = pair.split("=", 2);
				data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
			shadowOf(outsideFor).receiveResult(outside.intent, words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		} else if (line.equals("back")) {
			if (top instanceof BridgeActivity) {
				top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				top.onBackPressed();
			}
		} else if (line.equals("home")) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			settle();
			stack.get(stack.size() - 1).pause();
			for (ActivityController<? extends Activity> c : stack) {
				stopped.add(c.stop().get());
			}
			System.out.println("[game] back from home");
			wake();
		} else {
			call(line);
		}
	}

	/** NAME arg arg...: SDKManager's static NAME, the rest of the line being its last String argument. */
	private void call(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
		Method best = null;
		for (Method m : SDKManager.class.getMethods()) {
			int n = m.getParameterTypes().length;
			if (m.getName().equals(words[0]) && Modifier.isStatic(m.getModifiers()) && n <= given
					&& (best == null || n > best.getParameterTypes().length)) {
				best = m;
			}
		}
		if (best == null) {
			throw new NoSuchMethodException("SDKManager." + words[0] + " with " + given + " argument(s)");
		}
		Class<?>[] types = best.getParameterTypes();
		String[] parts = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			args[i] = types[i] == int.class ? Integer.valueOf(parts[i]) : types[i] == short.class ? Short.valueOf(parts[i]) : parts[i];
		}
		best.invoke(null, args);
	}

	/** Runs the main looper and lets time pass until the app and its threads are quiet (at most 15 s). */
	private void settle() throws Exception {
		ShadowPausedLooper looper = (ShadowPausedLooper) ShadowLooper.shadowMainLooper();
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			looper.idleFor(Duration.ofMillis(50));
			boolean changed = launchAndFinish() | report();
			long next = looper.getNextScheduledTaskTime().toMillis();
			// the app's own threads (new Thread(...)) still working, or a task due within 5 s, keep it going
			boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && t.getName().startsWith("Thread-"));
			quiet = changed || busy || (next > 0 && next - SystemClock.uptimeMillis() < 5000) ? 0 : quiet + 1;
			Thread.sleep(20);
		}
		System.out.println("[screen] " + (top() == null ? "none" : top().getClass().getName()));
	}

	/** Opens what the app started, closes what it finished, hands results back, as the system does. */
	private boolean launchAndFinish() throws ClassNotFoundException {
		boolean changed = false;
		IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(top()).getNextStartedActivity();
			changed = true;
			Intent intent = started.intent;
			// the app's own activities open here; the system's and other apps' are answered by the player
			boolean own = intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
			Class<?> cls = own ? Class.forName(intent.getComponent().getClassName()) : null;
			if (cls == null || !Activity.class.isAssignableFrom(cls)) {
				System.out.println("[intent] outside the app: " + intent);
				outside = started;
				outsideFor = top();
				continue;
			}
			stack.get(stack.size() - 1).pause();
			ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
			startedFor.put(opened.get(), started);
			stack.add(opened);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.isFinishing()) {
				continue;
			}
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			ActivityController<? extends Activity> gone = stack.remove(i);
			(wasTop ? gone.pause() : gone).stop().destroy();
			IntentForResult by = startedFor.remove(a);
			if (i > 0 && by != null && by.requestCode >= 0) {
				shadowOf(stack.get(i - 1).get()).receiveResult(by.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				wake();
			}
		}
		return changed;
	}

	/** Prints what Unity received, new toasts, and the page's javascript: calls; lets a newly loaded page finish. */
	private boolean report() {
		boolean changed = false;
		synchronized (UnityPlayer.received) {
			for (; unitySeen < UnityPlayer.received.size(); unitySeen++) {
				System.out.println("[unity] " + UnityPlayer.received.get(unitySeen));
				changed = true;
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			changed = true;
		}
		WebView web = page();
		String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
		if (url != null && shadowOf(web).getWebViewClient() != null && !url.equals(lastUrls.put(web, url))) {
			System.out.println("[page] " + url);
			changed = true;
			if (!url.startsWith("javascript:")) {
				shadowOf(web).getWebViewClient().onPageFinished(web, url);
			}
		}
		return changed;
	}

	/** The open page's WebView, if the top activity is a page. */
	private WebView page() {
		Activity top = top();
		return top instanceof BaseWebViewActivity ? (WebView) top.findViewById(ResourceUtil.getId(top, "wv_content")) : null;
	}

	/** The top activity comes to the front again: restarted (which starts it too) if it was stopped. */
	private void wake() {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		(stopped.remove(c.get()) ? c.restart() : c).resume();
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}
}
