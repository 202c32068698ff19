/*
 * Android Handler that only logs the what code of each message it receives, at trace level.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler;

import android.os.Handler;
import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAPHandlerGoog extends Handler
{
    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public void handleMessage(Message msg)
    {
        // The base Handler.handleMessage does nothing, so this call adds no behaviour of its own.
        super.handleMessage(msg);

        log.trace("Received IAP Handler Message: " + msg.what);
    }
}
