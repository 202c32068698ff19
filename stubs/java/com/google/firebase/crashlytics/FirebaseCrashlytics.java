/*
 * Stand-in for Firebase Crashlytics, outside code that is served only on Google's Maven repository.
 * It sends no report: it writes each breadcrumb and custom key to the app log.
 */
package com.google.firebase.crashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Logger log = LoggerFactory.getLogger(FirebaseCrashlytics.class);

    public static FirebaseCrashlytics getInstance()
    {
        return instance;
    }

    public void log(String message)
    {
        log.info("crash log: " + message);
    }

    public void setCustomKey(String key, int value)     { putKey(key, value); }
    public void setCustomKey(String key, boolean value) { putKey(key, value); }
    public void setCustomKey(String key, double value)  { putKey(key, value); }
    public void setCustomKey(String key, float value)   { putKey(key, value); }
    public void setCustomKey(String key, long value)    { putKey(key, value); }
    public void setCustomKey(String key, String value)  { putKey(key, value); }

    private void putKey(String key, Object value)
    {
        log.info("crash key: " + key + " = " + value);
    }
}
