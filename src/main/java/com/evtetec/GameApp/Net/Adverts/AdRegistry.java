/*
 * Registers an AdManager with the running activity as a laborer; AdManager.start calls it.
 */
package com.evtetec.GameApp.Net.Adverts;

import com.evtetec.GameApp.Activities.BaseActivity;

public class AdRegistry {
public static void register(final AdManager adManager){
    BaseActivity.getInstance().registerLaborer(adManager);
}
}
