/*
 * Passes the advert manager to the current activity's SkuQuery_RegisterAdvertisers; AdvertManager
 * calls this at app startup.
 */
package com.evtetec.GameApp.Net.Adverts;

import com.evtetec.GameApp.Activities.BaseActivity;

public class AdServiceRegistry extends Object
{
    public static void RegisterAdServiceHandlers(final AdvertManager _refAdvertMan )
    {
        BaseActivity.GetActivity().SkuQuery_RegisterAdvertisers(_refAdvertMan);
    }


}
