/*
 * Relays Millennial ad callbacks to a wrapped listener. Overlay and caching-start events pass
 * straight through, while returned, failed and caching-completed events go to the base class's
 * success and fail methods, and the invoke implementations report results to the listener.
 * mCachedView links the two paths: it holds a successfully cached view so that the success path
 * reports caching completion instead of a returned ad.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.n;

/**
 * Class for adapting Millennial callbacks to lifecycle callbacks.
 */
final class MillennialLifecycleAdaptor extends AbstractLifecycleAdaptor<MMAdView>
        implements n {
    /*
     * Listener
     */
    private final n mListener;

	/*
     * Reference to cached view
	 */
    private MMAdView mCachedView;

    /**
     * The base class receives the view name with a fixed suffix appended.
     */
    MillennialLifecycleAdaptor(final n listener, final String viewName) {
        super(viewName + " MillenialLifecycleAdaptor");
        mListener = listener;
    }

    @Override
    protected void invokeFailImpl(final MMAdView view, final Object... params) {
        mListener.MMAdFailed(view);
    }

    @Override
    protected void invokeSuccessImpl(final MMAdView view,
            final Object... params) {
		// With no cached view, a success is a plain ad return; otherwise the cached view is
		// cleared before the listener is called, so it is reported once, always with a true
		// success flag.
		if (mCachedView == null) {
			mListener.MMAdReturned(view);
		} else {
			final MMAdView tmp = mCachedView;
			mCachedView = null;
			mListener.MMAdCachingCompleted(tmp, true);
		}
    }

    @Override
    public void MMAdClickedToOverlay(final MMAdView adView) {
        mListener.MMAdClickedToOverlay(adView);

    }

    @Override
    public void MMAdFailed(final MMAdView adView) {
        fail(adView);

    }

    @Override
    public void MMAdOverlayLaunched(final MMAdView adView) {
        mListener.MMAdOverlayLaunched(adView);

    }

    @Override
    public void MMAdReturned(final MMAdView adView) {
        success(adView);
    }

    @Override
    public void MMAdRequestIsCaching(final MMAdView adView) {
		mListener.MMAdRequestIsCaching(adView);
    }

    @Override
    public void MMAdCachingCompleted(final MMAdView adView,
            final boolean success) {
		// Only a successful caching result is remembered, which steers invokeSuccessImpl to the
		// caching-completed callback.
		mCachedView = success ? adView : null;

		if (success) {
			success(adView, success);
		} else {
			mCachedView = null;
			fail(adView, success);
		}
    }
}
