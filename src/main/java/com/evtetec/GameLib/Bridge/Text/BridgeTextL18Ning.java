package com.evtetec.GameLib.Bridge.Text;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java side of the native text bridge. jniBridgeInit runs in the constructor and jniBridgeDone in
 * Bridge_Dispose, so each instance should be disposed exactly once.
 */
public class BridgeTextL18Ning implements I_BridgeDisposal {
    /* Member Field */
    private final Logger               log     = LoggerFactory.getLogger(getClass());
    private final boolean              doTests;


    /* Code */
    public BridgeTextL18Ning ()
    {
        this.doTests = false;

        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        jniBridgeDone();
    }

    public String GetLocalizedText(String keyName)
    {   return jniGetLocalizedText(keyName);
    }

    /* private */
    private String  jniFormatCurrencyForLocale(float price, String isoCountry)
    {
        NumberFormat    currencyFormat;
        // isoCountry goes in the country slot, which picks the currency. A new NumberFormat is
        // made on each call, so no instance is shared between calls.
        currencyFormat = NumberFormat.getCurrencyInstance(new Locale("", isoCountry));
        return (currencyFormat.format(price));
    }

    private void DBG_DoConversionTests()
    {
    }

    private void DBG_DumpSupportedLocales()
    {
    }

    /* JNI */
    private final native void jniBridgeDone();
    private final native void jniBridgeInit();

    private native String jniGetLocalizedText(String keyName);
}
