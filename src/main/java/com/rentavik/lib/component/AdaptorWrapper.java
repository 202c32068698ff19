/*
 * Pairs an adaptor with a factory so that each transaction start first asks the factory to
 * initialize with the same data map and then starts the adaptor. Every other adaptor method
 * forwards unchanged to the adaptor. Click tracking is exposed only when the wrapped adaptor
 * implements it itself.
 */
package com.rentavik.lib.component;

import android.view.View;

import com.rentavik.lib.feature.networks.IAdaptorFactory;

import java.util.Map;

/**
 * {@link IRentavikAdaptor} instance wrapper class.
 */
class AdaptorWrapper implements IRentavikAdaptor, IClickTracker {

    private final IRentavikAdaptor mAdaptor;
    
    /**
     * Shared across adaptors from the same factory, so it must tolerate repeated initialize calls,
     * as the initialize-once factory wrapper does.
     */
    private final IAdaptorFactory mFactory;

    /**
     * Instantiate wrapper class. Wrapper is used to isolate
     * {@link IAdaptorFactory} instance (that has
     * {@link IAdaptorFactory#initialize(Map)} method that should be called for
     * sole time).
     * 
     * @param adaptor - {@link IRentavikAdaptor} instance
     * @param factory - {@link IAdaptorFactory} wrapper
     */
    AdaptorWrapper(final IRentavikAdaptor adaptor, final IAdaptorFactory factory) {
        mAdaptor = adaptor;
        mFactory = factory;
    }

    @Override
    public void startTransaction(final Map data) {
        // Called on every transaction start, before the adaptor starts, so the factory is ready
        // when the adaptor needs it.
        mFactory.initialize(data);
        mAdaptor.startTransaction(data);
    }

    @Override
    public void destroy() {
        // Destroys only the adaptor; the factory is not destroyed here.
        mAdaptor.destroy();
    }

    @Override
    public void pause() {
        mAdaptor.pause();
    }

    @Override
    public void stop() {
        mAdaptor.stop();
    }

    @Override
    public void resume() {
        mAdaptor.resume();
    }

    @Override
    public View getNewAd() {
        return mAdaptor.getNewAd();
    }

    @Override
    public View precacheAd() {
        return mAdaptor.precacheAd();
    }

    @Override
    public void setAdaptorListener(final IRentavikAdaptorListener listener) {
        mAdaptor.setAdaptorListener(listener);
    }

    @Override
    public String getNetworkName() {
        return mAdaptor.getNetworkName();
    }

    @Override
    public void startViewSession() {
        mAdaptor.startViewSession();
    }

    @Override
    public void endViewSession() {
        mAdaptor.endViewSession();
    }

    @Override
    public boolean supports(final String feature) {
        return mAdaptor.supports(feature);
    }

    @Override
    public RentavikAdType getAdType() {
        return mAdaptor.getAdType();
    }

    @Override
    public void precacheInterstitialAd() {
        mAdaptor.precacheInterstitialAd();
    }

    @Override
    public void showPrecachedInterstitialAd() {
        mAdaptor.showPrecachedInterstitialAd();
    }
    
    @Override
    public void endTransaction(final TransactionCode transactionCode) {
        mAdaptor.endTransaction(transactionCode);
    }

    @Override
    public ITrackClickResponseHandler getResponseHandler() {
        // Stays null when the wrapped adaptor does not implement IClickTracker, so callers must
        // handle a null handler.
        ITrackClickResponseHandler result = null;
        if (mAdaptor instanceof IClickTracker) {
            result = ((IClickTracker) mAdaptor).getResponseHandler();
        }
        return result;
    }

}
