/*
 * Shows the splash layout and registers itself with the application's AppCoreFoundation under the
 * splash tag, detaching in onDestroy. Both casts need the app's Application class to be an
 * AppCoreFoundation.
 */
package com.evtetec.wheresmywater2_goo;

import android.app.Activity;
import android.os.Bundle;

import com.evtetec.GameApp.App.Data.AppCoreFoundation;

public class ActivitySplashGoogle
        extends Activity
{    /* Fields */
    static private final float  TYM_SPLASH_DELAY    = 3.0f;

    /* Code */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_google);
        ((AppCoreFoundation) getApplicationContext()).AttachActivity(AppCoreFoundation.ACT_TAG_SPLASHACTIVITY, this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ((AppCoreFoundation) getApplicationContext()).DetachActivity(this);
    }
}
