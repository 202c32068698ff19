/*
 * Drives a fully set-up ActivitySkuGoogle under Robolectric and checks what the game's net bridges
 * report back. Each test calls bridge methods the way the engine would, mostly through
 * EngineCalls.callBack on bridges pulled out by reflection, then checks the results. Results are
 * read from three places: the engine calls EngineCalls recorded, the Android shadows (dialogs,
 * started activities, views), and the events held by the SwrveManager singleton. Link opening
 * happens off the main thread, so the helpers below poll with short sleeps instead of expecting
 * results at once.
 */
package com.evtetec.wheresmywater2_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dcpi.swrvemanager.SwrveManager;
import com.evtetec.GameApp.Display.Views.WalaberRenderer;
import com.evtetec.GameApp.Net.Adverts.AdvertListView;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.DisMoAnalytics.DisMoAnalyticals;
import com.evtetec.GameApp.Net.NetGeneral;
import com.evtetec.GameLib.Bridge.Net.Adverts.BridgeAdverts;
import com.evtetec.testing.EngineCalls;
import com.evtetec.testing.Laborers;
import com.evtetec.wheresmywater2_goo.DisMoReferralStore.DisMoReferralStore;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adverts, links, connectivity, analytics and the referral store, each driven from the engine's
 * call into its bridge (or from Android) in the running launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    /**
     * Rebuilt for every test in start() and torn down in finish(), so no activity outlives its
     * test.
     */
    private ActivityController<ActivitySkuGoogle> controller;
    private ActivitySkuGoogle activity;

    @Before
    public void start() {
        // Recording starts before the activity is built, so engine calls made during setup are
        // captured, such as the single analytics bridge init checked later.
        EngineCalls.record();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class);
        activity = controller.setup().get();
        // setup() runs create, start and resume; window focus is then given separately, as a
        // device would after the first resume.
        controller.windowFocusChanged(true);
    }

    @After
    public void finish() {
        // Winds the activity down in lifecycle order so the next test's activity starts from a
        // fresh controller.
        controller.pause().stop().destroy();
    }

    @Test
    public void screenAdsAskTheServicerAndReportNoFillToTheEngine() throws Exception {
        BridgeAdverts bridge = activity.GetMetaLayout().GetAdvertBridge();
        bridge.jniShowAd(7, "{\"placement\": ");   // malformed: the show goes on without the extra info
        bridge.jniShowAd(10, "{}");
        // Each show is answered with a no-fill notice that repeats its own placement id, in call
        // order; the malformed JSON for 7 still produces its notice.
        assertEquals(Arrays.asList("BridgeAdverts.jniNotifyAdEvent(4, 7, -1)", "BridgeAdverts.jniNotifyAdEvent(8, 10, -1)"),
                EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyAdEvent("));

        // The manager's own list is fetched once; later size checks see it change, so the hides
        // below are observed directly.
        List<?> entries = ReflectionHelpers.getField(AdvertManager.GetManager(), "listOfAds");
        bridge.jniShowAd(3, null);
        bridge.jniHideAd(3);
        // One show followed by one hide still leaves the entry in place: for 3, the count goes
        // from 1 to 1, and only the second hide brings it to 0.
        assertEquals(1, entries.size());
        bridge.jniHideAd(3);
        assertEquals(0, entries.size());
    }

    @Test
    public void pauseMenuShowsTheAdListAndHidesIt() {
        BridgeAdverts bridge = activity.GetMetaLayout().GetAdvertBridge();
        bridge.jniShowAd(2, "{}");
        List<View> lists = adLists();
        assertEquals(1, lists.size());
        assertEquals(View.VISIBLE, lists.get(0).getVisibility());

        bridge.jniHideAd(2);
        assertEquals(View.GONE, lists.get(0).getVisibility());
        bridge.jniHideAd(2);   // the second hide drops the list: the next show builds a new one
        bridge.jniShowAd(2, "{}");
        // The first list view stays in the hierarchy as GONE, so a rebuilt list is appended beside
        // it: index 0 is the old view and index 1 the new one.
        assertEquals(2, adLists().size());
        assertEquals(View.VISIBLE, adLists().get(1).getVisibility());
    }

    @Test
    public void firstLaborTickTellsTheEngineOnceThatAdsAreCreated() throws Exception {
        // Waits up to 100 × 20 ms = 2 s for the labor thread to send its first notice; it stops as
        // soon as one appears.
        for (int i = 0; i < 100 && EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyAllAdsCreated(").isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);   // several more ticks of the labor thread
        // After further ticks there is still exactly one notice, so later ticks must not repeat
        // it.
        assertEquals(1, EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyAllAdsCreated(").size());
    }

    @Test
    public void adDeepLinkReachesTheEngineOnTheNextFrame() throws Exception {
        // The renderer sits in the game view's first child; it is driven by hand because no GL
        // surface exists in the test.
        WalaberRenderer renderer = ReflectionHelpers.getField(game().getChildAt(0), "walRenderer");
        renderer.onSurfaceCreated(null, null);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);   // the display's first frames set the surface up
        }
        String url = "example://ads/PauseToLocationMapPopup?map=2";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Delivering the intent alone notifies nothing; the URL waits until a frame is drawn.
        assertTrue(EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyHandleUrl(").isEmpty());

        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("BridgeAdverts.jniNotifyHandleUrl(\"" + url + "\")"),
                EngineCalls.callsStartingWith("BridgeAdverts.jniNotifyHandleUrl("));
    }

    @Test
    public void openUrlAsksWithTheEngineTextsAndOpensOnlyOnYes() throws Exception {
        // The registered NetGeneral holds the bridge the engine would call; it is reused for all
        // three link calls below.
        Object bridge = ReflectionHelpers.getField(Laborers.registered(NetGeneral.class), "bridgeNetGeneral");
        EngineCalls.callBack(bridge, "jniOpenURL", "https://www.example.org/more");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title, message and button texts must match these exact strings.
        assertEquals("FB_REQUEST_TITLE", shadowOf(dialog).getTitle().toString());
        assertEquals("LINK_LEAVING_APP", shadowOf(dialog).getMessage().toString());
        assertEquals("NO", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Five tries, about 100 ms, is enough to show that choosing No starts nothing.
        assertNull(nextStartedActivity(5));

        EngineCalls.callBack(bridge, "jniOpenURL", "https://www.example.org/more");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("YES", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 2 s, because a Yes opens the link from a separate thread.
        Intent opened = nextStartedActivity(100);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/more", opened.getDataString());

        // This call shows no dialog; the next started activity is the view intent itself.
        EngineCalls.callBack(bridge, "jniOpenURLWithoutDialog", "https://www.example.org/direct");
        assertEquals("https://www.example.org/direct", nextStartedActivity(100).getDataString());
    }

    @Test
    public void connectivityCodesFollowTheDevicesNetwork() throws Exception {
        Object bridge = ReflectionHelpers.getField(Laborers.registered(NetGeneral.class), "bridgeNetGeneral");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        List<Object> codes = new ArrayList<>();
        // A null active network gives code 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetwork"));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, false));
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetwork"));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetwork"));
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetworkWithPermission"));   // nothing opens links yet
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers an activity that can take http VIEW intents; until this point the
        // permission-checking call returned 4 on Wi-Fi.
        packages.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, links);
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetworkWithPermission"));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        codes.add(EngineCalls.callBack(bridge, "jniIsConnectedToNetworkWithPermission"));
        // In order: no network 0, mobile 1, Wi-Fi 2, Wi-Fi with nothing to open links 4, Wi-Fi
        // with a link handler 2, and roaming mobile with a link handler 3.
        assertEquals(Arrays.<Object>asList(0, 1, 2, 4, 2, 3), codes);
    }

    @Test
    public void analyticsEventsReachTheSwrveWrapperAsTypedEvents() throws Exception {
        assertEquals(1, EngineCalls.callsStartingWith("BridgeDisMoAnalyticals.jniBridgeInit(").size());
        Object bridge = DisMoAnalyticals.GetAnalyticalsModule().GetCommBridge();
        // SwrveManager is a process-wide singleton, so only the events added after this count are
        // compared.
        int before = SwrveManager.getInstance().getLoggedEvents().size();
        EngineCalls.callBack(bridge, "jniLogEvent", "app_opened");
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "game_action", bundle("action", "level_won", "type", "win", "level", 12, "context", "world_1", "message", "3 stars"));
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "page_view", bundle("location", "map"));
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "navigation_action", bundle("button_pressed", "play", "from_location", "map", "to_location", "level"));
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "step_timing", bundle("elapsed_time", 1500, "location", "level", "context", ""));
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "ad_action", bundle("placement", "pause", "creative", "banner_1", "type", "click"));
        // user_info yields no event: seven calls produce the six events expected below.
        EngineCalls.callBack(bridge, "jniLogEventWithContext", "user_info", bundle("age", 30));
        // getLoggedEvents returns a copy, so it is fetched again after logging rather than reused
        // from the earlier call.
        List<?> logged = SwrveManager.getInstance().getLoggedEvents();
        // Values missing from a bundle come out as "" or 0. For example, page_view's location
        // "map" becomes the action, and step_timing's extra is always 0.
        assertEquals(Arrays.asList(
                "GenericAction{name=app_opened}",
                "ActionAnalytics{action=level_won, type=win, level=12, extra1=, extra2=, extra3=, context=world_1, message=3 stars}",
                "ActionAnalytics{action=map, type=, level=0, extra1=, extra2=, extra3=, context=, message=}",
                "NavigationActionAnalytics{buttonPressed=play, fromLocation=map, toLocation=level}",
                "TimingAnalytics{elapsedTime=1500, context=, extra=0, location=level}",
                "AdActionAnalytics{creative=banner_1, placement=pause, type=click}"),
                strings(logged.subList(before, logged.size())));
    }

    @Test
    public void referralStoreOpensTheStoreActivityWithItsExtras() throws Exception {
        Object bridge = ReflectionHelpers.getField(Laborers.registered(DisMoReferralStore.class), "bridgeReferralStore");
        EngineCalls.callBack(bridge, "jniShowReferralStore");
        // A single try suffices: the store activity is started on the main looper, not from
        // another thread.
        Intent store = nextStartedActivity(1);
        assertEquals(DMNReferralStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("https://cdn.example/mobilenetwork/referralstore/bootstrap/", store.getStringExtra("boot_url"));
        assertEquals("https://api.example/mobilenetwork/referralstore/v1/config", store.getStringExtra("gcs_url"));
        // Only the length of the user id is checked, not its value.
        assertEquals(36, store.getStringExtra("dmo_user_id").length());
        assertEquals("YOUR_APP_ID", store.getStringExtra("disney_id"));
        assertEquals(activity.getPackageName(), store.getStringExtra("app_id"));
    }

    private ViewGroup game() {
        // The game's root view is the first child of the window's content frame; both helpers
        // below search its children.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<View> adLists() {
        List<View> lists = new ArrayList<>();
        // Scans only direct children of the game view, so list views nested deeper would not be
        // counted.
        for (int i = 0; i < game().getChildCount(); i++) {
            if (game().getChildAt(i) instanceof AdvertListView) {
                lists.add(game().getChildAt(i));
            }
        }
        return lists;
    }

    /** The activity started next, waiting up to tries * 20 ms (links are opened from a new thread). */
    private static Intent nextStartedActivity(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            // Idling the main looper first runs anything posted to it, so an activity started by
            // posted work shows up in this same try.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        // Returns null after tries × 20 ms with nothing started, which is what the No case at 138
        // relies on.
        return null;
    }

    private static NetworkInfo network(int type, boolean roaming) {
        // A connected, available network of the given type with subtype 0; roaming is the only
        // value the tests vary.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        info.setRoaming(roaming);
        return info;
    }

    /**
     * Takes alternating keys and values. Integer values go in with putInt and everything else is
     * cast to String, so a value of any other type throws ClassCastException, and an odd count of
     * arguments runs past the end of the array.
     */
    private static Bundle bundle(Object... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Integer) {
                bundle.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
            } else {
                bundle.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
            }
        }
        return bundle;
    }

    /**
     * Turns events into their toString forms so the expected list can be written as plain text.
     */
    private static List<String> strings(List<?> events) {
        List<String> texts = new ArrayList<>();
        for (Object event : events) {
            texts.add(event.toString());
        }
        return texts;
    }

}
