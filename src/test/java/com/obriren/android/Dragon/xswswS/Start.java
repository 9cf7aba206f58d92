/*
 * Runs the launch path with every wait turned into looper time instead of real time. The game's
 * permission wait and the splash ad advance only while the main looper is idled, so each step
 * idles it and then reads what the step before it posted.
 */
package com.obriren.android.Dragon.xswswS;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would (`mvn -B test -Dtest=Start`) and prints its log. It launches
 * UnityPlayerActivity, grants the two permissions as the user does, runs past the permission wait,
 * runs the activity started for result until it finishes and hands its result back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test public void start() throws ClassNotFoundException
	{
		// Sends every Log call to standard output, including the stubs' "Unity" and "ADShow"
		// lines.
		ShadowLog.stream = System.out;
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// The class comes from the started intent, so the test runs whichever activity the game
		// asked for.
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(Class.forName(
				started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup();
		// Advances one second at a time, stopping once the splash calls finish or after 60 rounds;
		// with the stub's three-second splash this takes about four rounds.
		for (int second = 0; second < 60 && !splash.get().isFinishing(); second++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity splashShadow = shadowOf(splash.get());
		// receiveResult finds the request code from the started intent, so passing that intent
		// routes the result to the game's onActivityResult.
		shadowOf(game).receiveResult(started.intent, splashShadow.getResultCode(), splashShadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
