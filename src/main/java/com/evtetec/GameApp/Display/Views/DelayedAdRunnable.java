/*
 * Carries a postponed ad request. When run, it shows the ad only if controller.adSequence still
 * equals the number captured at scheduling, so any later request cancels it. The show call passes
 * true to skip the delay this time.
 */
package com.evtetec.GameApp.Display.Views;

import android.util.Log;

import org.json.JSONObject;

class DelayedAdRunnable implements Runnable
        {
private final int sequence;
private final int screenType;
private final JSONObject adData;
final WalaberViewController controller;

public DelayedAdRunnable(WalaberViewController wmw, int sequence, int screenType, JSONObject adData) {
        this.controller = wmw;
        this.sequence = sequence;
        this.screenType = screenType;
        this.adData = adData;
        }

public void run()
        {
        Log.i("adm", "delay run " + screenType + " " + controller.adSequence + " " +sequence);

        if (controller.adSequence == sequence)
            controller.showAdOptionallyDelayed(screenType, adData, true);
        }
        }
