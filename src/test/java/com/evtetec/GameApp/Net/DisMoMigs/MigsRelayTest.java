/*
 * Drives the MIGS relay end to end under Robolectric. Each test starts the real game activity over
 * a MIGS folder that holds a factory profile and a store file, then calls the bridge's jni* entry
 * points as the engine does. It checks what reaches the engine through EngineCalls and what files
 * are left in the folder. The relay's calls to the engine are delivered as frames run, so
 * awaitEngine runs frames until the awaited call shows up. Billing and ads are reached through
 * private fields with ReflectionHelpers and fed or replaced where a test needs a service to
 * answer.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtetec.GameApp.Display.Views.WalaberGLView;
import com.evtetec.GameApp.Utils.ExperimentGuid;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;
import com.evtetec.testing.EngineCalls;
import com.evtetec.wheresmywater2_goo.ActivitySkuGoogle;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing.IabHelper;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing.PurchaseHandler_Google;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The MIGS relay's jobs, each started as the engine starts it: through the bridge's jniMigs*
 * callbacks, with the MIGS work files in place as the engine deploys them.
 */
@RunWith(RobolectricTestRunner.class)
public class MigsRelayTest {
    /**
     * Its two entries hold placeholder values, "0" and "null", which
     * profileIsRepairedModifiedAndReloaded expects a profile read to replace.
     */
    private static final String FACTORY_PROFILE = "{\"PlayerData__InstallDate\":{\"EventName\":\"InstallDate\",\"EventValue\":\"0\",\"EventStringValue\":\"0\"},"
            + "\"PlayerData__UserIdentifier\":{\"EventName\":\"UserIdentifier\",\"EventValue\":\"null\",\"EventStringValue\":\"null\"}}";
    private static final String STORE = "{\"storeItems\":[{\"internalId\":\"gems\",\"googleStoreId\":\"shop.gems\",\"category\":\"coins\",\"name\":\"Gems\",\"formattedPrice\":\"$0.99\"}]}";
    /**
     * Prefix of the call that pushes the store file to the engine; the full call quotes the file's
     * text as its one argument.
     */
    private static final String PUSH_STORE = "BridgeDisMoMigs.jniUpdateGameWithMigsStoreItems(";

    private File migs;
    private ActivityController<ActivitySkuGoogle> controller;
    private ActivitySkuGoogle activity;
    private BridgeDisMoMigs bridge;

