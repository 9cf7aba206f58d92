/*
 * Stand-in for the ad SDK: no ad network is reached here. Each ad is a placeholder, a view of one
 * solid colour with its word on it; it loads as a real ad does, later on the main looper, and what
 * loads, shows and closes is logged under the tag "ADShow".
 */
package com.finder.ij.h;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ADShow
{
	private static final String TAG = "ADShow";
	private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	// How long a splash ad counts down and a reward video plays.
	private static final long PLAY_MILLIS = 3000;
	private static ADShow sInstance;

	public static void setDebug(boolean debug) { Log.i(TAG, "setDebug " + debug); }
	public static void setNativeVersion(Context context, float version) { Log.i(TAG, "setNativeVersion " + version); }

	public static ADShow getInstance()
	{
		if (sInstance == null)
			sInstance = new ADShow();
		return sInstance;
	}

	public ADBanner addBanner(Activity activity, ViewGroup container, boolean autoShow, ADListener listener)
	{
		return new ADBanner(activity, container, listener);
	}

	public ADInterstitial addInterstitial(Activity activity, boolean autoShow, ADListener listener)
	{
		ADInterstitial ad = new ADInterstitial(activity, listener);
		ad.loadAd();
		return ad;
	}

	public ADNativeCustom addNativeCustom(Activity activity, int width, int height, ViewGroup container,
			boolean autoShow, boolean showClose, int count, String group, ADNativeCustomListener listener)
	{
		ADNativeCustom ad = new ADNativeCustom(activity, width, height, container, listener);
		ad.loadAd(count);
		return ad;
	}

	public ADReward addRewardVideo(Activity activity, boolean autoShow, String position, ADRewardListener listener)
	{
		return new ADReward(activity, listener);
	}

	// The splash ad shows in its container at once, then closes when its countdown ends.
	public void addSplash(Activity activity, ViewGroup container, final ADListener listener)
	{
		final Ad ad = new Ad(activity, container, "splash", Color.rgb(0, 120, 110));
		ad.load(new Runnable() {
			public void run() {
				ad.play(new Runnable() {
					public void run() {
						listener.onClose();
					}
				});
				listener.onSuccess();
			}
		});
	}

	/** One placeholder ad, put into its container or, given none, over the activity's content. */
	static class Ad
	{
		final Activity mActivity;
		final ViewGroup mContainer;
		final TextView mView;
		final Handler mHandler = new Handler(Looper.getMainLooper());

		Ad(Activity activity, ViewGroup container, String word, int color)
		{
			mActivity = activity;
			mContainer = container;
			mView = new TextView(activity);
			mView.setText(word);
			mView.setTextColor(Color.WHITE);
			mView.setBackgroundColor(color);
			mView.setGravity(Gravity.CENTER);
		}

		void load(final Runnable loaded)
		{
			mHandler.post(new Runnable() {
				public void run() {
					Log.i(TAG, mView.getText() + " loaded");
					loaded.run();
				}
			});
		}

		void put(int width, int height)
		{
			if (mView.getParent() == null) {
				if (mContainer != null)
					mContainer.addView(mView, width, height);
				else
					mActivity.addContentView(mView, new ViewGroup.LayoutParams(width, height));
			}
			Log.i(TAG, mView.getText() + " shown");
		}

		// Shows the ad full size, then takes it away and runs end once it has played.
		void play(final Runnable end)
		{
			put(MATCH, MATCH);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					remove();
					end.run();
				}
			}, PLAY_MILLIS);
		}

		// Takes the ad away; a load or play still pending is dropped.
		void remove()
		{
			mHandler.removeCallbacksAndMessages(null);
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
			Log.i(TAG, mView.getText() + " closed");
		}
	}

	public static class ADBanner extends Ad
	{
		private final ADListener mListener;

		ADBanner(Activity activity, ViewGroup container, ADListener listener)
		{
			super(activity, container, "banner", Color.rgb(220, 110, 0));
			mListener = listener;
		}

		public void loadAd()
		{
			load(new Runnable() {
				public void run() {
					put(MATCH, MATCH);
					mListener.onSuccess();
				}
			});
		}

		public void removeBanner() { remove(); }
		// A placeholder neither refreshes nor shows a close button or text, so these change nothing.
		public void setRefresh(int seconds) { }
		public void setShowClose(boolean showClose) { }
		public void setTitleFontSize(int size) { }
		public void setSubtitleFontSize(int size) { }
		// The colour behind the banner, in its container.
		public void setBackgroupColor(String color) { mContainer.setBackgroundColor(Color.parseColor(color)); }
	}

	public static class ADInterstitial extends Ad
	{
		private final ADListener mListener;
		private boolean mLoaded;

		ADInterstitial(Activity activity, ADListener listener)
		{
			super(activity, null, "interstitial", Color.rgb(30, 90, 200));
			mListener = listener;
		}

		public void loadAd()
		{
			mLoaded = false;
			load(new Runnable() {
				public void run() {
					mLoaded = true;
					mListener.onSuccess();
				}
			});
		}

		public void show()
		{
			if (mLoaded)
				put(MATCH, MATCH);
		}

		public void closeAd() { remove(); }
	}

	public static class ADNativeCustom extends Ad
	{
		private final ADNativeCustomListener mListener;
		private final int mWidth;
		private final int mHeight;

		ADNativeCustom(Activity activity, int width, int height, ViewGroup container, ADNativeCustomListener listener)
		{
			super(activity, container, "native", Color.rgb(40, 140, 60));
			mWidth = width;
			mHeight = height;
			mListener = listener;
		}

		public void loadAd(int count)
		{
			load(new Runnable() {
				public void run() {
					put(mWidth, mHeight);
					mListener.onSuccess();
				}
			});
		}

		public void setVisible(boolean visible) { mView.setVisibility(visible ? View.VISIBLE : View.GONE); }
		public void destroy() { remove(); }
	}

	public static class ADReward extends Ad
	{
		private final ADRewardListener mListener;

		ADReward(Activity activity, ADRewardListener listener)
		{
			super(activity, null, "reward", Color.rgb(130, 50, 160));
			mListener = listener;
		}

		// The video, once loaded, plays to its end: onSuccess, then onReward, then onClose.
		public void loadAd(boolean autoShow)
		{
			load(new Runnable() {
				public void run() {
					play(new Runnable() {
						public void run() {
							mListener.onReward();
							mListener.onClose();
						}
					});
					mListener.onSuccess();
				}
			});
		}
	}
}
