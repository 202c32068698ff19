/*
 * Stand-in for the Google Mobile Ads SDK (old play-services-ads API), which is not served on Maven
 * Central. The request is never sent anywhere, since ads here never fill.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest
{
	private PublisherAdRequest()
	{
	}

	public static class Builder
	{
		/**
		 * Accepts any key and value, null included; nothing is kept.
		 */
		public Builder addCustomTargeting(String key, String value)
		{
			return this;
		}

		public PublisherAdRequest build()
		{
			return new PublisherAdRequest();
		}
	}
}