    @Before
    public void startTheAppWithTheMigsFiles() throws Exception {
        migs = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "MIGS");
        migs.mkdirs();
        // Both files are written before the activity is built, since start-up reads them, and
        // recording starts before the build so start-up's own engine calls are kept.
        Files.write(new File(migs, "factory_profile.json").toPath(), FACTORY_PROFILE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(migs, "store.json").toPath(), STORE.getBytes(StandardCharsets.UTF_8));
        EngineCalls.record();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class);
        activity = controller.setup().get();
        controller.windowFocusChanged(true);
        bridge = MigsRelay.GetMigsModule().GetCommBridge();
        // Setup ends only once start-up has pushed the store, so every test begins after that
        // push.
        awaitEngine(PUSH_STORE);
    }

    @After
    public void finishTheApp() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startUpSeedsTheProfilePushesTheStoreAndTakesPricesFromBilling() throws Exception {
        // Start-up seeds profile.json as an exact copy of the factory profile.
        assertEquals(FACTORY_PROFILE, read("profile.json"));
        assertEquals(Collections.singletonList(PUSH_STORE + "\"" + STORE + "\")"), EngineCalls.callsStartingWith(PUSH_STORE));

        // Billing answers the price request that start-up made, as the Play Store does.
        Bundle details = new Bundle();
        // Billing's answer is fed in through the purchase handler's private field.
        details.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"shop.gems\",\"title\":\"Gem Pouch\",\"price\":\"$1.99\"}")));
        ((PurchaseHandler_Google) ReflectionHelpers.getField(activity.SkuQuery_GetMigsHandler(), "mSkuPurchaseHandler")).receiveItemInfo(details);
        // The store item whose googleStoreId is shop.gems takes billing's title and price, so
        // "Gems" becomes "Gem Pouch" and "$0.99" becomes "$1.99" in store.json.
        assertEquals(STORE.replace("Gems", "Gem Pouch").replace("$0.99", "$1.99"), read("store.json"));
    }

    @Test
    public void profileIsRepairedModifiedAndReloaded() throws Exception {
        // Reading the profile repairs it: the user identifier becomes the experiment guid, the
        // install date is no longer "0", a furthest-level entry is added, and the result is
        // written to profile.json.
        JSONObject profile = new JSONObject((String) EngineCalls.callBack(bridge, "jniMigsImmediateProfileGetProfile"));
        assertEquals(ExperimentGuid.GetGuid(activity), profile.getJSONObject("PlayerData__UserIdentifier").getString("EventStringValue"));
        assertFalse(profile.getJSONObject("PlayerData__InstallDate").getString("EventStringValue").equals("0"));
        assertTrue(profile.has("PlayerData__FurtherestNormalLevelOrder"));
        assertEquals(profile.toString(), read("profile.json"));
        assertEquals(profile.toString(), EngineCalls.callBack(bridge, "jniMigsImmediateProfileResetAndRetrieveProfile"));

        // Modify, flush, reset and reload run in that order, and the test expects one profile push
        // holding the repaired profile plus Settings__Music.
        EngineCalls.callBack(bridge, "jniMigsRequestProfileModify", "{\"Settings__Music\":\"off\"}");
        EngineCalls.callBack(bridge, "jniMigsRequestProfileFlush");
        EngineCalls.callBack(bridge, "jniMigsRequestProfileReset");
        EngineCalls.callBack(bridge, "jniMigsRequestProfileReload");
        profile.put("Settings__Music", "off");
        assertEquals(Collections.singletonList("BridgeDisMoMigs.jniUpdateGameWithMigsProfile(\"" + profile + "\")"),
                awaitEngine("BridgeDisMoMigs.jniUpdateGameWithMigsProfile("));
        assertEquals(profile.toString(), read("profile.json"));
    }

    @Test
    public void storeItemsArePulledPushedAndLookedUpOneByOne() throws Exception {
        // The immediate store getter returns store.json's text unchanged.
        assertEquals(STORE, EngineCalls.callBack(bridge, "jniMigsImmediateStoreGetStoreItemsInfo"));
        // Recording starts again here so that the single store push checked at the end is the one
        // from the reload request, not start-up's.
        EngineCalls.record();
        EngineCalls.callBack(bridge, "jniMigsRequestStoreReloadStoreItems");
        EngineCalls.callBack(bridge, "jniMigsRequestStoreGetSingleStoreItem", "gems");
        // The single-item answer carries the item's JSON object as text, e.g.
        // {"internalId":"gems",...}, after the quoted internal id.
        String item = new JSONObject(STORE).getJSONArray("storeItems").getString(0);
        assertEquals(Collections.singletonList("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreSingleItemInfoResult(\"gems\", \"" + item + "\")"),
                awaitEngine("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreSingleItemInfoResult("));
        // Checked without waiting: the reload, asked first, is expected to have pushed by the time
        // the later single-item answer arrived.
        assertEquals(Collections.singletonList(PUSH_STORE + "\"" + STORE + "\")"), EngineCalls.callsStartingWith(PUSH_STORE));
    }

    @Test
    public void purchaseGoesToBillingUnderItsStoreIdBehindTheBusyIndicator() throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Main"), web);
        final List<String> billed = new ArrayList<>();
        Object purchases = ReflectionHelpers.getField(activity.SkuQuery_GetMigsHandler(), "mSkuPurchaseHandler");
        // The wrapped helper records the SKU it is asked to bill, then runs the real purchase
        // flow.
        ReflectionHelpers.setField(purchases, "mHelper", new IabHelper(activity, null) {
            @Override
            public void launchPurchaseFlow(Activity a, String sku, int code, OnIabPurchaseFinishedListener done, String extra) {
                billed.add(sku);
                super.launchPurchaseFlow(a, sku, code, done, extra);
            }
        });
        EngineCalls.record();
        EngineCalls.callBack(bridge, "jniMigsRequestPurchaseProduct", "gems");
        awaitEngine("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductPurchased(");
        // Billing sees the store id shop.gems, while the engine asks with, and hears back about,
        // the internal id gems.
        assertEquals(Collections.singletonList("shop.gems"), billed);
        // The busy popup is shown and hidden before the purchase result, which here reports false,
        // false for the internal id.
        assertEquals(Arrays.asList("BridgeDisMoMigs.jniShowDownloadingPopup()", "BridgeDisMoMigs.jniHideDownloadingPopup()",
                "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductPurchased(false, false, \"gems\")"),
                EngineCalls.callsStartingWith("BridgeDisMoMigs."));
    }

    @Test
    public void restoreReportsNothingToRestore() throws Exception {
        EngineCalls.callBack(bridge, "jniMigsRequestRestorePurchases");
        // A restore with no purchases yields exactly one nothing-to-restore notice.
        assertEquals(1, awaitEngine("BridgeDisMoMigs.jniNotifyNewMigsInfoStoreNothingToRestore()").size());
    }

    @Test
    public void requestsWithoutAServiceAnswerAndLeaveTheQueueMoving() throws Exception {
        EngineCalls.record();
        // Six requests go to services with no backend; only leaderboard and customer care answer,
        // and the others must not hold up the calls queued after them.
        EngineCalls.callBack(bridge, "jniMigsRequestLeaderboardGetInfo", "{\"FieldNames\":\"score\",\"NumEntries\":10}");
        EngineCalls.callBack(bridge, "jniMigsRequestRewardsGetBalance");
        EngineCalls.callBack(bridge, "jniMigsRequestRewardsConsume", 5);
        EngineCalls.callBack(bridge, "jniMigsRequestGiftsConsume", 1);
        EngineCalls.callBack(bridge, "jniMigsRequestProfileSynthID", "android");
        EngineCalls.callBack(bridge, "jniMigsRequestCustCareSendEmail", "{}");
        awaitEngine("BridgeDisMoMigs.jniNotifyNewMigsInfoCustCareEmailResult(");
        awaitEngine("BridgeDisMoMigs.jniNotifyNewMigsInfoLeaderboard(");
        List<String> answers = EngineCalls.callsStartingWith("BridgeDisMoMigs.");
        // Sorted because the test fixes only the two answers' content, not their order.
        Collections.sort(answers);
        assertEquals(Arrays.asList("BridgeDisMoMigs.jniNotifyNewMigsInfoCustCareEmailResult(true)", "BridgeDisMoMigs.jniNotifyNewMigsInfoLeaderboard(null)"), answers);
    }

    @Test
    public void missingProfileOrStoreFileGivesTheEngineAnEmptyObjectAndAMissingFolderFailsInitialization() throws Exception {
        new File(migs, "profile.json").delete();
        new File(migs, "store.json").delete();
        // With the files gone, each immediate getter gives the engine "{}" instead of failing.
        assertEquals("{}", EngineCalls.callBack(bridge, "jniMigsImmediateProfileGetProfile"));
        assertEquals("{}", EngineCalls.callBack(bridge, "jniMigsImmediateProfileResetAndRetrieveProfile"));
        assertEquals("{}", EngineCalls.callBack(bridge, "jniMigsImmediateStoreGetStoreItemsInfo"));

        // The folder is emptied first because File.delete only removes an empty directory; with
        // the folder gone, MIGS initialization returns false.
        for (File file : migs.listFiles()) {
            file.delete();
        }
        assertTrue(migs.delete());
        assertFalse(activity.SkuQuery_GetMigsHandler().MigsCom_InitializeMigs());
    }

    @Test
    public void adsAreSetUpAndARewardEarnedAwayReachesTheEngineWhenFocusReturns() throws Exception {
        EngineCalls.record();
        bridge.jniMigsRequestInitRewardVideo(12, "en", 0);
        // Idling the main looper for 1 ms runs what the init request posted, after which one init
        // call has reached the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, EngineCalls.callsStartingWith("BridgeDisMoMigs.jniRewardVideoInit(").size());
        assertFalse(bridge.jniMigsQueryVideoAdAvailability("coins"));
        bridge.jniMigsShowPostGameInterstitial();

        // The ad network fills the next video and rewards it while the game is in the background.
        final RewardedVideoAdListener listener = (RewardedVideoAdListener) ReflectionHelpers.getField(ReflectionHelpers.getField(bridge, "mRV"), "listener");
        // The real ad's listener is kept, and the ad is swapped for a proxy whose isLoaded answers
        // true and whose show rewards at once.
        ReflectionHelpers.setField(bridge, "mRV", Proxy.newProxyInstance(RewardedVideoAd.class.getClassLoader(), new Class<?>[] {RewardedVideoAd.class},
                (ad, method, args) -> {
                    if (method.getName().equals("show")) {
                        listener.onRewarded(null);
                    }
                    return method.getName().equals("isLoaded");
                }));
        // With focus lost the video request succeeds but the reward is held back; it reaches the
        // engine once, with its placement "coins", when focus returns.
        controller.windowFocusChanged(false);
        assertTrue(bridge.jniMigsRequestVideoAd("coins"));
        assertTrue(EngineCalls.callsStartingWith("BridgeDisMoMigs.jniRewardVideoCompleted(").isEmpty());
        controller.windowFocusChanged(true);
        assertEquals(Collections.singletonList("BridgeDisMoMigs.jniRewardVideoCompleted(\"coins\")"),
                EngineCalls.callsStartingWith("BridgeDisMoMigs.jniRewardVideoCompleted("));
    }

    @Test
    public void aRecreatedActivityAsksForAdsItNeverCreatedWithoutCrashing() throws Exception {
        bridge.jniMigsRequestInitRewardVideo(12, "en", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Recreating the activity makes a new bridge, whose ad calls must run without the ads it
        // never created.
        controller.recreate();
        activity = controller.get();
        BridgeDisMoMigs next = MigsRelay.GetMigsModule().GetCommBridge();
        assertFalse(next == bridge);
        try {
            next.jniMigsRequestInitRewardVideo(12, "en", 0);
            next.jniMigsShowPostGameInterstitial();
            assertTrue(next.jniMigsRequestVideoAd("coins"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The static interstitial flag is reset whatever the outcome, so it does not carry
            // into other tests.
            ReflectionHelpers.setStaticField(BridgeDisMoMigs.class, "interstitialsCreated", false);
        }
    }

    /** Shows frames, as the display does, until the engine has had a call starting with prefix. */
    private List<String> awaitEngine(String prefix) throws InterruptedException {
        // The GL view is the first child of the first child of the content view.
        WalaberGLView view = (WalaberGLView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // It runs at most 200 frames 25 ms apart, about 5 s, then returns what it has, possibly an
        // empty list, so a missing call fails an assertion instead of hanging.
        for (int frame = 0; frame < 200 && EngineCalls.callsStartingWith(prefix).isEmpty(); frame++) {
            view.RenderCommand_ExecuteAll();
            Thread.sleep(25);
        }
        return EngineCalls.callsStartingWith(prefix);
    }

    /**
     * Reads a whole file from the MIGS folder as UTF-8.
     */
    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(migs, name).toPath()), StandardCharsets.UTF_8);
    }


}
