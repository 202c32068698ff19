/*
 * Contract for the layer that talks to the MIGS services. It covers JSON retrieval of the user
 * profile, store items, news and gifts, and profile control: flush, initialise, pause automatic
 * flushing and get the DMO id. It also covers store market checks, purchase, restore and
 * single-item queries, profile modify, reset and fake-id creation, reward balance and consumption,
 * gift consumption, leaderboard queries and customer-care email. Activity results are forwarded
 * through MigsComRequest_HandleActivityResult. The Sync and Async suffixes appear only in the
 * method names, and nothing in the interface enforces them.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

import android.content.Intent;

import org.json.JSONObject;

public interface I_CommonMigsHandler {
    /**
     * Zero error code. The constant's name marks zero as success and every other value as failure.
     */
    static final int MIGSError_BasicallyZeroIsGoodAndAllElseBad = (0);
    /**
     * Values for the sorting argument of the leaderboard request. They start at 1000, well away
     * from the zero error code.
     */
    static final int MIGSSort_Ascending = 1000;
    static final int MIGSSort_Descending = 1001;
    //
    JSONObject MigsCom_RetrieveUserProfile();
    JSONObject MigsCom_RetrieveStoreItemsList();
    JSONObject MigsCom_RetrieveMigsNewsItems();
    JSONObject MigsCom_RetrieveMigsGiftItems();
    //
    void        MigsCom_FlushProfile();
    boolean     MigsCom_InitializeMigs();
    void        MigsCom_TemporarilyDisableAutomaticProfileFlushing();
    String      MigsCom_GetUserDmoId();
    //
    boolean     MigsComRequest_StorePurchases_IsMarketAvailable_Sync();
    //
    boolean     MigsComRequest_StorePurchases_PurchaseProduct_Async(final String item_id);
    boolean     MigsComRequest_StorePurchases_RestorePurchases_Async();
    //
    JSONObject  MigsComRequest_Store_GetSingleStoreItem_Sync(final String item_id);
    //
    boolean     MigsComRequest_UserProfile_Modify_Sync(final String profileAsJson);
    void        MigsComRequest_UserProfile_Reset_Sync();
    void        MigsComRequest_UserProfile_MakeFakeID_Async(final String friendlyNameOfUser);
    //
    void        MigsComRequest_Rewards_GetBalance_Async();
    void        MigsComRequest_Rewards_ToBeConsumed_Async(int reward_id);
    //
    boolean     MigsComRequest_Gifts_ToBeConsumed_Async(int gift_id);
    //
    boolean     MigsComRequest_Laeadboard_GetInfo_Async(final String[] arrFields,
                                                        final String leaderboard_id,
                                                        final int offset_first,
                                                        final int qty_limit,
                                                        final int sorting);
    //
    boolean     MigsComRequest_CustCare_SendEmail_Sync(final String title_f_mailto);
    //
    void        MigsComRequest_HandleActivityResult(int requestCode, int resultCode, Intent data);
}
