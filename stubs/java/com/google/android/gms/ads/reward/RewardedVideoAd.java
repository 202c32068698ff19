/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. Ads here never fill: a load answers onRewardedVideoAdFailedToLoad with error code 3
 * (no fill), isLoaded() is false and show() does nothing.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Obtained from MobileAds.getRewardedVideoAdInstance.
 */
public interface RewardedVideoAd
{
	void setRewardedVideoAdListener(RewardedVideoAdListener listener);

	void loadAd(String adUnitId, PublisherAdRequest request);

	boolean isLoaded();

	void show();

	void resume(Context context);

	void pause(Context context);

	void destroy(Context context);
}
