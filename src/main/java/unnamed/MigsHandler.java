package unnamed;

import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.WalaberViewController;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsEar_MigsRelayEvents;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives MIGS startup through a small state machine in update. It then hands requests to
 * taskQueue, one Transaction per request.
 */
public class MigsHandler implements AbTestListener, Laborer {
    public static String sku;

    private static MigsHandler instance = null;
    private static final boolean debugEnabled = DebugFlags.enabled;

    private BridgeDisMoMigs bridge;

    NativeCallbacks migsHandler = null;

    private boolean walaberReady = false;
    /**
     * Starts true, and nothing in this class sets it, so startup waits only on walaberReady.
     */
    private boolean gcsReady = true;

    private int state = OPER_STATE_STARTUP_WAIT;
    private final static int OPER_STATE_STARTUP_WAIT    = 0;
    private final static int OPER_STATE_INIT            = 1;
    private final static int  OPER_STATE_PROCESSING     = 2;
    private final static int OPER_STATE_SHUTDOWN        = 3;
    private final static int OPER_STATE_STARTUP_NO_MIGS = -1;

    private final TransactionManager taskQueue = new TransactionManager();
    private final ArrayList<I_MigsEar_MigsRelayEvents> listeners = new ArrayList<I_MigsEar_MigsRelayEvents>();

    final Logger log;

    public MigsHandler() {
        log = LoggerFactory.getLogger(getClass());
        // A second construction replaces the static instance and only logs a warning.
        if (instance != null) {
            log.warn("Duplicate create of singleton");
        }
        instance = this;
        sku = BaseActivity.getApp().getConfig().getSku();

        // Registering here is what lets onGameFlowEngineExistsNoGL set walaberReady. Without it,
        // state never leaves STARTUP_WAIT.
        BaseActivity.getGameActivity().getListenerRegistrar().registerGameFlowListeners(this);
    }

    public static MigsHandler getInstance() {
        return instance;
    }

    public TransactionListener getTaskQueue() {
        return taskQueue;
    }

    public BridgeDisMoMigs getBridge() {
        return bridge;
    }

    /**
     * Create / Use the bridge that has most of the relay functions
     */
    @Override
    public void start() {
        // The bridge exists only between start and stop. getBridge returns null outside that
        // window.
        bridge = new BridgeDisMoMigs(this);
        migsHandler = BaseActivity.getApp().getMigsHandler();

        // startup is not stopped here. The next update sees the null and moves to STARTUP_NO_MIGS.
        if (migsHandler == null) {
            log.warn("No MIGS handler for SKU");
        }

        // Submitted before the queue is started. The marker's id 100 is the one INIT later
        // completes with completeTransaction(100).
        taskQueue.submit(new StartupMarkerTask(taskQueue));
    }

    @Override
    public void stop() {
        // Requires start to have run, since bridge is dereferenced unconditionally.
        bridge.Bridge_Dispose();
        bridge = null;
        migsHandler = null;
        instance = null;
    }

    @Override
    public void suspend() { }

    @Override
    public void resume() { }

