/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. Ads here never fill: a load answers onAdFailedToLoad with error code 3 (no fill).
 */
package com.google.android.gms.ads;

/**
 * Receives interstitial ad events. Callers subclass it anonymously; every event does nothing
 * unless overridden.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdClosed()
	{
	}
}
