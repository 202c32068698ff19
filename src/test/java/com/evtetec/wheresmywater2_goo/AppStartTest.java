/*
 * Starts the launcher activity and focuses it, checks everything startup produced, then unfocuses
 * it and tears it down. The checks cover startup and shutdown as seen through recorded engine
 * calls, files written under the data directory, the view tree, and preferences. A single
 * recording spans the whole run, so every count in the test covers both startup and shutdown.
 */
package com.evtetec.wheresmywater2_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.GameApp.Display.Views.WalaberGLView;
import com.evtetec.testing.EngineCalls;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does (the Application from the manifest, then the launcher activity
 * through its whole lifecycle) and checks what startup produces. This is also the README's start
 * command: its output shows the app's log and every call that reaches the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsRunsAndShutsDownThroughTheEngine() throws Exception {
        EngineCalls.record();
        ActivityController<ActivitySkuGoogle> controller = Robolectric.buildActivity(ActivitySkuGoogle.class);
        ActivitySkuGoogle activity = controller.setup().get();
        controller.windowFocusChanged(true);

        Context app = RuntimeEnvironment.getApplication();
        String dataDir = app.getApplicationInfo().dataDir;
        List<String> startup = EngineCalls.callsStartingWith("WalaberNativeChassis.jniWalaberChassisStartup(");
        assertEquals(1, startup.size());
        // The last two startup arguments are the MIGS and GCS directories under the data
        // directory.
        assertTrue(startup.get(0), startup.get(0).endsWith("\"" + dataDir + "/MIGS\", \"" + dataDir + "/GCS\")"));
        assertEquals(1, EngineCalls.callsStartingWith("WalaberNativeChassis.jniWalaberChassisAppResume(").size());
        assertEquals("BridgeAudioAppInfo.jniAudioIsSafeToPlay(true)", EngineCalls.lastStartingWith("BridgeAudioAppInfo.jniAudioIsSafeToPlay("));

        // Written during startup and must contain the storeItems key.
        String store = new String(Files.readAllBytes(new File(dataDir, "MIGS/store_ReadOnlyForAnalytics.json").toPath()), "UTF-8");
        assertTrue(store, store.contains("\"storeItems\""));

        // The first child of the content view is the game layout; its first child must be the
        // visible GL view.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(game.getChildAt(0) instanceof WalaberGLView);
        assertEquals(View.VISIBLE, game.getChildAt(0).getVisibility());
        assertFalse(activity.getPreferences(0).getString("installationId", "").isEmpty());

        // Focus is lost before the teardown, so the engine gets exactly one pause-menu request,
        // one pause and one shutdown.
        controller.windowFocusChanged(false);
        controller.pause().stop().destroy();
        assertEquals(1, EngineCalls.callsStartingWith("BridgeAppFocusEvents.jniAppLostFocusPleaseShowPauseMenu(").size());
        assertEquals(1, EngineCalls.callsStartingWith("WalaberNativeChassis.jniWalaberChassisAppPause(").size());
        assertEquals(1, EngineCalls.callsStartingWith("WalaberNativeChassis.jniWalaberChassisShutdown(").size());
    }
}
