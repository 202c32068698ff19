/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. Ads here never fill: a load answers onRewardedVideoAdFailedToLoad with error code 3
 * (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds
{
	private MobileAds()
	{
	}

	/**
	 * Returns a new rewarded video ad that never fills.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context)
	{
		return new NoFillRewardedVideoAd();
	}

	private static class NoFillRewardedVideoAd implements RewardedVideoAd
	{
		private static final int ERROR_CODE_NO_FILL = 3;

		private RewardedVideoAdListener listener;

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
		{
			this.listener = listener;
		}

		/**
		 * Answers "no fill" to the listener at once, on the calling thread.
		 */
		@Override
		public void loadAd(String adUnitId, PublisherAdRequest request)
		{
			if (listener != null)
			{
				listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		}

		@Override
		public boolean isLoaded()
		{
			return false;
		}

		@Override
		public void show()
		{
		}

		@Override
		public void resume(Context context)
		{
		}

		@Override
		public void pause(Context context)
		{
		}

		@Override
		public void destroy(Context context)
		{
		}
	}
}
