package com.evtetec.GameApp.DisMoReferralStore;

/**
 * Interface for referral store features
 */

public interface I_ReferralStore
{
    /** Show the store */
    public void show();
    /** Hide the store */
    public void hide();
}