    @Override
    public void update(final float step) {
        // Checked on every tick, so a null handler forces STARTUP_NO_MIGS from any state,
        // including PROCESSING.
        if (migsHandler == null) {
            log.warn("Should have set dead state previously; Failsafe triggered.");
            state = OPER_STATE_STARTUP_NO_MIGS;
        }

        switch (state) {
        case OPER_STATE_STARTUP_NO_MIGS:
            // No Action. System is failboxed.
            break;
        // walaberReady is set only by onGameFlowEngineExistsNoGL.
        case OPER_STATE_STARTUP_WAIT:
            if (walaberReady && gcsReady) {
                log.trace("WalaberGame and GCS report ready. MIGS Dependecies Satisfied");
                state = OPER_STATE_INIT;
            }
            break;
        case OPER_STATE_INIT:
            Log.e("MigsHandlerAmazon", "OPER_STATE_INIT");

            log.trace("Initializing MIGS");
            // Each later step runs only if the previous one succeeded. The result of
            // initStoreAndGifts is discarded.
            boolean initResult = initMigs();
            if (initResult) initResult = initUserProfile();
            // Store and gift loading problems do not block startup
            if (initResult) initStoreAndGifts();
            if (initResult) {
                state = OPER_STATE_PROCESSING;
                // The queue must be started before the startup marker (id 100) is completed.
                taskQueue.start();
                taskQueue.completeTransaction(100);
            }
            else {
                log.warn("MIGS entering standby mode until next coldstart");
                // No transition out of STARTUP_NO_MIGS exists in this class, so MIGS stays off for
                // the rest of the process.
                state = OPER_STATE_STARTUP_NO_MIGS;
            }
            break;
        case OPER_STATE_PROCESSING:
            taskQueue.update(step);
            break;
        case OPER_STATE_SHUTDOWN:
            log.trace("Shutting down MIGS");
            taskQueue.stop();
            bridge = null;
            break;
        default:
            log.warn("Unknown Operational State");
            break;
        }
    }

    private boolean initMigs() {
        CrashReporter.getInstance().recordEvent("InitializeMigs");

        boolean result = false;
        // Only a connected handler counts as success. There is no retry here.
        boolean migsConnected = migsHandler.initializeMigs();
        if (migsConnected) {
            result = true;
        }

        return result;
    }

    private boolean initUserProfile() {
        CrashReporter.getInstance().recordEvent("Init_UserProfile");
        boolean result = true;
        // A null profile fails startup. Otherwise the profile is applied later on the view
        // controller's queue, not on this thread.
        JSONObject jsonProfile = migsHandler.retrieveUserProfile();
        if (jsonProfile == null) {
            result = false;
            log.warn("Failed to retrieve user's MIGS profile");

        } else {
            if (DebugFlags.dumpEnabled) {
                dumpProfile(jsonProfile);
            }

            ProfileDelivery delivery = new ProfileDelivery(this, bridge, jsonProfile);
            WalaberViewController.getInstance().enqueue(delivery);
        }

        return result;
    }

