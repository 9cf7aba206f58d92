/*
 * Stand-in for the ad SDK's listener of reward videos (see ADShow).
 */
package com.finder.ij.h;

public interface ADRewardListener
{
	void onSuccess();
	void onReward();
	void onError(ADError err);
	void onClose();
}
