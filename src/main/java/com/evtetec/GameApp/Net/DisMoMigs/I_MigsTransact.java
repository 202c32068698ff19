/*
 * Contract for one MIGS transaction object. It reports a type code, takes per-frame updates with
 * the elapsed time and returns a boolean, is told whether the MIGS response succeeded, and is
 * finished through MigsTransact_Finish. Type codes are grouped by tens: profile 10–14, leaderboard
 * 30, rewards 40–41, customer care 50–51 and store 60–63, with 100 as a marker.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

public interface I_MigsTransact {

    static final int TRANSACT_TYPE_PROFILE_RESET           = 10;
    static final int TRANSACT_TYPE_PROFILE_MODIFY          = 11;
    static final int TRANSACT_TYPE_PROFILE_RELOAD          = 12;
    static final int TRANSACT_TYPE_PROFILE_FAKEID          = 13;
    static final int TRANSACT_TYPE_PROFILE_FLUSH           = 14;

    static final int TRANSACT_TYPE_REWARDS_GET_BALANCE     = 40;
    static final int TRANSACT_TYPE_REWARDS_CONSUME         = 41;
    //
    static final int TRANSACT_TYPE_LEADBOARD_RETRIEVE      = 30;
    //
    static final int TRANSACT_TYPE_CUSTCARE_EMAIL          = 50;
    static final int TRANSACT_TYPE_CUSTCARE_GIFT_CONSUME   = 51;
    //
    static final int TRANSACT_TYPE_STORE_RELOAD_STORE_ITEMS         = 61;
    /**
     * The values are not in declaration order: single-item info is 60 and store reload is 61, so
     * any ordering by value must go by the numbers.
     */
    static final int TRANSACT_TYPE_STORE_GET_SINGLE_ITEM_INFO       = 60;
    static final int TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE    = 62;
    static final int TRANSACT_TYPE_STORE_PRODUCT_RESTORE_ALL        = 63;
    //
    static final int TRANSACT_TYPE_MARKER_STARTER          = 100;

    int MigsTransact_GetTransactType();
    boolean MigsTransact_Update(float deltaTime);
    void    MigsTransact_MigsResponseReceived(boolean succeeded);
    //
    void MigsTransact_Finish();

}
