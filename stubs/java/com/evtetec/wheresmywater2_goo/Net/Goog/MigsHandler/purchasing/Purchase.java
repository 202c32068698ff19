/*
 * Stand-in for the in-app-billing helper of the Play Store billing service (outside code that
 * is not served on Maven Central). It answers unpaid and does no real billing.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

/**
 * An owned item. Since this stand-in answers unpaid, it never hands one out, so all
 * fields stay empty.
 */
public class Purchase
{
    private String mSku;
    private String mOrderId;
    private String mToken;
    private String mDeveloperPayload;

    public String getSku()
    {
        return mSku;
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }
}
