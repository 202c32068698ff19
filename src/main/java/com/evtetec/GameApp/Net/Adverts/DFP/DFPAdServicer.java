/*
 * Registers itself with AdvertManager when constructed and, on the first Labor_Update tick, moves
 * from the create-and-cache state to standby and tells the native side through the advert bridge
 * that all ads are created. Every later tick does nothing. The lifecycle and ad-handling methods
 * have empty bodies or return fixed values: no cached ad, a null view, the on-demand handler id
 * and a reshow delay of 10.0.
 */
package com.evtetec.GameApp.Net.Adverts.DFP;

import android.util.Log;
import android.view.View;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.Adverts.I_Advertiser;
import com.evtetec.GameLib.Bridge.Net.Adverts.BridgeAdverts;

import org.json.JSONObject;

public class DFPAdServicer  implements I_Labor, I_Advertiser {

    private static final int STATE_CREATE_AND_CACHE_ADS = 0;
    private static final int STATE_STANDBY_TO_SUPPLY_REQUESTS = 1;

    /**
     * Starts in the create-and-cache state so that the first Labor_Update call sends the
     * all-ads-created notification once.
     */
    private int currentState = STATE_CREATE_AND_CACHE_ADS;

    public DFPAdServicer() {
        // Each constructed instance is registered, so creating a second one registers a second
        // servicer.
        AdvertManager.GetManager().RegisterServicer(this);
    }

    @Override
    public void Labor_AppStartup() {

    }

    @Override
    public void Labor_AppShutdown() {

    }

    @Override
    public void Labor_AppPause() {

    }

    @Override
    public void Labor_AppResume() {

    }

    @Override
    public void Labor_Update(float dt) {
        if (currentState == STATE_CREATE_AND_CACHE_ADS) {
            // The state is switched before the bridge is called, so the notification is not
            // repeated on later ticks, even if the bridge call throws.
            currentState = STATE_STANDBY_TO_SUPPLY_REQUESTS;
            //
            // notify the native side that all ads are created
            //
            BridgeAdverts advertBridge = BaseActivity.GetActivity().GetMetaLayout().GetAdvertBridge();
            String		TAGADM = "adm";
            Log.d(TAGADM, "before trigger all AdsCreated for jni");
            advertBridge.jniNotifyAllAdsCreated();
            Log.d(TAGADM, "after trigger all AdsCreated for jni");
        }
    }

    @Override
    public int Advert_GetHandlerId() {
        return ADVERT_HANDLER_ID_DFP_LoadOnDemand;
    }

    @Override
    public float Advert_GetMinimumReshowDelay() {
        return 10.0f;
    }

    @Override
    public void Advert_CacheAd(int adType, int adSlot, JSONObject jsonInfo) {
    }

    @Override
    public boolean Advert_HasCachedAd(int adType, int adSlot) {

        // Always false, so callers never see a cached ad for any type or slot.
        return false;
    }

    @Override
    public View Advert_GetAdView(int adType, int adSlot, JSONObject jsonInfo) {

        return null;
    }

    @Override
    public void Advert_UpdateAd(int adType, int adSlot, JSONObject jsonInfo) {
    }

    @Override
    public void Advert_HasAd(int adType, int adSlot) {

    }

    @Override
    public void Advert_ShowAdView(int adType, int adSlot) {
    }

    @Override
    public void Advert_HideAdView(int adType, int adSlot) {
    }

    @Override
    public void CheckRewardBalance() {
    }

    @Override
    public void SubtractCurrency(final String itemType, final int reductionAmount) {
    }
}
