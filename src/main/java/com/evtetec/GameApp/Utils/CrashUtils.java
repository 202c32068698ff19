package com.evtetec.GameApp.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Helper class for setting metadata on FirebaseCrashlytics.
 */
public final class CrashUtils {

    /**
     * Private so that only the static helpers are used.
     */
    private CrashUtils() {
    }

    /**
     * Appends a message that is attached to reports sent by the FirebaseCrashlytics SDK.
     *
     * @param msg String message that must be logged.
     */
    public static void Log(String msg) {
        // Each call goes to the shared Crashlytics instance.
        FirebaseCrashlytics.getInstance().log(msg);
    }

    /**
     * Attaches a custom key/value pair to crash reports.
     *
     * @param key   The custom grouping key for the value.
     * @param value The custom value.
     */
    public static void SetCustomValue(String key, int value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Each overload forwards to the setCustomKey overload for the same value type.
     */
    public static void SetCustomValue(String key, boolean value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void SetCustomValue(String key, double value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void SetCustomValue(String key, float value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void SetCustomValue(String key, long value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void SetCustomValue(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
