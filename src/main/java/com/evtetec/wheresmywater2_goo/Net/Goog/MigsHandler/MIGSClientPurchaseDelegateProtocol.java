/*
 * Callback interface through which purchase results, billing availability, product catalog lookups
 * and restored purchases are reported to a listener.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler;

import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing.I_GlobalPurchaseHandler;

import java.util.ArrayList;

public interface MIGSClientPurchaseDelegateProtocol
{
    void notifyPurchaseSuccess(final String id, final String price, final String purchaseToken, final boolean isInternalPayment);
    /**
     * A cancellation reports only the product id, and a failure reports only an error message.
     */
    void notifyPurchaseCanceled(final String pinId);
    void notifyPurchaseFailed(final String errorMsg);
    void notifyIAPAvailability(final boolean iapAvailable);
    /**
     * Each CatalogEntry carries a sku, title and price, all as strings.
     */
    void notifyProductInfo(final ArrayList<I_GlobalPurchaseHandler.CatalogEntry> catalog);
    void notifyProductInfoFailed();
    void notifyRestorePurchasesSuccess(ArrayList<String> skuList, boolean firstRun);
}
