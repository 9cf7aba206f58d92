/*
 * Puts up an empty FrameLayout as the whole content and has the ADShow singleton fill it with the
 * splash ad. A successful load only logs, so the activity stays open while the ad plays and ends
 * only through finishSplash, on the close or error callback.
 */
package com.obriren.android.Dragon.xswswS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.finder.ij.h.ADError;
import com.finder.ij.h.ADListener;
import com.finder.ij.h.ADShow;

/**
 * The splash-ad page, full screen by the application's theme. When the ad closes or fails it hands
 * "splashFinish" back to UnityPlayerActivity and finishes.
 */
public class SplashActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);

  		FrameLayout splashLayout = new FrameLayout(this);
  		setContentView(splashLayout);

  		ADShow.getInstance().addSplash(this, splashLayout, new ADListener() {
  			public void onError(ADError err) {
  				Log.w("Splash", "SplashAD onError=============" + err);
  				finishSplash();
  			}

  			public void onSuccess() {
  				Log.w("Splash", "SplashAD onSuccess=============");
  			}

  			public void onClose() {
  				Log.w("Splash", "SplashAD onClose=============");
  				finishSplash();
  			}
  		});
    }

    private void finishSplash() {
  		Intent data = new Intent();
  		data.putExtra("result", "splashFinish");
  		// The result must be set before finish so that the caller's onActivityResult receives it.
  		setResult(RESULT_OK, data);
  		finish();
    }
}
