/*
 * Shows an interstitial from a response body that holds either a VAST document or HTML.
 * extractExtras looks for a complete VAST element, trims the response to it and sets isVast.
 * Otherwise it rewrites fixed 768x1024 layout markup so the creative fills the screen, and reads
 * the scroll and URL extras. preRenderHtml then either prepares the video through a VastManager,
 * whose callback reports load or failure to the listener, or pre-renders the HTML.
 * showInterstitial launches the matching activity, so the three must run in that order.
 */
package com.mopub.mobileads;

import android.net.Uri;

import com.mopub.common.CacheService;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.factories.VastManagerFactory;
import com.mopub.mobileads.util.vast.VastManager;
import com.mopub.mobileads.util.vast.VastManager.VastManagerListener;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.util.Map;

class DisneyVastVideoInterstitial extends ResponseBodyInterstitial
        implements VastManagerListener {

    private String mResponse;
    private VastVideoConfiguration mVastVideoConfiguration;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private VastManager mVastManager;
    private boolean mIsScrollable;
    private String mRedirectUrl;
    private String mClickthroughUrl;
    private boolean isVast = false;

    @Override
    protected void extractExtras(final Map<String, String> serverExtras) {
        // The body is URL-decoded first, so percent-encoded markup becomes plain text that the tag
        // searches below can match.
        mResponse = Uri.decode(serverExtras.get("Html-Response-Body"));
        
        // Only the exact spellings VAST or vast pass this gate; inside it, the opening and closing
        // tags are found case-insensitively.
        if(mResponse.contains("VAST") || mResponse.contains("vast")) {
            // Keep only the <vast>...</vast> part of the response
            int startIndex = mResponse.toLowerCase().indexOf("<vast");
            if(startIndex != -1) {
                // Example: for "abc<VAST v><Ad/></VAST>xyz" startIndex is 3, endIndex is 13 within
                // this substring, and the kept text is the first 20 characters, "<VAST
                // v><Ad/></VAST>".
                String vastResponse = mResponse.substring(startIndex);
                int endIndex = vastResponse.toLowerCase().indexOf("</vast>");
                if(endIndex != -1) {
                    mResponse = vastResponse.substring(0, endIndex + "</vast>".length());
                    // If either tag is missing, isVast stays false and the whole body is treated
                    // as HTML.
                    isVast = true;
                }
            }
        }
        // The scroll flag and redirect and clickthrough URLs are read only on this HTML path; for
        // VAST they stay null or false.
        if (!isVast) {
            // Let fixed-size HTML creatives fill the screen
            if(mResponse.contains(".mp_center { position: fixed; top: 50%; left: 50%; margin-left: -384px !important; margin-top: -512px !important; }")) {
                mResponse = mResponse.replace(".mp_center { position: fixed; top: 50%; left: 50%; margin-left: -384px !important; margin-top: -512px !important; }",".mp_center {margin:auto auto;text-align:center;}") ;
            }
            
            if(mResponse.contains("width=device-width, initial-scale=1.0")) {
                mResponse = mResponse.replace("width=device-width, initial-scale=1.0", "width=device-width, height=device-height, initial-scale=1.0");
            }
            
            if(mResponse.contains("width=\"768\"")) {
                MoPubLog.d("found width tag");
                mResponse = mResponse.replace("width=\"768\"", "width=\"100%\"");
            }
            
            if(mResponse.contains("height=\"1024\"")) {
                MoPubLog.d("found height tag");
                mResponse = mResponse.replace("height=\"1024\"", "height=\"100%\"");
            }
            
            // Boolean.valueOf yields true only for "true" in any case; a missing or other value
            // gives false.
            mIsScrollable = Boolean.valueOf(serverExtras.get("Scrollable"));
            mRedirectUrl = serverExtras.get("Redirect-Url");
            mClickthroughUrl = serverExtras.get("Clickthrough-Url");
        }
    }

    @Override
    protected void preRenderHtml(CustomEventInterstitialListener customEventInterstitialListener) {
        // The listener is stored only here, because onVastVideoConfigurationPrepared reports
        // through it later.
        if (isVast) {
            mCustomEventInterstitialListener = customEventInterstitialListener;
    
            // Video playback needs the disk cache; if it can't be set up, loading fails at once
            // and no VastManager is created.
            if (!CacheService.initializeDiskCache(mContext)) {
                mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);
            } else {
                mVastManager = VastManagerFactory.create(mContext);
                // The result comes back through onVastVideoConfigurationPrepared, since this
                // object is passed as the listener.
                mVastManager.prepareVastVideoConfiguration(mResponse, this);
            }
        } else {
            MoPubActivity.preRenderHtml(mContext, customEventInterstitialListener, mResponse);
        }
    }

    @Override
    public void showInterstitial() {
        if (isVast) {
            MraidVideoPlayerActivity.startVast(mContext, mVastVideoConfiguration, mAdConfiguration);
        } else {
            MoPubActivity.start(mContext, mResponse, mIsScrollable, mRedirectUrl, mClickthroughUrl, mAdConfiguration);
        }
    }

    @Override
    public void onInvalidate() {
        // mVastManager is null for HTML creatives or when cache setup failed, so a pending VAST
        // preparation is cancelled only if one was started.
        if (mVastManager != null) {
            mVastManager.cancel();
        }
        super.onInvalidate();
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastVideoConfiguration vastVideoConfiguration) {
        // A null configuration means the video could not be prepared, and it is reported as a
        // download error.
        if (vastVideoConfiguration == null) {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_DOWNLOAD_ERROR);
        } else {
           mVastVideoConfiguration = vastVideoConfiguration;
           mCustomEventInterstitialListener.onInterstitialLoaded();
        }
    }

    @Deprecated
    String getVastResponse() {
        return mResponse;
    }

    @Deprecated
    void setVastManager(VastManager vastManager) {
        mVastManager = vastManager;
    }
}
