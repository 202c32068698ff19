/*
 * Callback contract for MIGS results: aborts identified by a transaction type code, store restore,
 * purchase and single-item query outcomes, reward balance and consumption, gift consumption, and
 * leaderboard data delivered as raw JSON text.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

import org.json.JSONObject;

public interface I_CommonMigsResponder {
    /*
    * Receives pass-thru messages relayed from the native
    * library which deals with the MIGS services.
    *
    * */
    void 	AbortCurrrentTransaction(int migs_transact_type_abort);
    //
    void    MigsResponse_StoreRestoreProduct(final boolean succeeded, final String[] itemIdsToRestore);
    void    MigsResponse_StoreProductPurchased(final boolean succeeded, final boolean alreadyOwned, final String iapItem_id);
    void    MigsResponse_StoreSingleItemInfoQueryResult(final JSONObject jsonInfo);
    //
    void    MigsResponse_RewardsBalance(int qty);
    void    MigsResponse_RewardsConsumed(int reward_id);
    void    MigsResponse_GiftConsumed(int gift_id);
    //
    void    MigsResponse_Leaderboard(final String jsonText);
}
