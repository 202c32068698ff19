/*
 * Answers the base activity's I_QuerySkuCapabilities queries for the Google build: the SKU id,
 * cached SkuMetaConfig and AppPackageInfo objects, and the worker modules to register.
 * SkuQuery_RegisterWorkerModules creates the MigsHandlerGoogle, attaches it to the app flow
 * manager and keeps it, so SkuQuery_GetMigsHandler returns null before that call.
 * setBridgeDisMoMigs must be called before any window focus change, since onWindowFocusChanged
 * uses the bridge with no null check. Messages posted to the UI handler are logged and dropped.
 */
package com.evtetec.wheresmywater2_goo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Activities.Info.AppPackageInfo;
import com.evtetec.GameApp.Activities.SKUz.I_QuerySkuCapabilities;
import com.evtetec.GameApp.Activities.SKUz.SkuMetaConfig;
import com.evtetec.GameApp.App.Data.AppDataInstance;
import com.evtetec.GameApp.App.Worker.AppWorker;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.DisMoAnalytics.DisMoAnalyticals;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;
import com.evtetec.wheresmywater2_goo.DisMoReferralStore.DisMoReferralStore;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.MigsHandlerGoogle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivitySkuGoogle
        extends BaseActivity
        implements I_QuerySkuCapabilities
{
    /* Fields */
    private AppPackageInfo      appPackageInfo_skuG             = null;
    private SkuMetaConfig       skuMetaConfig                   = null;
    private MigsHandlerGoogle   migsHandler                     = null;

    /**
     * Created with the activity, so it is bound to the looper of the thread that builds the
     * activity; it only logs each message it receives.
     */
    private final Handler       uiMsgQueue                      = new MessageHandler();
    private BridgeDisMoMigs mBridgeDisMoMigs;

    /* Private Types */
    private class MessageHandler                        extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            final int       uiMsgID;

            uiMsgID = msg.what;
            logASG.warn("Ignoring message ID: " + msg.what);
        }
    }

    /**
     * Set after uiMsgQueue in field order, but the handler reads it only when it handles a
     * message, and by then construction has finished.
     */
    private final Logger    logASG      = LoggerFactory.getLogger(getClass());


    /* Code */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("ActivitySkuGoogle", "ActivitySkuGoogle onCreate");
        Intent intent = getIntent();
        Log.i("ActivitySkuGoogle", "Intent is: " + intent);
        // The notification id is logged only when the launching intent carries that extra.
        if (intent.hasExtra("notificationId")) {
            Log.i("ActivitySkuGoogle", "Launched from notification id" + intent.getStringExtra("notificationId"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child)
    {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The banner ad is hidden on every focus change, whether focus is gained or lost; the
        // bridge is told only when focus is gained.
        mBridgeDisMoMigs.jniHideBannerAd();
        if (hasFocus)
            mBridgeDisMoMigs.notifyActivityHasFocus();
    }

    @Override
    public
    SkuMetaConfig
                SkuQuery_GetSkuMetaData()
    {
        int     skuHandle;
        String  linkRateApp;
        String  linkVisitApp;
        String  bundleInfoTag;

        // Built on the first call and cached, so each later call returns the same object:
        // SKU_GOOGLE handle, one link for both rating and visiting, and an empty bundle tag.
        if (skuMetaConfig == null)
        {
            skuHandle           = SKU_GOOGLE;
            linkRateApp         = "http://games.example/";
            linkVisitApp        = "http://games.example/";
            bundleInfoTag       = "";
            skuMetaConfig       = new SkuMetaConfig(skuHandle, linkRateApp, linkVisitApp, bundleInfoTag);
        }

        return (skuMetaConfig);
    }

    @Override
    public
    AppPackageInfo
                SkuQuery_GetPackageInfo()
    {
        // Built from this activity on the first request, then reused.
        if (appPackageInfo_skuG == null)
            appPackageInfo_skuG = new AppPackageInfo(this);

        return (appPackageInfo_skuG);
    }

    @Override
    public void SkuQuery_RegisterWorkerModules(AppDataInstance appData, AppWorker appWorker)
    {
        super.SkuQuery_RegisterWorkerModules(appData, appWorker);   // don't neglect this

        appWorker.RegisterLaborer(new DisMoAnalyticals(), false);

        // Kept so that SkuQuery_GetMigsHandler can return it; a second registration call replaces
        // it with a new handler.
        migsHandler = new MigsHandlerGoogle();
        appData.GetAppFlowManager().AttachEarlobe(migsHandler);


        appWorker.RegisterLaborer(new DisMoReferralStore(), false);
    }

    @Override
    public I_CommonMigsHandler SkuQuery_GetMigsHandler() {
        // Null until SkuQuery_RegisterWorkerModules has run.
        return this.migsHandler;
    }

    @Override
    public
    void        SkuQuery_RegisterAdvertisers(AdvertManager advertMgr)  { }

    @Override
    public
    int                 SkuQuery_WhichSkuAreYou()
    {
        return (SKU_GOOGLE);
    }

    public void setBridgeDisMoMigs(BridgeDisMoMigs bridge) {
        mBridgeDisMoMigs = bridge;
    }
}
