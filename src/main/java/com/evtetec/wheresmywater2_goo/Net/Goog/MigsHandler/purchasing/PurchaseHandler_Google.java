package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.MIGSClientPurchaseDelegateProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurchaseHandler_Google
        implements I_GlobalPurchaseHandler
{
    private static final Logger log = LoggerFactory.getLogger(PurchaseHandler_Google.class);

    private static final String TAG = "MIGS-G-IAP";

    private final Activity mActivity;
    private IabHelper mHelper;

    private boolean mIsSupported = false;
    private boolean willSendNotification = false;
    private boolean mMakingPurchase = false;

    private String[] mDurableProductIds = {
            "disney.wheresmywater2.2207743.wallet01_goo",
            "disney.wheresmywater2.2207749.socialgate01",
            "disney.wheresmywater2.2208983.socialgate02",
            "disney.wheresmywater2.2208984.socialgate03",
            "disney.wheresmywater2.2208985.socialgate04",
            "disney.wheresmywater2.2208986.socialgate05"
    };

    private String mPublicKey;

    private MIGSClientPurchaseDelegateProtocol mDelegate;
    private String mSku;
    private boolean mIsConsumable = false;

    // Handles the inventory query used to restore purchases
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            ArrayList<String> verifiedDurableProductIds =
                    new ArrayList<String>();

            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }
            boolean foundError = false;
            ArrayList<Purchase> purchases = new ArrayList<Purchase>();

            ArrayList<String> allPurchases = (ArrayList) inventory.getAllOwnedSkus();

            if (allPurchases != null) {
                for (int i = 0; i < allPurchases.size(); i++) {
                    String productId = allPurchases.get(i);
                    Purchase p = inventory.getPurchase(productId);


                    boolean verified = p != null
                            && verifyDeveloperPayload(p);

                    if (verified) {
                        if (productIsDurable(productId)) {
                            verifiedDurableProductIds.add(productId);
                        } else {
                            purchases.add(p);
                        }
                    } else {
                        Log.e(TAG, "Restore purchase failed for " + productId);
                        foundError = true;
                    }
                }
            } else {
                Log.e(TAG, "Inventory is null");
            }



            mHelper.consumeAsync(purchases,mPurchaseConsumedMultiListener);

            mDelegate.notifyRestorePurchasesSuccess(verifiedDurableProductIds,
                    foundError);

        }
    };

    // This is the listener that will be notified with the result of the consumption.
    IabHelper.OnConsumeFinishedListener mPurchaseConsumedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        }
    };

    IabHelper.OnConsumeMultiFinishedListener mPurchaseConsumedMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
        }
    };

    // Callback for when a purchase is finished.

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) return;

            if (result.isFailure()) {

                Log.e(TAG, "Error purchasing: " + result);

                // 7 = item already owned
                if ( result.getResponse() == 7 ){
                    Log.e(TAG, "Already owned: " + mSku);

                    if (productIsDurable(mSku)) {

                        Log.e(TAG, "Is durable");
                        mDelegate.notifyPurchaseSuccess(mSku, "", "", false);
                        requestRestore();
                    } else {
                        Log.e(TAG, "Is consumable");
                        mDelegate.notifyPurchaseSuccess(mSku, "", "", false);
                        if ( mIsConsumable ) {

                            if ( purchase!= null ){
                                Log.e(TAG, "purchase != null");

                                mHelper.consumeAsync(purchase, mPurchaseConsumedListener);
                            } else {

                                Log.e(TAG, "purchase == null");

                                requestRestore();
                            }
                        }
                        else{
                            requestRestore();
                        }
                    }
                } else {
                    mDelegate.notifyPurchaseFailed(mSku);
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                mDelegate.notifyPurchaseFailed(mSku);
                return;
            }


            if (purchase.getSku().equals(mSku)) {




                mDelegate.notifyPurchaseSuccess(mSku, purchase.getOrderId(), purchase.getToken(), false);

                if ( mIsConsumable ) {

                    mHelper.consumeAsync(purchase, mPurchaseConsumedListener);
                }



            } else {
                mDelegate.notifyPurchaseFailed(mSku);
            }
        }
    };



    boolean productIsDurable(String productId) {
        boolean durable = false;
        int count = mDurableProductIds.length;
        for (int i = 0; i < count; i++) {
            if (productId.equals(mDurableProductIds[i])) {
                durable = true;
                break;
            }
        }
        return durable;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * verifyDeveloperPayload() TODO: verify that the developer payload of
		 * the purchase is correct. It will be the same one that you sent when
		 * initiating the purchase. WARNING: Locally generating a random string
		 * when starting a purchase and verifying it here might seem like a good
		 * approach, but this will fail in the case where the user purchases an
		 * item on one device and then uses your app on a different device,
		 * because on the other device you will not have access to the random
		 * string you originally generated. So a good developer payload has
		 * these characteristics: If two different users purchase an item, the
		 * payload is different between them, so that one user's purchase can't
		 * be replayed to another user. The payload must be such that you can
		 * verify it even when the app wasn't the one who initiated the
		 * purchase flow (so that items purchased by the user on one device
		 * work on other devices owned by the user). Using your own server to
		 * store and verify developer payloads across app installations is
		 * recommended.
		 */

        return true;
    }



    public void requestPurchase(String sku, boolean isConsumable) {

        mSku = sku;
        if (!mIsSupported) {
            mDelegate.notifyIAPAvailability(mIsSupported);
            Log.e(TAG, "IAP is not supported");
            return;
        }

        mIsConsumable = isConsumable;
        mMakingPurchase = true;

        // Not sure if this needs to be a different id. documentation says that
        // this is "Any extra data you would like you associate with the
        // purchase.
        // We need to review if the string authcode is ok here:
        String metadata = "";

        mHelper.launchPurchaseFlow(mActivity, mSku, RC_REQUEST,
                mPurchaseFinishedListener, metadata);

    }

    static final int RC_REQUEST = 10002;

    private void initHelper() {

        mHelper = new IabHelper(mActivity, mPublicKey);
        mHelper.enableDebugLogging(true);


        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (result.isSuccess()) {

                    if (mHelper != null ) {
                        mIsSupported = true;
                    } else {

                        mIsSupported = false;
                    }

                } else {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    mIsSupported = false;
                }

                mDelegate.notifyIAPAvailability(mIsSupported);

            }
        });

    }

    public PurchaseHandler_Google(Activity activity, String publicKey, MIGSClientPurchaseDelegateProtocol delegate) {

        mActivity = activity;
        mPublicKey = publicKey;
        mDelegate = delegate;

        initHelper();

    }

    public void enabled() {

        // Create the helpers
        if ( mHelper == null) {
            initHelper();
        }
    }

    public void disabled() {


        cleanup();

    }



    private Runnable timerNotify = new Runnable() {
        @Override
        public void run() {
            Log.e("WMP","timerNotify notifyPurchaseFailed: "+mSku);
            mDelegate.notifyPurchaseFailed(mSku);
        }
    };



    private void cleanup() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    public void requestRestore() {

        if (!mIsSupported) {

            mDelegate.notifyIAPAvailability(mIsSupported);
            Log.e(TAG, "IAP is not supported");
            return;
        }

        mHelper.queryInventoryAsync(mGotInventoryListener);


    }

    /////////Product Info/////////////////
    private void requestItemInfo(String skuItemId) {

        if (!mIsSupported) {
            mDelegate.notifyProductInfoFailed();
            Log.e(TAG, "IAP is not supported");
            return;
        }

    }

    private void requestItemInfo(final Set<String> productList) {





        final ArrayList<String> itemIds = new ArrayList<String>();
        itemIds.addAll(productList);

        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", itemIds);

        new Thread(new Runnable() {
            public void run() {
                Bundle skuDetails = null;

                try {
                    skuDetails = mHelper.getSkuDetails(querySkus);
                } catch (Exception e) {
                    Log.e(TAG, "Couldn't getSkuDetails: " + e);
                }

                receiveItemInfo(skuDetails);
            }
        }).start();
    }

    public void receiveItemInfo(Bundle skuDetails) {

        boolean found = false;

        if (skuDetails != null) {
            int response = skuDetails.getInt("RESPONSE_CODE");

            if (response == 0) {
                ArrayList<String> details = skuDetails
                        .getStringArrayList("DETAILS_LIST");

                if (details != null) {

                    found = true;

                    ArrayList<I_GlobalPurchaseHandler.CatalogEntry> itemList = new ArrayList<I_GlobalPurchaseHandler.CatalogEntry>();

                    for (String thisDetail : details) {

                        // Fields that could not be parsed stay null
                        String localproductId = null;
                        String title = null;
                        String price = null;

                        try {

                            JSONObject jsonObject = new JSONObject(thisDetail);

                            localproductId = jsonObject.getString("productId");
                            title = jsonObject.getString("title");
                            price = jsonObject.getString("price");

                            price = price.replace("\u20b9\u00a0","RUB ");



                        } catch (Exception e) {
                            Log.e(TAG, "Couldn't parse skuDetails JSON");
                        }

                        itemList.add(new I_GlobalPurchaseHandler.CatalogEntry(localproductId, title, price));

                    }
                    // Send the entire list in one go.
                    mDelegate.notifyProductInfo(itemList);
                }
            }

        }

        if (!found) {
            mDelegate.notifyProductInfoFailed();
        }
    }


    ///////////////////////////////////
    ///////////////////////////////////
    ///////////////////////////////////

    @Override
    public void GPH_RequestPurchase(String productID, boolean isConsumable) {
        log.trace("[PurchaseHandler_Google] GPH_RequestPurchase itemID=" + productID);
        requestPurchase(productID,isConsumable);
    }

    @Override
    public void GPH_RequestPurchaseUpdate() {
        log.trace("[PurchaseHandler_Google] GPH_RequestPurchaseUpdate");
        requestRestore();
    }

    @Override
    public void GPH_RequestAvailability() {
        log.trace("[PurchaseHandler_Google] GPH_RequestAvailability");
    }


    @Override
    public boolean GPH_GetAvailability() {
        return mIsSupported;
    }

    @Override
    public void GPH_RequestIAPProductInfo(String productID) {
        log.trace("[PurchaseHandler_Google] GPH_RequestIAPProductInfo itemID="+productID);
        requestItemInfo(productID);
    }

    @Override
    public void GPH_RequestIAPProductInfo(Set<String> productIDlist) {
        log.trace("[PurchaseHandler_Google] GPH_RequestIAPProductInfo with set");
        requestItemInfo(productIDlist);
    }

    @Override
    public void GPH_Activate_appResume() {
        log.trace("[PurchaseHandler_Google] GPH_Activate_appResume");
        enabled();
    }

    @Override
    public void GPH_Suspend_appPause() {
        log.trace("[PurchaseHandler_Google] GPH_Suspend_appPause");
        if ( !mMakingPurchase ) {
            disabled();
        }
        else
            mMakingPurchase = false;

    }

    @Override
    public void GPH_HandleActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if ( requestCode == RC_REQUEST && mHelper != null ) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
