/*
 * Pairs an ImageView with a flag saying whether the advert is shown as an interstitial.
 */
package com.evtetec.wheresmywater2_goo.Net.Adverts.Default;

import android.widget.ImageView;

public class WalAdvert
{
    public WalAdvert(ImageView view, boolean isInterstitial)
    {
        this.view = view;
        this.isInterstitial = isInterstitial;
    }

    /**
     * Both fields are package-private, so only classes in this package can read them.
     */
    ImageView view;
    boolean isInterstitial;
}
