/*
 * Holds ad-consent state in static fields shared across the app, using the User Messaging Platform
 * library. Init must run first because it fills the request parameters and the ConsentInformation
 * that CanStartAds reads; calling CanStartAds before Init would throw a NullPointerException. The
 * flag set through SetConsent is stored on its own and is not derived from the library's state.
 */
package com.evtetec.GameApp.Activities.GoogleConsent;

import android.content.Context;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleConsentManager {
    private static boolean _isConsentGiven;
    private static ConsentInformation _consentInformation;
    private static ConsentRequestParameters _consentParameters;

    /**
     * When true, Init builds debug settings that treat a registered test device as located in the
     * EEA.
     */
    private static boolean _isDebug = false;

    public static void SetConsent(boolean value) {
        _isConsentGiven = value;
    }

    public static boolean GetConsent() {
        return _isConsentGiven;
    }

    public static ConsentInformation GetConsentInformation() {
        return _consentInformation;
    }

    public static ConsentRequestParameters GetConsentParameters() {
        return _consentParameters;
    }

    public static boolean IsDebug() {
        return _isDebug;
    }

    public static boolean CanStartAds() {
        if(GetConsentInformation().canRequestAds()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The debug branch builds its settings from BaseActivity's current activity rather than from
     * the given context.
     */
    public static void Init(Context context) {
        if(IsDebug()) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(BaseActivity.GetActivity())
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("7EE4DD5046F5535AED3A932030D30646")
                    .build();

            _consentParameters = new ConsentRequestParameters
                    .Builder()
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            // Marks users as not under the age of consent.
            _consentParameters = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }

        _consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
}
