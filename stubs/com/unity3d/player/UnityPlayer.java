/*
 * Stand-in for the Unity engine's player view: no engine runs here. The view is one plain colour,
 * and each call that would reach the engine logs one line under the tag "Unity", so that a run
 * shows what reached it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "Unity";

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(40, 44, 52));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void start() { Log.i(TAG, "start"); }
	public void resume() { Log.i(TAG, "resume"); }
	public void pause() { Log.i(TAG, "pause"); }
	public void stop() { Log.i(TAG, "stop"); }
	public void quit() { Log.i(TAG, "quit"); }
	public void lowMemory() { Log.i(TAG, "lowMemory"); }
	public void configurationChanged(Configuration newConfig) { Log.i(TAG, "configurationChanged " + newConfig); }
	public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

	public boolean injectEvent(KeyEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public boolean injectEvent(MotionEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	/**
	 * Here this only logs; in Unity it delivers the message string to the method of that name on
	 * the GameObject of that name in the running scene.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
