/*
 * Holds the drawable resource id and screen type for one advert.
 */
package com.evtetec.wheresmywater2_goo.Net.Adverts.Default;

public class WalAdvertInfo
{
    public WalAdvertInfo(int resourceId, int screenType)
    {
        this.resourceId = resourceId;
        this.screenType = screenType;
    }

    int resourceId;
    int screenType;
    /**
     * The constructor never sets this flag, so it stays false unless package code sets it
     * afterwards.
     */
    boolean isInterstitial = false;
}
