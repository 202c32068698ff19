package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.MIGSClientPurchaseDelegateProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the INAPP and SUBS query responses for one restore and notifies the delegate once both
 * have arrived. It is then removed from the handler's map.
 */
public class PurchaseRestoreRequest implements PurchasesResponseListener {
    // a uniquely identifying ID that we use to identify this PurchaseRestoreRequest object in a hashmap.
    public int mId;

    // our list of restored items
    public ArrayList<String> mRestoredItems;
    // whether any of our calls had any errors
    public boolean mAnyErrors = false;

    // keeps track of the amount of queries that we believe have successfully returned and added their responses to our array
    private int mQueryCount;

    // a reference to the client that we'll send the responses to.
    private MIGSClientPurchaseDelegateProtocol mDelegate;

    // a reference to the parent handler of this object so that we can perform a callback to remove our self from the hash map.
    private PurchaseHandler_Google mHandler;

    /**
     * Creates a new PurchaseRestoreRequest and initializes its member data.
     * @param id int unique identifier of this restore request
     * @param delegate Delegate we'll send all our results to when it's done
     * @param handler The handler that owns this request
     */
    public PurchaseRestoreRequest(int id, MIGSClientPurchaseDelegateProtocol delegate, PurchaseHandler_Google handler) {
        mId = id;
        mRestoredItems = new ArrayList<String>();
        mAnyErrors = false;
        mQueryCount = 0;
        mDelegate = delegate;
        mHandler = handler;
    }

    /**
     * Add the itemIds from a queryPurchases response to our restored items array and count the response.
     * @param skuArray An ArrayList of the data
     */
    public void handleResponseFromQuery(ArrayList<String> skuArray) {
        mRestoredItems.addAll(skuArray);

        mQueryCount++;
    }

    /**
     * Add the itemIds from a purchase history response to our restored items array and count the response.
     * @param skuArray An ArrayList of the data
     */
    public void handleResponseFromQueryHistory(ArrayList<String> skuArray) {
        // Counts toward the same total as handleResponseFromQuery, so either kind of response
        // fills one of the two expected slots.
        mRestoredItems.addAll(skuArray);

        mQueryCount++;
    }

    /**
     * Have we recorded all the data from all the calls that we can expect?
     * @return boolean
     */
    public boolean isReadyForCallback() {
        // 2 matches the two queries sent in requestRestore. Adding a query type there requires
        // raising this number.
        return mQueryCount >= 2;
    }

    /**
     * Notify our delegate of the results.
     */
    protected void finalizeResponse() {
        // The first response only records its items. The second sends everything gathered and
        // removes this request from mActiveRequests.
        if (isReadyForCallback()) {
            mDelegate.notifyRestorePurchasesSuccess(mRestoredItems, mAnyErrors);
            mHandler.finalizeRestore(mId);
        }
    }

    /**
     * Callback for asynchronous inventory query.
     * Part of the Billing Library life cycle.
     * @param result
     * @param list
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        ArrayList<String> unconsumedItems = new ArrayList<String>();
        // A failed query still counts as a response. Otherwise the delegate would never hear back
        // for this restore.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            mAnyErrors = true;
            handleResponseFromQuery(unconsumedItems);
            finalizeResponse();
            return;
        }

        List<String> restoredItems = new ArrayList<String>();
        // go through each of the purchases that Google tells us that we own.
        // check the id, and in the case of consumables, consume purchases that we still have but shouldn't.
        for (int i = 0; i < list.size(); ++i) {
            Purchase purchase = list.get(i);
            String productId = purchase.getProducts().get(0);

            // A purchase that fails verification, including a pending one, marks the whole restore
            // as having errors. The remaining purchases are still processed.
            if (purchase != null && mHandler.verifyDeveloperPayload(purchase)) {
                // is it a durable object?
                if (mHandler.productIsDurable(productId)) {
                    // we own it! add it to the restored items list after this...
                    restoredItems.add(productId);
                } else {
                    // if it's not durable, then it's a consumable. consume it, but never add it to the restored items list.
                    ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    mHandler.mBillingClient.consumeAsync(consumeParams, mHandler.mPurchaseConsumedListener);
                }
            } else {
                mAnyErrors = true;
            }
        }

        // Items from this response are appended to those from the other query. A durable owned in
        // both lists appears twice.
        handleResponseFromQuery(new ArrayList<>(restoredItems));
        finalizeResponse();
    }
}
