/*
 * Stand-in for the in-app-billing helper of the Play Store billing service (outside code that
 * is not served on Maven Central). It answers unpaid and does no real billing.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every billing call at once, on the calling thread: setup succeeds, nothing is
 * owned, every purchase fails and no product details are found. The public key is not used.
 */
public class IabHelper
{
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ERROR = 6;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener
    {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Activity activity, String publicKey)
    {
        // Nothing to connect to; the key is left unused on purpose.
    }

    public void enableDebugLogging(boolean enable)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        if (listener != null)
        {
            listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
    {
        if (listener != null)
        {
            listener.onIabPurchaseFinished(
                    new IabResult(RESPONSE_ERROR, "No billing service: nothing can be bought."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        if (listener != null)
        {
            listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refreshed."),
                    new Inventory());
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
    {
        if (listener != null)
        {
            listener.onConsumeFinished(purchase,
                    new IabResult(RESPONSE_ERROR, "No billing service: nothing to consume."));
        }
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
    {
        if (listener == null)
        {
            return;
        }
        List<IabResult> results = new ArrayList<IabResult>();
        if (purchases != null)
        {
            for (int i = 0; i < purchases.size(); i++)
            {
                results.add(new IabResult(RESPONSE_ERROR, "No billing service: nothing to consume."));
            }
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Returns a bundle whose RESPONSE_CODE is an error and which holds no DETAILS_LIST.
     */
    public Bundle getSkuDetails(Bundle querySkus)
    {
        Bundle details = new Bundle();
        details.putInt("RESPONSE_CODE", RESPONSE_ERROR);
        return details;
    }

    public void dispose()
    {
    }
}
