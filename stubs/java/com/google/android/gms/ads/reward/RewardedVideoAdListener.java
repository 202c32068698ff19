/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. Ads here never fill, so only onRewardedVideoAdFailedToLoad (error code 3, no fill) is
 * ever called.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener
{
	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewardedVideoStarted();

	void onRewardedVideoAdClosed();

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdFailedToLoad(int errorCode);
}
