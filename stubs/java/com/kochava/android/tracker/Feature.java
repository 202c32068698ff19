/*
 * Stand-in for the Kochava install-attribution tracker (old com.kochava.android.tracker API), outside
 * code that is not served on Maven Central. It sends nothing: it logs the app id it is given and each
 * session start and end.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Feature
{
    public static final class INPUTITEMS
    {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    private final Logger log = LoggerFactory.getLogger(Feature.class);

    public Feature(Context context, HashMap<String, Object> settings)
    {
        log.info("tracker created for app id " + settings.get(INPUTITEMS.KOCHAVA_APP_ID));
    }

    public void startSession()
    {
        log.info("tracker session started");
    }

    public void endSession()
    {
        log.info("tracker session ended");
    }
}
