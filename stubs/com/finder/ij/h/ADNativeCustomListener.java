/*
 * Stand-in for the ad SDK's listener of native ads (see ADShow).
 */
package com.finder.ij.h;

import android.view.View;

public interface ADNativeCustomListener
{
	void onSuccess();
	void onError(ADError err);
	void onClose(int type, View v);
}
