/*
 * Launches the splash activity and checks the background colour of its layout's root view, and
 * that AppCoreFoundation returns this exact instance under ACT_TAG_SPLASHACTIVITY while it lives.
 */
package com.evtetec.wheresmywater2_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.evtetec.GameApp.App.Data.AppCoreFoundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashGoogleTest {

    @Test
    public void splashShowsItsLayoutAndIsTrackedUnderTagZeroUntilDestroyed() {
        AppCoreFoundation app = (AppCoreFoundation) RuntimeEnvironment.getApplication();
        ActivityController<ActivitySplashGoogle> controller = Robolectric.buildActivity(ActivitySplashGoogle.class).setup();
        ActivitySplashGoogle splash = controller.get();

        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(0xFF1E6FB8, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // assertSame checks identity, not just the type.
        assertSame(splash, app.FindActivity(AppCoreFoundation.ACT_TAG_SPLASHACTIVITY));

        controller.pause().stop().destroy();
        // After destroy the lookup yields null, so destroying the activity removes it from
        // tracking.
        assertNull(app.FindActivity(AppCoreFoundation.ACT_TAG_SPLASHACTIVITY));
    }
}
