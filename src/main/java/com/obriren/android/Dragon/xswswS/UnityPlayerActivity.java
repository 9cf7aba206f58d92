/*
 * Hosts a Unity player as the activity's only content view and forwards lifecycle, input, memory,
 * focus and configuration events to it, adding analytics, ad display and a store link around it.
 * onCreate records the screen size in pixels and initializes analytics and the ADShow library. It
 * then re-checks the two listed permissions every two seconds until both are granted, and only
 * then starts SplashActivity for a result. When that result carries "splashFinish", a bottom
 * banner and a hidden, centered native-ad container are layered over the player, sized from the
 * stored screen dimensions. Reward results and the notch answer go back to Unity through
 * UnitySendMessage.
 */
package com.obriren.android.Dragon.xswswS;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADListener;
import com.finder.ij.h.ADNativeCustomListener;
import com.finder.ij.h.ADRewardListener;
import com.finder.ij.h.ADShow;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	
	/**
	 * Assigned in onCreate. Every lifecycle and input override dereferences it, so none of them
	 * may run before onCreate has set it.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Read once in onCreate and not refreshed in onConfigurationChanged, so ad containers created
	 * later are sized from the orientation at creation.
	 */
	private int mWidth;
	private int mHeight;
	
	/**
	 * Web page opened by _OpenWeb when the store app is not installed.
	 */
	String url = "https://www.taptap.com/app/165522";
	/**
	 * Spliced into the deep link built in TransData.
	 */
	final String appId = "165522";
	/**
	 * Holds the result of the most recent TapTapInstalled() call, which overwrites it each time.
	 */
	boolean TapTapInstalled = false;
	

    // Setup activity layout    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Android requires window features to be requested before any content is added, so this must
      // come before setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

  		super.onCreate(savedInstanceState);

  		mUnityPlayer = new UnityPlayer(this);
  		setContentView(mUnityPlayer);
  		mUnityPlayer.requestFocus();

           /**
           * 获取屏幕尺寸
           */
          
          DisplayMetrics metric = new DisplayMetrics();
          // Example: on a 1080x1920 portrait screen, mWidth is 1080 and mHeight is 1920.
          getWindowManager().getDefaultDisplay().getMetrics(metric);
          mWidth = metric.widthPixels;  // 屏幕宽度（像素）
          mHeight = metric.heightPixels;  // 屏幕高度（像素）
	
  		//初始化友盟
  		UMGameAgent.init(this);
  		

  		/*
         * 日志开关
         */
        ADShow.setDebug(false);
        /*
         * Native版本号
         */
        ADShow.setNativeVersion(this, 2f);
  		
        // Runs last, so the splash screen can only start after the player and the ad library are
        // initialized.
        checkAndRequestPermissions();
  		
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	// Keep the most recent intent as the activity's intent.
    	setIntent(intent);
    }
    
    // Quit Unity
    //--------------------------------------
    @Override protected void onDestroy ()
    {
            // The permission wait ends, and Unity is shut down, before the activity itself is torn down.
            mHandler.removeCallbacksAndMessages(null);
            // Unity is shut down while the activity is still alive, before super tears it down.
            mUnityPlayer.quit();
            super.onDestroy();
    }

    // Pause Unity
    //------------------------------
    @Override protected void onPause()
    {
            super.onPause();
            mUnityPlayer.pause();
        //友盟
    	UMGameAgent.onPause(this);
    }

    // Resume Unity
    //------------------------------
    @Override protected void onResume()
    {
            super.onResume();
            mUnityPlayer.resume();
        //友盟
    	UMGameAgent.onResume(this);
    	
    }

    // Start Unity
    //----------------------------------------
    @Override protected void onStart()
    {
            super.onStart();
            mUnityPlayer.start();
    }

    // Stop Unity
    //----------------------------------
    @Override protected void onStop()
    {
            super.onStop();
            mUnityPlayer.stop();
    }


    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    //---------------------------------------------------------
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
            // Only ACTION_MULTIPLE events skip normal dispatch. The others go to super, which ends
            // in onKeyDown or onKeyUp and so reaches the player anyway.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                    return mUnityPlayer.injectEvent(event);
            return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    //------------------------------------------
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    /**
     * The boolean from injectEvent tells Android whether the player consumed the event.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    // Low Memory Unity
    //---------------------------------
    @Override public void onLowMemory()
    {
            super.onLowMemory();
            mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    //---------------------------------
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override public void onTrimMemory(int level)
    {
            super.onTrimMemory(level);
            // Only the critical running level reaches the player. Every other trim level goes to
            // super alone.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) // 15
            {
                    mUnityPlayer.lowMemory();
            }
    }

    // This ensures the layout will be correct.
    //------------------------------------------
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
            super.onConfigurationChanged(newConfig);
            mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    //----------------------------------
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
            super.onWindowFocusChanged(hasFocus);
            mUnityPlayer.windowFocusChanged(hasFocus);
    }


/**
	 * 以下是自定义方法
	 * ---------------------------------------------------------------------------------*
	 */
    
	// Load Reward Video
	private void LoadRewardVideo(final String str) {
		// Posts the call to the main thread, so ad objects are created there even when this method
		// is invoked from another thread.
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				ShowRewardVideo(str);
			}
		});	
	}
	
    /**
     * Set on each ShowRewardVideo call and read by the shared listener only when a reward arrives,
     * so a newer call made before the reward replaces the value Unity receives.
     */
    public String backType;
	private FrameLayout InterstitialLayout;
	private FrameLayout.LayoutParams InterstitialParams;
	/**
	 * Only the exact strings "true" and "false" change visibility. Any other string does nothing.
	 */
	private void HideInterstitial(String str){
		if(str.equals("true")){
			Log.w("Intertitial","进入插屏广告true=====");
			SetViewDisplay(InterstitialLayout,View.VISIBLE);
		}else if(str.equals("false")){
			Log.w("Intertitial","进入插屏广告false=====");
			SetViewDisplay(InterstitialLayout,View.GONE);
		}
	} 
	
	/**
	 * The argument is ignored, and the reply to SDKAdaptController.SDKADBack is always "false".
	 */
	private void AdaptAndroidPanel(String str){
		//安卓屏幕刘海适配回调(此处仅做无刘海返回)
		String back="false";
		UnityPlayer.UnitySendMessage("SDKAdaptController", "SDKADBack", back);
	}

	/**
	 * banner广告(GDT_Native)
	 */
	private FrameLayout bannerLayout;
	private FrameLayout.LayoutParams bannerParams;
	public void ShowGDTBanner(){
		bannerLayout = new FrameLayout(this);
        // Height is one fourteenth of the screen height using integer division, e.g. 1920/14 = 137
        // px. The width wraps the ad content.
        bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,mHeight/14);
        bannerParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        // addContentView layers the container over the Unity view instead of replacing it.
        this.addContentView(bannerLayout,bannerParams);
		try {
			// A failure here is only printed, and the empty container stays attached.
			getBanner(bannerLayout).loadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	ADShow.ADBanner mBannerAD;
	private ADShow.ADBanner getBanner(ViewGroup mainView)
			throws Exception {
		ADListener mADListener = new ADListener() {// 监听类
			/**
			 * 广告加载错误
			 */
			public void onError(ADError err) {
				Log.w("Banner", "BannerAD onError=============" + err);
			}

			/**
			 * 广告加载成功
			 */
			public void onSuccess() {
				Log.w("Banner", "BannerAD onSuccess=============");
			}

			/**
			 * 广告关闭
			 */
			public void onClose() {
				Log.w("Banner", "BannerAD onClose=============");
			}
		};
		// Any earlier banner is removed before a new one is added. If removal throws, the error is
		// printed and creation still goes ahead.
		if (mBannerAD != null) {
			// 请先主动释放
			try {
				mBannerAD.removeBanner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mBannerAD = ADShow.getInstance().addBanner(this, mainView,
				true, mADListener);
		// Configured after creation: refresh value 30, close button hidden, and a fully
		// transparent background (alpha 00 in the #AARRGGBB form).
		mBannerAD.setRefresh(30);
		mBannerAD.setShowClose(false);//关闭按钮配置
		mBannerAD.setTitleFontSize(16);
		mBannerAD.setSubtitleFontSize(14);
		mBannerAD.setBackgroupColor("#00000000");
		return mBannerAD;
	}

	
	/**
	 * 插屏广告（GDT）
	 */
	private void ShowInterstitial(){
		// Errors from creating or reloading the interstitial are printed and not passed on.
		try {
			getIntertitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private ADShow.ADInterstitial mIntertitial;
	private ADShow.ADInterstitial getIntertitial() throws Exception {
		ADListener mADListener = new ADListener() {// 监听类
			/**
			 * 广告加载错误
			 */
			public void onError(ADError err) {
				Log.w("Intertitial", "Intertitial onError=============" + err);
			}

			/**
			 * 广告加载成功
			 */
			public void onSuccess() {
				Log.w("Intertitial", "Intertitial onSuccess=============");
				// The ad is shown as soon as it finishes loading, so each load leads straight to
				// display.
				mIntertitial.show();
			}

			/**
			 * 广告关闭
			 */
			public void onClose() {
				Log.w("Intertitial", "Intertitial onClose=============");
			}
		};
		// Any existing interstitial is closed first. The first call creates it with this listener,
		// and later calls reload the same object, so only the listener from the first call stays
		// attached.
		if (mIntertitial != null) {
			// 请先主动释放
			try {
				mIntertitial.closeAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mIntertitial == null) {
			mIntertitial = ADShow.getInstance().addInterstitial(
					this, false, mADListener);
		} else {
			mIntertitial.loadAd();
		}
		return mIntertitial;
	}
	
	
	/**
	 * NativeCustom插屏广告
	 */
	private void ShowNativeInterstitial(){
		InterstitialLayout = new FrameLayout(this);
		// Both sides derive from the screen width. Example: with a width of 1080 the container is
		// 864x432 px (4/5 and 2/5 of 1080).
		InterstitialParams = new FrameLayout.LayoutParams(mWidth*4/5,mWidth*2/5);
		InterstitialParams.gravity = Gravity.CENTER;
        this.addContentView(InterstitialLayout,InterstitialParams);
		try {
			getNativeCustom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private ADShow.ADNativeCustom mNativeCustom;
	private ADShow.ADNativeCustom getNativeCustom() throws Exception {
		ADNativeCustomListener mNativeCustomListener = new ADNativeCustomListener() {// 监听类

			@Override
			public void onSuccess() {
				Log.w("NativeCustom", "NativeCustom onSuccess=============");
				// The ad is made visible while its container is hidden, so nothing appears until
				// HideInterstitial("true") reveals the container.
				mNativeCustom.setVisible(true);
				SetViewDisplay(InterstitialLayout,View.GONE);
			}

			@Override
			public void onError(ADError err) {
				Log.w("NativeCustom", "NativeCustom onError============="
						+ err.getErrorCode() + "||" + err.getErrorMsg());
			}

			@Override
			public void onClose(int type, View v) {
				Log.w("NativeCustom", "NativeCustom onClose=============");
			}
		};
		// Before a reload, the container's child views are cleared and the previous ad is
		// destroyed, and the reference is kept. Errors are printed.
		if (mNativeCustom != null) {
			// 请先主动释放
			try {
				InterstitialLayout.removeAllViews();
				mNativeCustom.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The first call creates the ad with group "GroupIndex", and later calls reuse the object
		// through loadAd(1).
		if (mNativeCustom == null) {
			mNativeCustom = ADShow.getInstance().addNativeCustom(
					this, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, InterstitialLayout, true, false, 10,
					"GroupIndex", mNativeCustomListener);
		} else {
			mNativeCustom.loadAd(1);
		}
		return mNativeCustom;
	}

    
    
    /**
     * 激励广告
     */
    
    private ADRewardListener mADRewardListener;
private ADShow.ADReward mRewardVideoAD;
public void ShowRewardVideo(String str) {
	backType=str;
	// The listener is built once and reused by every later ad, which is why it reads backType from
	// the field rather than from str.
	if(mADRewardListener==null){
	mADRewardListener = new ADRewardListener() {// 监听类
		
		public void onSuccess() {
			Log.w("RewardVideoAD", "onSuccess================");
		}
		
		public void onReward() {
			Log.w("RewardVideoAD", "onReward================");

            //激励视频播放成功后回调给Unity
            UnityPlayer.UnitySendMessage("GameRoot","SDKADBack",backType);

		}

		/**
		 * 广告加载错误
		 */
		public void onError(ADError err) {
			Log.w("RewardVideoAD", "onError================"
					+ err.getErrorMsg() + "||" + err.getErrorCode());
		}

		/**
		 * 广告关闭
		 */
		public void onClose() {
			Log.w("RewardVideoAD", "onClose================");

            //激励视频关闭后的回调

		}
	};}

	// A new reward ad object is requested on every call and loaded at once. The result arrives
	// later through the listener.
	mRewardVideoAD = ADShow.getInstance().addRewardVideo(this, false,
			"shipin", mADRewardListener);
	mRewardVideoAD.loadAd(true);
}
	
	
	//result回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only the splash request code is handled. A null intent, missing extras or any result other
	// than "splashFinish" leaves the ads unshown.
	switch (requestCode){
	case SPLASH_REQ_CODE:
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String result = extras.getString("result");
				if (result != null && result.equals("splashFinish")) {
					System.out.println("开始调取Banner");
					ShowGDTBanner();
					ShowNativeInterstitial();
					// The native container is hidden right after it is created.
					// HideInterstitial("true") is what makes it visible.
					SetViewDisplay(InterstitialLayout,View.GONE);
				}
			}
		}
		break;
		
	
	
	}
	
}
	
	
	private int dip2px(Context context, float dpValue) {  
        // Converts dp to px with the current display density. Example: at density 2.0, 10 dp gives
        // 20 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());  
	}
	/**
	 * 设置view的显示与隐藏
	 * */
	public void SetViewDisplay(final FrameLayout mFrameLayout,final int visibilityValue) {
		// Visibility changes are posted to the main thread. A null layout, for example before the
		// splash has finished, is skipped silently.
		UnityPlayerActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				if (mFrameLayout != null) {
					mFrameLayout.setVisibility(visibilityValue);
				}
			}
		});
	}
	
    
    
    
    /**
	 * 跳转TapTap
	 */
	private void _OpenWeb() {
        // Opens the store app's own page through a deep link when it is installed, and otherwise
        // opens the web page in a browser.
        if (TapTapInstalled()) {
            TransData();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
	private boolean TapTapInstalled(){
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. That path is
            // what sets the flag to false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.taptap", 0);
            if (packageInfo != null)
            {
                TapTapInstalled = true;
            }
            else
            {
                TapTapInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            TapTapInstalled = false;
            e.printStackTrace();
        }
        return TapTapInstalled;
    }

    private void TransData() {
        // The deep link carries appId and a source=outer parameter.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://taptap.com/app?app_id=" + appId + "&source=outer")));
    }
    
    /**
	 * 启动配置GDT
	 * */
    private static final int SPLASH_REQ_CODE = 7658900;  //开屏页
    private static int REQ_PERMISSION_CODE = 1001;
	private void ShowGDTSplash(){
		Intent intent = new Intent();
		// The result of this activity returns to onActivityResult under SPLASH_REQ_CODE.
		intent.setClass(UnityPlayerActivity.this, SplashActivity.class);
		startActivityForResult(intent,SPLASH_REQ_CODE);
	}
    
    
   /**
    * checkAndRequestPermissions reads this array by index 0 and 1, so it assumes exactly these two
    * entries.
    */
   private static final String[] PERMISSIONS = {
              Manifest.permission.READ_PHONE_STATE,
       Manifest.permission.WRITE_EXTERNAL_STORAGE
   };

    private final Handler mHandler = new Handler();
    
    // 权限未全部授予时每2秒重新检查一次，授予后显示开屏页
    private void checkAndRequestPermissions(){
       // If either permission is missing, a re-check is scheduled 2000 ms later. The loop ends
       // only once both are granted or onDestroy clears the handler.
       if (!hasPermission(PERMISSIONS[0])   ||
       		!hasPermission(PERMISSIONS[1])){

       	// The Handler is created with the activity on the main thread, so each re-check also runs on
       	// the main thread; onDestroy removes the pending one.
       	mHandler.postDelayed(new Runnable() {
   		@Override
   		public void run() {
   			checkAndRequestPermissions();
   		}
   	},2000);
       	
       }else{
       	// Both callers already run on the main thread, and in that case runOnUiThread runs the
       	// splash launch immediately.
       	UnityPlayerActivity.this.runOnUiThread(new Runnable() {
   			public void run() {

   				ShowGDTSplash();

   			}
   		});

       }
   }
    
    private boolean hasPermission(String permission){
       // ActivityCompat.checkSelfPermission returns PERMISSION_GRANTED or a denial code, so this
       // reports true only when the permission is granted.
       return ActivityCompat.checkSelfPermission(this,permission) ==
               PackageManager.PERMISSION_GRANTED;
   }


}
