/*
 * Application class for the Google build: the shared AppCoreFoundation startup runs first, then
 * PrepareUrbanAirship.
 */
package com.evtetec.wheresmywater2_goo.App.Data;

import com.evtetec.GameApp.App.Data.AppCoreFoundation;

/** Google Play Flavor AppData
 */
public
class AppContextGoogle
        extends AppCoreFoundation
{
    /* Code */

    @Override
    public void  onCreate()
    {
        super.onCreate();

        PrepareUrbanAirship();
    }

    private
    void        PrepareUrbanAirship() {
    }
}
