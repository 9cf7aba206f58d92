/*
 * Robolectric tests of UnityPlayerActivity that judge it only through what the stub UnityPlayer
 * and ADShow log and the views they leave under android.R.id.content. Each test gets a fresh
 * activity that is already set up, so UnityPlayer's start and resume and ADShow's two setup lines
 * are always the first log entries; this is why later checks read sublists from index 2. Time
 * moves only when idle advances the paused main looper, so ad loads and the stub's 3000 ms plays
 * happen only inside those calls. The private methods the game calls are reached through call, by
 * reflection.
 */
package com.obriren.android.Dragon.xswswS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	/**
	 * The two permissions the activity waits for; the first test shows that one alone does not
	 * start the splash.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * JUnit creates a new test object for each test, so every test starts from a freshly created,
	 * started and resumed activity.
	 */
	private final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	private final UnityPlayerActivity activity = controller.get();
	/**
	 * The content frame: child 0 is the UnityPlayer, and ad containers are appended after it as
	 * children 1 and 2.
	 */
	private final ViewGroup content = activity.findViewById(android.R.id.content);

	/**
	 * Besides the launch checks, this proves the wait needs both permissions: each one is granted
	 * alone for six seconds with no splash started, then denied again so that the next round also
	 * holds only one.
	 */
	@Test public void launchWaitsForBothPermissionsThenStartsSplash()
	{
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(0).hasFocus());
		// The umeng_general_config preferences must hold 1 under "vt" right after launch.
		assertEquals(1, activity.getSharedPreferences("umeng_general_config", 0).getInt("vt", 0));
		assertEquals(Arrays.asList("setDebug false", "setNativeVersion 2.0"), logs("ADShow"));

		idle(6);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		for (String permission : PERMISSIONS) {
			shadowOf(activity.getApplication()).grantPermissions(permission);
			idle(6);
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
			shadowOf(activity.getApplication()).denyPermissions(permission);
		}
		ShadowActivity.IntentForResult started = grantBothAndWait();
		assertEquals(SplashActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(7658900, started.requestCode);
	}

	/**
	 * Destroying the activity first, then granting both permissions and idling two seconds, must
	 * start no splash, so the wait must not outlive the activity.
	 */
	@Test public void permissionWaitEndsWhenActivityIsDestroyed()
	{
		controller.pause().stop().destroy();
		assertNull(grantBothAndWait());
	}

	/**
	 * Traces the stub's timing: after one second the splash load has run and its view sits in the
	 * splash's FrameLayout; three more seconds cover the 3000 ms play, after which onClose
	 * finishes the splash with "splashFinish".
	 */
	@Test public void splashFinishBuildsBannerAndHiddenNativeContainer()
	{
		ShadowActivity.IntentForResult started = grantBothAndWait();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, started.intent).setup().get();
		idle(1);
		ViewGroup splashContent = splash.findViewById(android.R.id.content);
		assertEquals(1, ((ViewGroup) splashContent.getChildAt(0)).getChildCount());
		idle(3);
		assertTrue(splash.isFinishing());
		Intent result = shadowOf(splash).getResultIntent();
		assertEquals("splashFinish", result.getStringExtra("result"));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
		// Integer division: a 700-pixel-tall screen gives a 50-pixel banner.
		assertEquals(metric.heightPixels / 14, banner.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, banner.gravity);
		View nativeLayout = content.getChildAt(2);
		// Both sides come from the width: a screen 320 pixels wide gives 256 by 128.
		assertEquals(metric.widthPixels * 4 / 5, nativeLayout.getLayoutParams().width);
		assertEquals(metric.widthPixels * 2 / 5, nativeLayout.getLayoutParams().height);
		assertEquals(View.GONE, nativeLayout.getVisibility());
		idle(1);
		// Indices 0 to 4 are setDebug, setNativeVersion and the splash's loaded, shown and closed
		// lines, so the banner and native lines start at 5.
		assertEquals(Arrays.asList("banner loaded", "banner shown", "native loaded", "native shown"), logs("ADShow").subList(5, 9));
	}

	/**
	 * Only RESULT_OK with "splashFinish" may build ads; a different extra, a cancel and a null
	 * intent must all leave the UnityPlayer as the only child.
	 */
	@Test public void otherSplashResultsBuildNothing()
	{
		Intent splash = grantBothAndWait().intent;
		shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, new Intent().putExtra("result", "splashError"));
		shadowOf(activity).receiveResult(splash, Activity.RESULT_CANCELED, new Intent());
		shadowOf(activity).receiveResult(splash, Activity.RESULT_CANCELED, null);
		idle(1);
		assertEquals(1, content.getChildCount());
	}

	@Test public void lifecycleReachesUnityAndUmeng() throws InterruptedException
	{
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("start", "resume", "pause", "stop", "quit"), logs("Unity"));
		SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
		// The key may appear after the destroy call returns, so this polls in real time, at most
		// 100 × 50 ms = 5 s, instead of idling the looper.
		for (int i = 0; i < 100 && !umeng.contains("activities"); i++)
			Thread.sleep(50);
		assertTrue(umeng.getString("activities", "").contains(UnityPlayerActivity.class.getName()));
	}

	@Test public void inputReachesUnity()
	{
		// Drops the setup lines so that the five injected events are the only "Unity" lines.
		ShadowLog.clear();
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// This constructor makes an ACTION_MULTIPLE event that carries the characters; dispatch
		// must return true, as the stub's injectEvent does.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
		List<String> unity = logs("Unity");
		assertEquals(5, unity.size());
		assertTrue(unity.get(0).contains("ACTION_DOWN") && unity.get(1).contains("ACTION_UP"));
		assertTrue(unity.get(2).contains("ACTION_MULTIPLE") && unity.get(3).contains("ACTION_DOWN"));
		assertTrue(unity.get(4).contains("ACTION_HOVER_MOVE"));
	}

	@Test public void memoryConfigurationAndFocusReachUnity()
	{
		ShadowLog.clear();
		activity.onLowMemory();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		activity.onWindowFocusChanged(false);
		List<String> unity = logs("Unity");
		// Three memory calls must give exactly two lowMemory lines before the configuration
		// change, so one of them reaches nothing.
		assertEquals(Arrays.asList("lowMemory", "lowMemory"), unity.subList(0, 2));
		// Configuration.toString names a landscape orientation "land".
		assertTrue(unity.get(2).startsWith("configurationChanged") && unity.get(2).contains("land"));
		assertEquals("windowFocusChanged false", unity.get(3));
	}

	@Test public void bannerShownTwiceKeepsOneBannerAd() throws Exception
	{
		call("ShowGDTBanner");
		idle(1);
		call("ShowGDTBanner");
		idle(1);
		// The second call leaves the first container in place but empty and puts the one banner
		// into a new container at child 2.
		assertEquals(3, content.getChildCount());
		assertEquals(0, ((ViewGroup) content.getChildAt(1)).getChildCount());
		assertEquals(1, ((ViewGroup) content.getChildAt(2)).getChildCount());
	}

	@Test public void interstitialShowsOnceLoadedAndReloads() throws Exception
	{
		call("ShowInterstitial");
		idle(1);
		call("ShowInterstitial");
		idle(1);
		// From index 2, after the two setup lines: the second call closes the shown interstitial
		// and loads a new one, which shows once loaded, so only one overlay stays in the content.
		assertEquals(Arrays.asList("interstitial loaded", "interstitial shown", "interstitial closed",
				"interstitial loaded", "interstitial shown"), logs("ADShow").subList(2, 7));
		assertEquals(2, content.getChildCount());
	}

	@Test public void nativeInterstitialHiddenUntilTrue() throws Exception
	{
		// A call made before the native ad exists must change nothing; afterwards only "true"
		// shows the container and only "false" hides it, while any other string leaves it as it
		// is.
		call("HideInterstitial", "true");
		call("ShowNativeInterstitial");
		idle(1);
		ViewGroup nativeLayout = (ViewGroup) content.getChildAt(1);
		assertEquals(1, nativeLayout.getChildCount());
		assertEquals(View.GONE, nativeLayout.getVisibility());
		call("HideInterstitial", "true");
		// idle(0) runs only tasks already due, so the change must be made at once or posted
		// without delay.
		idle(0);
		assertTrue(nativeLayout.isShown());
		call("HideInterstitial", "maybe");
		idle(0);
		assertTrue(nativeLayout.isShown());
		call("HideInterstitial", "false");
		idle(0);
		assertEquals(View.GONE, nativeLayout.getVisibility());
	}

	@Test public void rewardSendsLatestValueToGameRoot() throws Exception
	{
		call("LoadRewardVideo", "coin");
		call("ShowRewardVideo", "life");
		// Four seconds cover the load and the stub's 3000 ms play; both messages must carry
		// "life", the value of the last call, not "coin".
		idle(4);
		assertEquals(Arrays.asList("UnitySendMessage GameRoot.SDKADBack(life)", "UnitySendMessage GameRoot.SDKADBack(life)"),
				logs("Unity").subList(2, 4));
	}

	@Test public void adaptAndroidPanelAnswersNoNotch() throws Exception
	{
		call("AdaptAndroidPanel", "");
		// Read without idling, so the answer must be sent at once; index 2 follows start and
		// resume.
		assertEquals("UnitySendMessage SDKAdaptController.SDKADBack(false)", logs("Unity").get(2));
	}

	@Test public void openWebUsesTapTapWhenInstalled() throws Exception
	{
		// Without the package installed, the web page opens; after the test installs a PackageInfo
		// with that package name, the same call opens the app's own link with ACTION_VIEW.
		call("_OpenWeb");
		assertEquals("https://www.taptap.com/app/165522", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo tapTap = new PackageInfo();
		tapTap.packageName = "com.taptap";
		shadowOf(activity.getPackageManager()).installPackage(tapTap);
		call("_OpenWeb");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("taptap://taptap.com/app?app_id=165522&source=outer", started.getDataString());
	}

	private void call(String method, String... args) throws Exception
	{
		// Finds a declared method, private ones included, whose parameters are as many Strings as
		// there are args, so the number of args picks the overload; an exception thrown inside it
		// arrives wrapped in InvocationTargetException and fails the test.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = UnityPlayerActivity.class.getDeclaredMethod(method, types);
		m.setAccessible(true);
		m.invoke(activity, (Object[]) args);
	}

	private ShadowActivity.IntentForResult grantBothAndWait()
	{
		// Grants both permissions and runs two seconds of looper time; returns null when nothing
		// was started for result.
		shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
		idle(2);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void idle(int seconds)
	{
		// Moves the paused main looper's clock forward, running every task that falls due, delayed
		// ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static List<String> logs(String tag)
	{
		// Messages only, in logging order; the log keeps everything since setup unless cleared, so
		// callers index from there.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
