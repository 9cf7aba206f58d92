/*
 * Stand-in for the ad SDK's listener of banner, interstitial and splash ads (see ADShow).
 */
package com.finder.ij.h;

public interface ADListener
{
	void onError(ADError err);
	void onSuccess();
	void onClose();
}