    /**
     * Retrieves the profile while update and render processing is suspended.
     *
     * @return Retrieved Profile Info in Json Format
     */
    public JSONObject fetchProfileSuspended() {
        CrashReporter.getInstance().recordEvent("MigsImmediate_Profile_GetProfile");
        JSONObject jsonProfile = null;

        log.trace("Suspending update and render processing for profile retrieval");
        // The resume sits in finally, so updates restart even if retrieveUserProfile throws. Exceptions
        // are recorded and swallowed, and the method then returns null.
        BaseActivity.getGameActivity().getUpdater().suspendUpdates();
        try {
            log.trace("[Operations suspended] - Retrieving profile");
            jsonProfile = migsHandler.retrieveUserProfile();
            if (jsonProfile == null) {
                log.warn("[Operations suspended] - Failed to retrieve user's MIGS profile");
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
        } finally {
            log.trace("[Operations suspended] - Resuming normal processing operations");
            BaseActivity.getGameActivity().getUpdater().resumeUpdates();
        }
        return jsonProfile;
    }

    /**
     * Resets the MIGS session and retrieves the profile while update and render processing is suspended.
     *
     * @return Retrieved Data in Json Format
     */
    public JSONObject resetAndFetchProfile(String userData) {
        CrashReporter.getInstance().recordEvent("MigsImmediate_Profile_ResetAndGetProfile");
        // resetUserProfile runs before updates are suspended and outside the try, so an exception here
        // propagates with updates still running.
        migsHandler.resetUserProfile();
        JSONObject jsonProfile = null;

        log.trace("Suspending update and render processing for profile retrieval");
        BaseActivity.getGameActivity().getUpdater().suspendUpdates();
        try {
            log.trace("[Operations suspended] - Retrieving profile");
            jsonProfile = migsHandler.retrieveUserProfile();
            if (jsonProfile == null) {
                log.warn("[Operations suspended] - Failed to retrieve user's MIGS profile");
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
        } finally {
            log.trace("[Operations suspended] - Resuming normal processing operations");
            BaseActivity.getGameActivity().getUpdater().resumeUpdates();
        }
        // With null userData no RequestIdManufacture is queued, but the profile is still returned.
        if (userData != null) {
            RequestIdManufacture manufacture = new RequestIdManufacture(migsHandler, this, userData);
            taskQueue.submit(manufacture);
        }
        return jsonProfile;
    }


    /**
     * Retrieves the store items while update and render processing is suspended.
     *
     * @return Retrieved Store Information in Json Format
     */
    public JSONObject fetchStoreItemsSuspended() {
        CrashReporter.getInstance().recordEvent("MigsImmediate_Store_GetStoreItems");
        JSONObject jsonProfile = null;
        log.trace("Suspending update and render processing for profile retrieval");
        BaseActivity.getGameActivity().getUpdater().suspendUpdates();
        try {
            log.trace("[Operations suspended] - Retrieving Store Items");
            jsonProfile = migsHandler.retrieveStoreItemsList();
            if (jsonProfile == null) {
                log.warn("[Operations suspended] - Failed to retrieve MIGS Store Items list");
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
        } finally {
            log.trace("[Operations suspended] - Resuming normal processing operations");
            BaseActivity.getGameActivity().getUpdater().resumeUpdates();
        }
        return jsonProfile;
    }


    private boolean initStoreAndGifts() {
        CrashReporter.getInstance().recordEvent("Init_GrabStoreNewsAndGiftsInfo");
        boolean result = true;

        // Both fetches are always attempted, and either null makes the result false. The gift JSON
        // is only checked for null, never delivered.
        JSONObject jsonStore = migsHandler.retrieveStoreItemsList();
        if (jsonStore != null) {
            StoreItemsDelivery delivery = new StoreItemsDelivery(this, bridge, jsonStore);
            WalaberViewController.getInstance().enqueue(delivery);
        } else {
            log.warn("Problems loading Store Item list");
            result = false;
        }

        JSONObject jsonGifts = migsHandler.retrieveGiftItems();
        if (jsonGifts == null) {
            log.warn("Problems loading Gift Items");
            result = false;
        }
        return result;
    }

    /**
     * Marshall Manufacture Catalog operation to the transaction processor
     */
    public void requestCatalog() {
        // Each request method captures migsHandler as it is at call time. Before start or after
        // stop, that value is null.
        EnsureCatalog manufacture = new EnsureCatalog(migsHandler, this);
        taskQueue.submit(manufacture);
    }

    /**
     * Marshall Flush operation to the transaction processor
     */
    public void flushMigs() {
        FlushMigsTask flush = new FlushMigsTask(migsHandler);
        taskQueue.submit(flush);
    }

    /**
     * Marshall Reload Profile operation to the transaction processor
     */
    public void reloadProfile() {
        ReloadProfileTask reload = new ReloadProfileTask(migsHandler, this);
        taskQueue.submit(reload);
    }

    /**
     * Marshall Modify User Profile operation to the transaction processor
     *
     * @param json User Data
     */
    public void modifyUserProfile(String json) {
        ModifyUserProfileTask modify = new ModifyUserProfileTask(migsHandler, this, json);
        taskQueue.submit(modify);
    }

    /**
     * Marshall Request Profile Update operation to the transaction processor
     *
     * @param userData User Data
     */
    public void requestFakeId(String userData) {
        RequestIdManufacture manufacture = new RequestIdManufacture(migsHandler, this, userData);
        taskQueue.submit(manufacture);
    }

    /**
     * Marshall Leaderboard Query operation to the transaction processor
     *
     * @param fieldNames Names of the leaderboard fields to retrieve
     * @param sortField Field to sort data on
     * @param sortDescending Is sort descending?
     * @param numEntries Number of entries to retrieve
     * @param numEntriesAfter Number of entries after the user
     */
    public void queryLeaderboard(ArrayList<String> fieldNames, String sortField,
             boolean sortDescending, int numEntries, int numEntriesAfter) {
        int internalSortCode;
        // Internal sort codes are 1000 for descending and 1001 for ascending. They are passed to
        // LeaderboardQuery unchanged as sortCode.
        if (sortDescending) {
            internalSortCode = 1000;
        } else {
            internalSortCode = 1001;
        }

        LeaderboardQuery query = new LeaderboardQuery(migsHandler, this, fieldNames, sortField,
                internalSortCode, numEntries, numEntriesAfter);

        taskQueue.submit(query);
    }

    /**
     * Marshall Rewards Balance operation to the transaction processor
     */
    public void requestRewardsBalance() {
        RewardsBalanceTask rewards = new RewardsBalanceTask(migsHandler, this);
        taskQueue.submit(rewards);
    }

    /**
     * Marshall Rewards Consume operation to the transaction processor
     *
     * @param catalogId Catalog Id to consume
     */
    public void consumeRewards(int catalogId) {
        RewardsConsumeTask consume = new RewardsConsumeTask(migsHandler, this, catalogId);
        taskQueue.submit(consume);
    }

    /**
     * Marshall Consume Gift operation to the transaction processor
     *
     * @param giftId MIGS Gift Id to consume
     */
    public void consumeGift(int giftId) {
        GiftConsumeRequest consume = new GiftConsumeRequest(migsHandler, this, giftId);
        taskQueue.submit(consume);
    }

    /**
     * Marshall Store Items Query operation to the transaction processor
     */
    public void reloadStoreItems() {
        StoreItemsQueryTask items = new StoreItemsQueryTask(migsHandler, this);
        taskQueue.submit(items);
    }

    /**
     * Marshall Request Item Info operation to the transaction processor
     *
     * @param storeItem Item to examine
     */
    public void requestStoreItemInfo(String storeItem) {
        StoreSingleItemInfoTask store = new StoreSingleItemInfoTask(migsHandler, this, storeItem);
        taskQueue.submit(store);
    }

    /**
     * Marshall Customer Care Email operation to the transaction processor
     *
     * @param storeItem Item data
     */
    public void sendCustCareEmail(String storeItem) {
        CustCareEmailTask store = new CustCareEmailTask(migsHandler, this, storeItem);
        taskQueue.submit(store);
    }

    /**
     * Check to see if MIGS is signed in/online
     *
     * @return True if MIGS is signed in/online
     */
    public boolean isMigsReady() {
        // Dereferences migsHandler, so this needs start to have run and stop not to have run yet.
        return migsHandler.isOnline();
    }

    /**
     * Marshall Purchase operation to the transaction processor
     *
     * @param itemCatalogId Catalog Id to purchase
     */
    public void requestPurchaseById(String itemCatalogId) {
        StorePurchaseTask purchase = new StorePurchaseTask(migsHandler, this, itemCatalogId);
        taskQueue.submit(purchase);
    }

    /**
     * Marshall Store Restore operation to the transaction processor
     */
    public void restorePurchases() {
        StoreRestoreTask restore = new StoreRestoreTask(migsHandler, this);
        taskQueue.submit(restore);
    }


    @Override
    public void onGameFlowAppCreated() { }

    @Override
    public void onGameFlowAppStarted() { }

    @Override
    public void onGameFlowEngineCreated() { }

    @Override
    public void onGameFlowEngineExistsNoGL() {
        Log.e("MigsHandlerAmazon", "GameFlow_EngineExists_NoGL");
        // The only place that satisfies the STARTUP_WAIT dependency.
        walaberReady = true;
    }

    @Override
    public void onGameFlowGlReady() { }

    @Override
    public void onGameFlowGameReady() { }

    @Override
    public void onGameFlowPaused() { }

    @Override
    public void onGameFlowResumed() { }

    @Override
    public void onGameFlowEngineDestroyed() { }

    @Override
    public void onGameFlowAppDestroyed() { }

    /**
     * Diagnostic Routine (only logged in debug mode)
     *
     * @param jsonProfile User Data derived from Json structure
     */
    private void dumpProfile(JSONObject jsonProfile) {
        // Two gates apply. debugEnabled is a static copy of DebugFlags.enabled taken at class
        // load, and trace logging must also be on.
        if (!debugEnabled) return;

        if (log.isTraceEnabled()) {
            log.trace("~~~~\n  Begin Debug Parser Dump of MIGS profile\n  ~~~~");

            // Dump out the whole contents for debug purposes
            try {
                // toString(2) pretty-prints with two-space indentation. A failure to print is
                // ignored and the walk continues.
                log.trace("Parsing profile:\n", jsonProfile.toString(2));
            } catch (JSONException exc1) {  }

            // Root item names are of the form TableName__Key
            JSONArray names = jsonProfile.names();

            int numberOfRootItemsInMigsUserProfileTable = names == null ? 0 : names.length();
            for(int rootIndex = 0; rootIndex < numberOfRootItemsInMigsUserProfileTable ; rootIndex++) {
                String rootName;
                try {
                    rootName = names.getString(rootIndex);
                    log.trace("ProfParse(J) - RootItem #" + rootIndex +" = " + rootName);

                    // Each root name must contain "__". For example, "Inventory__42" gives table
                    // "Inventory" and key "42".
                    String[] tableAndKey = rootName.split("__");
                    String strTableName = tableAndKey[0];
                    String strTableKey  = tableAndKey[1];

                    log.trace("ProfParse(J) - Table: "
                        + strTableName + " Key: " + strTableKey);

                    JSONObject jsonRootItem = null;
                    // optJSONObject returns null when the value is missing or is not an object,
                    // for example a plain string.
                    jsonRootItem = jsonProfile.optJSONObject(rootName);
                    if (jsonRootItem == null) {
                        log.trace("root item does not contain list");
                    } else {
                        log.trace("ProfParse(J) - Items:\n"
                            + jsonRootItem.toString(2));

                        // Walk the sub-columns of the root item
                        JSONArray namesOfData = jsonRootItem.names();
                        int numberOfSubColumnNamesKnownToProfileTable = namesOfData == null ? 0 : namesOfData.length();
                        for(int subColumnIndex = 0; subColumnIndex < numberOfSubColumnNamesKnownToProfileTable ; subColumnIndex++) {

                            String strSubColumnName;
                            strSubColumnName = namesOfData.getString(subColumnIndex);
                            log.trace("ProfParse(J) - SubItem #"
                                + subColumnIndex  +": " + strSubColumnName);

                            if (jsonRootItem.isNull(strSubColumnName)) {
                                log.trace("SubItem Key '"
                                    + strSubColumnName +"' has null Value");
                            } else {
                                String strValue = jsonRootItem.optString(strSubColumnName);
                                log.trace(
                                    "ProfParse(J) - ColumnName: "
                                    + strSubColumnName
                                    + " RowzValue: "
                                    + strValue);
                            }
                        }

                        log.trace(
                            "ProfParse(J) - Completed construction of "
                            + "'Database Row Update' info for root node: "
                            + rootName);
                    }
                } catch (JSONException exc2) {
                    CrashReporter.getInstance().recordException(exc2);
                    if (DebugFlags.enabled) {
                        exc2.printStackTrace();
                    }
                    // The first JSONException ends the whole dump, not just this root item.
                    break;
                }
            }
            log.trace("~~~~\n  End Debug Parser Dump of MIGS profile\n  ~~~~");

        }
    }
}
