/*
 * Decorates an adaptor factory so that initialize reaches the wrapped factory only on its first
 * call, and later calls are dropped whatever map they carry. All other methods pass straight
 * through to the wrapped factory unchanged.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * {@link IAdaptorFactory} instance wrapper class.<br>
 * <a><b>NOTICE:</b> Wrapper is used to prevent multiple calls of
 * {@link IAdaptorFactory#initialize(Map)} method, which should be called only
 * once.</a>
 */
class AdaptorFactoryWrapper implements IAdaptorFactory {

    private static final LoggerExt LOG = LoggerExt.getInstance();
    
    private static final String TAG = AdaptorFactoryWrapper.class
                    .getSimpleName();

    private final IAdaptorFactory mFactory;

    /**
     * Set only after the wrapped initialize returns, so if it throws, the flag stays false and the
     * next call retries.
     */
    private boolean mInitialized;

    AdaptorFactoryWrapper(final IAdaptorFactory factory) {
        mFactory = factory;
    }

    @Override
    public void initialize(final Map data) {
        if (!mInitialized) {
            LOG.logDebug(TAG, "Initializing {0}", mFactory.toString());
            mFactory.initialize(data);
            mInitialized = true;
        }
    }

    @Override
    public IRentavikAdaptor createAdaptor(final Map data) {
        // Nothing here checks that initialize ran first; ordering is left to callers.
        return mFactory.createAdaptor(data);
    }

    @Override
    public void destroy() {
        mFactory.destroy();
    }

    @Override
    public String getAdaptorVersion() {
        return mFactory.getAdaptorVersion();
    }

    @Override
    public String getSdkVersion() {
        return mFactory.getSdkVersion();
    }

}
