/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. Ads here never fill, so no reward is ever handed out.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward passed to RewardedVideoAdListener.onRewarded; callers only print it.
 */
public interface RewardItem
{
}
