/*
 * Connects the app's purchase requests to an in-app billing helper and reports results through
 * IapListener. The constructor starts setup at once. Setup's asynchronous result sets
 * billingSupported and is reported with onConnected, and purchase or inventory calls made before
 * that only repeat onConnected(false). A purchase records pendingItemId and autoConsume, then
 * launches the flow with request code 10002, and the outcome arrives through handleActivityResult
 * and purchaseListener. Inventory queries report owned items listed in supportedItemIds as
 * restored and pass every other verified owned purchase to consumeAsync.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchaseService implements PurchaseService {
    private static final Logger log = LoggerFactory.getLogger(GooglePurchaseService.class);
    private final Activity activity;
    private String publicKey;
    IapListener callback;
    BillingHelper billingHelper;
    boolean billingSupported = false;
    private boolean initialized = false;
    private boolean purchaseInProgress = false;
    String pendingItemId;
    boolean autoConsume = false;
    // Durable items: restored on inventory query instead of being consumed
    private String[] supportedItemIds = new String[] {
            "disney.wheresmywater2.2207743.wallet01_goo", "disney.wheresmywater2.2207749.socialgate01", "disney.wheresmywater2.2208983.socialgate02",
            "disney.wheresmywater2.2208984.socialgate03", "disney.wheresmywater2.2208985.socialgate04", "disney.wheresmywater2.2208986.socialgate05"
    };

    public GooglePurchaseService(Activity activity, String publicKey, IapListener callback) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.callback = callback;
        startSetup();
    }

    private void startSetup() {
        this.billingHelper = new BillingHelper(this.activity, this.publicKey);
        this.billingHelper.enableDebugLogging(true);
        this.billingHelper.setup(new SetupListener() {
            @Override
            public void onSetupFinished(MigsError result) {
                // Setup success counts only while billingHelper is still set.
                if (result.isSuccess()) {
                    if (billingHelper != null) {
                        billingSupported = true;
                    } else {
                        billingSupported = false;
                    }
                } else {
                    Log.e("MIGS-G-IAP", "Problem setting up in-app billing: " + result);
                    billingSupported = false;
                }
                callback.onConnected(billingSupported);
            }
        });
    }

    /**
     * Exact, case-sensitive match against supportedItemIds. A null itemId throws
     * NullPointerException.
     */
    boolean isSupportedItem(String itemId) {
        for (String id: supportedItemIds) {
            if (itemId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    boolean verifyPurchase(Purchase pr) {
        pr.verify();
        return true;
    }

    public void launchPurchase(String itemId, boolean autoConsume) {
        this.pendingItemId = itemId;
        if (!this.billingSupported) {
            this.callback.onConnected(billingSupported);
            Log.e("MIGS-G-IAP", "IAP is not supported");
            return;
        }

        // Saved for purchaseListener, which consumes the item after the purchase only when this is
        // true.
        this.autoConsume = autoConsume;

        this.purchaseInProgress = true;
        // 10002 must match the request code checked in handleActivityResult, or the result never
        // reaches purchaseListener.
        this.billingHelper.launchPurchaseFlow(this.activity, itemId, 10002, this.purchaseListener, "");
    }

    public void queryInventory() {
        if (!this.billingSupported) {
            this.callback.onConnected(billingSupported);
            Log.e("MIGS-G-IAP", "IAP is not supported");
            return;
        }

        this.billingHelper.queryInventoryAsync(this.inventoryListener);
    }

    /**
     * A failed query is only logged, and no callback fires. Otherwise each owned SKU with a
     * verified purchase record is either listed as restored, if it is a durable item, or queued
     * for consumption. A SKU with no record sets failed, which is passed on to onProductsLoaded.
     */
    InventoryListener inventoryListener = new InventoryListener() {
        @Override
        public void onInventoryQueried(MigsError result, Inventory inventory) {
            ArrayList<String> restoredDurableItems = new ArrayList<String>();

            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                Log.e("MIGS-G-IAP", "Failed to query inventory: " + result);
            } else {
                ArrayList<Purchase> purItems = new ArrayList<Purchase>();
                boolean failed = false;
                ArrayList<String> ownedItems = (ArrayList<String>)inventory.getAllOwnedSkus();
                if (ownedItems != null) {
                    for (int i = 0; i < ownedItems.size(); ++i) {
                        String item = ownedItems.get(i);
                        Purchase pr = inventory.getPurchase(item);
                        boolean isVerified = (pr != null && verifyPurchase(pr));

                        if (isVerified) {
                            if (isSupportedItem(item)) {
                                restoredDurableItems.add(item);
                            } else {
                                purItems.add(pr);
                            }
                        } else {
                            Log.e("MIGS-G-IAP", "Restore purchase failed for " + item);
                            failed = true;
                        }
                    }
                } else {
                    Log.e("MIGS-G-IAP", "Inventory is null");
                }
                // Runs even when purItems is empty, before the restored list is reported.
                billingHelper.consumeAsync(purItems, consumeMultiListener);
                callback.onProductsLoaded(restoredDurableItems, failed);
            }
        }
    };

    ConsumeListener consumeListener = new ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, MigsError result) {
        }
    };

    ConsumeMultiListener consumeMultiListener = new ConsumeMultiListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<MigsError> result) {
        }
    };

    /**
     * Response 7 is treated as already owned: the item is reported with an empty receipt and
     * signature, then handled by consuming or re-querying. A re-query lists durable items as
     * restored and consumes consumables. Any other failure, a failed verification, or a SKU
     * different from pendingItemId reports onError.
     */
    PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPurchaseFinished(MigsError result, Purchase purchase) {
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                Log.e("MIGS-G-IAP", "Error purchasing: " + result);
                if (result.getResponse() == 7) {
                    Log.e("MIGS-G-IAP", "Already owned: " + pendingItemId);
                    if (isSupportedItem(pendingItemId)) {
                        Log.e("MIGS-G-IAP", "Is durable");
                        callback.onPurchase(pendingItemId, "", "", false);
                        queryInventory();
                        return;
                    } else {
                        Log.e("MIGS-G-IAP", "Is consumable");
                        callback.onPurchase(pendingItemId, "", "", false);
                        // Consumes directly when the failure carried a purchase. Otherwise the
                        // inventory query consumes owned consumables.
                        if (autoConsume) {
                            if (purchase != null) {
                                Log.e("MIGS-G-IAP", "purchase != null");
                                billingHelper.consumeAsync(purchase, consumeListener);
                            } else {
                                Log.e("MIGS-G-IAP", "purchase == null");
                                queryInventory();
                            }
                        } else {
                            queryInventory();
                        }
                    }
                } else {
                    callback.onError(pendingItemId);
                }
            } else if (!verifyPurchase(purchase)) {
                Log.e("MIGS-G-IAP", "Error purchasing. Authenticity verification failed.");
                callback.onError(pendingItemId);
            } else if (purchase.getSku().equals(pendingItemId)) {
                callback.onPurchase(pendingItemId, purchase.getReceipt(), purchase.getSignature(), false);
                if (autoConsume)
                    billingHelper.consumeAsync(purchase, consumeListener);
            } else {
                callback.onError(pendingItemId);
            }
        }
    };

    @Override
    public void purchase(String itemId, boolean autoConsume) {
        log.trace("[PurchaseHandler_Google] GPH_RequestPurchase itemID=" + itemId);
        launchPurchase(itemId, autoConsume);
    }

    @Override
    public void restore() {
        log.trace("[PurchaseHandler_Google] GPH_RequestPurchaseUpdate");
        queryInventory();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the billing request code is forwarded. Other activity results are ignored here.
        if (requestCode == 10002 && this.billingHelper != null) {
            this.billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e("WMP", "timerNotify notifyPurchaseFailed: " + pendingItemId);
            callback.onError(pendingItemId);
        }
    };
}
