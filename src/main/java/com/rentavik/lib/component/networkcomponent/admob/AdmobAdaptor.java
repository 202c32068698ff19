package com.rentavik.lib.component.networkcomponent.admob;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor$RentavikAdType;
import com.rentavik.lib.component.IRentavikAdaptorListener$FullscreenInfo;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Google admob network component implementation.
 */
final class AdmobAdaptor extends AbstractAdaptor {

	/** network name constant. */
	static final String NETWORK_NAME = "admob";
	private static final String TAG = AdmobAdaptor.class.getSimpleName();

	/** fullscreen information. */
	static final IRentavikAdaptorListener$FullscreenInfo FULLSCREEN_INFO = new IRentavikAdaptorListener$FullscreenInfo(NETWORK_NAME, true);

	/** configurator. */
	final AdmobConfigurator mConfigurator;
	/** interstitial ad. */
	InterstitialAd mInterstitialAd;
	/** banner ad view. */
	AdmobAdaptor$RentavikAdViewWrapper mAdView;

	/** cached interstitial ad, that can be shown at any time. */
	private InterstitialAd mCachedInterstitialAd;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            activity context
	 * @param viewId
	 *            view id
	 * 
	 */
	AdmobAdaptor(Context context, String viewId) {
		super(context, viewId);
		// The view id prefix tells apart the logs of adaptors on different views.
		mTag = viewId + " " + TAG;
		mConfigurator = new AdmobConfigurator();
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void checkParameters(Map parameters) {
		mConfigurator.initConfigurator(parameters);
	}

	@Override
	protected View doGetNewAd() {
		// Cleared here and set only by precacheInterstitialAd, so an interstitial loaded through
		// this path is shown on success rather than cached.
		mConfigurator.setPrefetchInterstitial(false);
		if (!mConfigurator.isInterstitial()) {
			return executeRequest();
		} else {
			handleInterstitial();
			// An interstitial has no view to track; its result arrives through the listener.
			return null;
		}
	}

	@Override
	public View precacheAd() {
		return executeRequest();
	}

	/**
	 * Request an ad from Admob.
	 * 
	 * @return a view to track the impression.
	 */
	private View executeRequest() {
		// Each request builds a new view and overwrites mAdView, the one stop and destroy act on.
		mAdView = createImpl();
		LOG.logInfo(mTag, "pubID for admob: {0}", mConfigurator.getAdPubId()); //$NON-NLS-1$
		mAdView.setAdListener(new AdmobAdaptor$AdmobListener(this));

		AdRequest p = new AdRequest();
		configureAdRequest(p);
		mAdView.loadAd(p);
		return wrapView(mAdView);
	}

	/**
	 * Configures the admob ad request.
	 * 
	 * @param adRequest
	 *            the created ad request.
	 */
	private void configureAdRequest(AdRequest adRequest) {
		mConfigurator.configure(adRequest);
	}

	/**
	 * Creates a new admob ad view / wrapper.
	 * 
	 * @return the new ad view.
	 */
	private AdmobAdaptor$RentavikAdViewWrapper createImpl() {
		// The context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity) getContext();
		AdmobAdaptor$RentavikAdViewWrapper adView = new AdmobAdaptor$RentavikAdViewWrapper(activity, mConfigurator.getAdSize(), mConfigurator.getAdPubId());
		adView.setGravity(Gravity.CENTER);
		final LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layoutParams);
		return adView;
	}

	/**
	 * Stops admob autorefresher.
	 * 
	 * @param adView
	 *            ad view which refresher will be stopped.
	 */
	static void stopAutoRefresh(Object adView) {
		// Any reflection failure (missing field or method, access, invocation) is caught and only
		// logged, so refresh stays under server control.
		try {
			Field f = adView.getClass().getDeclaredField("a"); //$NON-NLS-1$
			f.setAccessible(true);
			Object r = f.get(adView);
			Method stop = f.getType().getDeclaredMethod("a"); //$NON-NLS-1$
			stop.invoke(r);
		} catch (Exception e) {
			LOG.logWarning(TAG, "Could not disable autorefresh. Autorefresh will be controlled from Admob server."); //$NON-NLS-1$
		}
	}

	/**
	 * Wraps the admob ad view with Rentavik specific view facilities.
	 * 
	 * @param adView
	 *            ad view to be wrapped.
	 * @return view as wrapped ad view.
	 */
	private FrameLayout wrapView(final AdView adView) {
		FrameLayout parent = new ClickAwareWrapper(getContext(), getAdaptorListener(), getViewId(), NETWORK_NAME);
		parent.addView(adView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return parent;
	}

	@Override
	public String getNetworkName() {
		return NETWORK_NAME;
	}

	@Override
	public boolean supports(String featureName) {
		// Every feature is reported as supported.
		return true;
	}

	@Override
	public IRentavikAdaptor$RentavikAdType getAdType() {
		return mConfigurator.isInterstitial() ? IRentavikAdaptor$RentavikAdType.INTERSTITIAL_AD_TYPE : IRentavikAdaptor$RentavikAdType.BANNER_AD_TYPE;
	}

	/**
	 * Handles the interstitial ad.
	 */
	private void handleInterstitial() {
		Activity activity = (Activity) getContext();
		mInterstitialAd = new InterstitialAd(activity, mConfigurator.getAdPubId());

		mInterstitialAd.setAdListener(new AdmobAdaptor$AdmobListener(this));

		AdRequest adRequest = new AdRequest();
		configureAdRequest(adRequest);

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void precacheInterstitialAd() {
		mConfigurator.setPrefetchInterstitial(true);
		handleInterstitial();
	}

	/**
	 * Shows the cached interstitial request.
	 */
	@Override
	public void showPrecachedInterstitialAd() {
		// Shown at most once: the reference is cleared afterwards, so a repeat call does nothing
		// until another precache succeeds.
		if (mCachedInterstitialAd != null) {
			mCachedInterstitialAd.show();
			getAdaptorListener().didLoad(NETWORK_NAME, true);

			mCachedInterstitialAd = null;
		}

	}

	/**
	 * Handles the admob success event.
	 */
	final void handleInterstitialSuccess() {
		// The prefetch flag decides between showing now and keeping the ad for
		// showPrecachedInterstitialAd.
		if (!mConfigurator.isPrefetchInterstitial()) {
			mInterstitialAd.show();
			mInterstitialAd.stopLoading();
		} else {
			mCachedInterstitialAd = mInterstitialAd;
		}
	}

	@Override
	public void stop() {
		super.stop();
		// Only stops loading; neither ad is released here.
		if (mInterstitialAd != null) {
			mInterstitialAd.stopLoading();
		}
		if (mAdView != null) {
			mAdView.stopLoading();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases only the banner view; interstitials are not destroyed.
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

}
