/*
 * Checks how the launcher activity reacts to Android lifecycle calls, window focus, keys,
 * configuration changes, broadcasts, intents, activity results and sensor events, and to calls
 * from the engine. Each reaction is read from three sources: the engine calls recorded by
 * EngineCalls, the state of the live LaborThread, and Robolectric's shadows. Each test begins on
 * an activity that is set up and focused, and ends by tearing it down, so the counts below include
 * the resume that happens during setup.
 */
package com.evtetec.wheresmywater2_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Text.TextHelper;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeGameFlowEvents;
import com.evtetec.GameLib.Bridge.Text.BridgeTextL18Ning;
import com.evtetec.testing.EngineCalls;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.MigsHandlerGoogle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app shell's jobs, each on a started app (resumed, window focused) on a device with an
 * accelerometer, driven as Android or the engine drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private ActivityController<ActivitySkuGoogle> controller;
    private ActivitySkuGoogle activity;

    @Before
    public void startApp() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The accelerometer is added before the activity launches, so the activity finds one when
        // it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Cleared before setup, so the counts include the engine calls made during startup.
        EngineCalls.record();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class).setup();
        activity = controller.get();
        // Several tests depend on a focused window, for example focus loss and the audio flag.
        controller.windowFocusChanged(true);
    }

    @After
    public void finishApp() {
        controller.pause().stop().destroy();
    }

    @Test
    public void pauseStopsTheLaborersAndTheEngineAndResumeRestartsThem() {
        assertTrue(laborThreadRuns());
        controller.pause();
        assertFalse(laborThreadRuns());
        // One pause: setup resumed the app but never paused it.
        assertEquals(1, count("WalaberNativeChassis.jniWalaberChassisAppPause("));
        controller.resume();
        assertTrue(laborThreadRuns());
        // Two resumes: one from setup and one from this resume call.
        assertEquals(2, count("WalaberNativeChassis.jniWalaberChassisAppResume("));
    }

    @Test
    public void focusLossSuspendsTheLaborersAndAudioUntilFocusReturns() {
        controller.windowFocusChanged(false);
        assertFalse(laborThreadRuns());
        // Losing focus alone pauses the engine once, without any lifecycle pause.
        assertEquals(1, count("WalaberNativeChassis.jniWalaberChassisAppPause("));
        assertEquals("BridgeAudioAppInfo.jniAudioIsSafeToPlay(false)", EngineCalls.lastStartingWith("BridgeAudioAppInfo.jniAudioIsSafeToPlay("));
        controller.windowFocusChanged(true);
        assertTrue(laborThreadRuns());
        // Regaining focus resumes the engine a second time, after the resume from setup.
        assertEquals(2, count("WalaberNativeChassis.jniWalaberChassisAppResume("));
        assertEquals("BridgeAudioAppInfo.jniAudioIsSafeToPlay(true)", EngineCalls.lastStartingWith("BridgeAudioAppInfo.jniAudioIsSafeToPlay("));
    }

    @Test
    public void backKeyIsConsumedAndHandedToTheEngine() {
        // Both the down and the up events must be consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The engine hears of the Back key once for the pair, and the activity keeps running.
        assertEquals(1, count("BridgeKeyboardHandling.jniBackKeyPressed("));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void turningToLandscapeRequestsPortrait() {
        // A copy of the current configuration with only the orientation changed.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void installIdIsGeneratedOnceAndKeptAcrossStarts() {
        String first = activity.getPreferences(0).getString("installationId", "");
        // Throws if the stored value is not a well-formed UUID, which also rules out the empty
        // default.
        UUID.fromString(first);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ActivitySkuGoogle.class).setup();
        // The same id after a full teardown and relaunch, because it is read back from the
        // activity's preferences.
        assertEquals(first, controller.get().getPreferences(0).getString("installationId", ""));
    }

    @Test
    public void screenBroadcastsUpdateTheScreenReceiver() {
        BaseActivity.ScreenReceiver screen = null;
        // Takes the last ScreenReceiver among the application's registered receivers.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof BaseActivity.ScreenReceiver) {
                screen = (BaseActivity.ScreenReceiver) registered.broadcastReceiver;
            }
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered only when the main looper runs, so each is followed by idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.wasScreenPresent);
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.wasScreenPresent);
    }

    @Test
    public void deepLinkReachesTheAdvertManager() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/PauseToLocationMapPopup"));
        controller.newIntent(link);
        assertNull(link.getData()); // taken by AdvertManager.DealWithThisIntent
    }

    @Test
    public void purchaseResultReachesTheMigsHandlerAndOtherResultsDoNot() throws Exception {
        final List<Integer> handled = new ArrayList<>();
        // Replaces the activity's handler with one that records request codes instead of handling
        // them.
        ReflectionHelpers.setField(activity, "migsHandler", new MigsHandlerGoogle() {
            @Override
            public void MigsComRequest_HandleActivityResult(int requestCode, int resultCode, Intent data) {
                handled.add(requestCode);
            }
        });
        shadowOf(activity).callOnActivityResult(BaseActivity.CHILD_REQUEST_CODE__GOOGLE_IAP, Activity.RESULT_OK, new Intent());
        // Any other request code (here 7) must not reach the handler.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(BaseActivity.CHILD_REQUEST_CODE__GOOGLE_IAP), handled);
    }

    @Test
    public void accelerometerReadingsReachTheEngine() {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                new SensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0L, new float[] {0.5f, 9.75f, -1f}));
        assertEquals(Arrays.asList("BridgeSensorHandling.jniAccelerometerChanged(0.5, 9.75, -1)"),
                EngineCalls.callsStartingWith("BridgeSensorHandling.jniAccelerometerChanged("));
    }

    @Test
    public void textComesFromTheEngineAndPricesInTheCountrysCurrency() throws Exception {
        // The lookup returns the key itself as the text, and the engine is asked once for that
        // key.
        assertEquals("MENU_PLAY", TextHelper.GetLocalizedText("MENU_PLAY"));
        assertEquals(1, count("BridgeTextL18Ning.jniGetLocalizedText(\"MENU_PLAY\")"));
        String price = (String) EngineCalls.callBack(new BridgeTextL18Ning(), "jniFormatCurrencyForLocale", 1.99f, "GB");
        // Formatted for GB, so the pound sign and 1.99 must both appear.
        assertTrue(price, price.contains("£") && price.contains("1.99"));
    }

    @Test
    public void quitEventFromTheEngineMovesTheTaskToTheBack() throws Exception {
        BridgeGameFlowEvents bridge = new BridgeGameFlowEvents(BaseActivity.GetCoreData().GetGameFlowManager());
        // Event 3 from the engine must leave the task moved to the back.
        EngineCalls.callBack(bridge, "jniGameFlowEvent", 3);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    private static boolean laborThreadRuns() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only a live thread named LaborThread counts as the laborers running.
            if (thread.getName().equals("LaborThread") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static int count(String prefix) {
        return EngineCalls.callsStartingWith(prefix).size();
    }
}
