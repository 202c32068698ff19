/*
 * Connects the game to in-app purchasing and keeps a profile and a store catalog as JSON files in
 * the MIGS directory. initializeMigs must run first: it finds that directory, seeds profile.json
 * from factory_profile.json and creates the purchase service. Profile and store queries reread the
 * files on each call, and store.json links each internalId to a store product id in both
 * directions. Purchase and restore requests go out through purchaseService. The IapListener
 * callbacks map the returned store ids back to internal ids and report outcomes to the MigsHandler
 * task queue. Status goes into the shared errorCode field.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsIapManager implements LaborLifecycle, NativeCallbacks, IapListener {
    /**
     * Status of the most recent init, profile or store-item operation, shared by all of them. 0
     * means success; the codes set here are 1 for a missing argument, 2 for a missing directory, 7
     * for a missing profile.json, 10 for a failed write and 11 for unparsable JSON. Each operation
     * that uses it resets it to 0 first, so it reflects only the last call.
     */
    private int errorCode;
    private final Logger logger;
    /**
     * Set by initializeMigs. Every file helper builds its path from this value, so they depend on
     * that call having run first.
     */
    private String migsDirectory;

    /**
     * Null until initIapServices creates it. Purchase, restore and activity-result forwarding each
     * check for null before using it.
     */
    private PurchaseService purchaseService;
    /**
     * Internal id of the product being bought. purchaseAppStoreProduct sets it and startPurchase
     * reads it; a restore clears it.
     */
    private String pendingProductId;
    private String googleIapKey;
    IapHandler iapHandler;

    /**
     * Matched case-insensitively in purchaseProduct. Any internal id not listed here is bought as a
     * consumable.
     */
    private static final String[] durableProductIds = {
            "wallet01", "unlockgate01", "unlockgate02", "unlockgate03", "unlockgate04", "unlockgate05"
    };

    private final String amazonStoreIdKey  = "amazonStoreId";
    private final String googleStoreIdKey  = "googleStoreId";
    /**
     * Holds the same string as googleStoreIdKey. The listener callbacks use this field to map a
     * store product id back to an internal id.
     */
    private final String googleStoreIdKeyAlt  = "googleStoreId";
    private final int durableProductCount = durableProductIds.length;
    /**
     * Singleton whose task queue receives every purchase and restore outcome reported by this
     * manager.
     */
    private final MigsHandler purchaseTracker;

    public MigsIapManager() {
        logger = LoggerFactory.getLogger(getClass());
        iapHandler = new IapHandler();
        purchaseTracker = MigsHandler.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean initializeMigs() {
        Log.e("MigsHandlerGoogle", "MigsCom_InitializeMigs");
        logger.debug("MigsCom_InitializeMigs");
        // The location comes from the running BaseActivity's game services, so that activity must
        // exist before this call.
        migsDirectory = BaseActivity.getInstance().getGameServices().getFileLocations().getMigsDirectory();
        errorCode = 0;
        File fi = new File(migsDirectory);

        // A missing directory sets code 2 but does not stop the IAP setup below. ensureProfile
        // runs only when the directory exists.
        if (!fi.exists() || !fi.isDirectory()) {
            logger.warn("Initialization error: MIGS directory does not exist");
            errorCode = 2;
        } else {
            ensureProfile();
        }
        boolean dirFound = (errorCode == 0);
        // IAP setup runs even without a directory. A null activity or key makes initIapServices
        // leave errorCode at 1, which also makes the method return false.
        boolean result = tryInit(BaseActivity.getInstance(), "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                iapHandler);
        if(!result) {
            logger.warn("Failure activitaing InAppPurchasing - disabling features");
        }
        // initIapServices resets errorCode to 0 before checking its own parameters, so a missing
        // directory is kept in dirFound.
        return dirFound && (errorCode == 0);
    }

    @Override
    public void flushProfile() {

    }

    @Override
    public JSONObject retrieveUserProfile() {
        return fetchProfile();
    }

    @Override
    public JSONObject retrieveStoreItemsList() {
        return fetchStoreInfo();
    }

    @Override
    public JSONObject retrieveGiftItems() {
        return null;
    }

    @Override
    public void resetUserProfile() {

    }

    @Override
    public boolean modifyUserProfile(String profileJson) {
            return tryUpdateProfile(profileJson);
    }

    @Override
    public void makeFakeId(String friendlyName) {

    }

    @Override
    public JSONObject getSingleStoreItem(String internalId) {
            return fetchStoreItem(internalId);
    }

    @Override
    public boolean requestLeaderboardInfo(String[] fieldNames, String sortField, int sortCode, int numEntries, int numEntriesAfter) {
        return true;
    }

    @Override
    public void getRewardsBalance() {

    }

    @Override
    public void consumeRewards(int rewardId) {

    }

    @Override
    public boolean consumeGift(int giftId) {
        return true;
    }

    @Override
    public boolean sendCustCareEmail(String email) {
        return true;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public boolean purchaseProduct(String internalId) {
        boolean isConsumable = true;
        for (int i = 0; i < durableProductCount; i++) {
            if (internalId.compareToIgnoreCase(durableProductIds[i]) == 0) {
                isConsumable = false;
                break;
            }
        }
        if (logger.isTraceEnabled())
            logger.trace(String.format("Purchasing '%s' (%s)", internalId, (isConsumable ? "Consumable" : "Durable")));
        // Returns true once the request has been handed to purchaseService. The real outcome
        // arrives later through onPurchase or onError.
        return tryPurchase(internalId, isConsumable);
    }

    @Override
    public boolean restorePurchases() {
        return tryRestorePurchases();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are dropped until initIapServices has created the service.
        if (purchaseService != null) {
            purchaseService.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPurchaseResult(String internalId, String marketId, int errorCode) {
        if (logger.isTraceEnabled())
            logger.trace(String.format("onPurchaseStoreProduct: prodID: '%s'  MktID: '%s'  ErrCode: '%d'", internalId,
                    marketId, errorCode));
        boolean isSuccess = false;
        // Only code 0 counts as success. Codes 12, 14 and any other value all report failure to
        // the task queue.
        switch (errorCode) {
            case 0:
                isSuccess = true;
                break;
            case 12:
                isSuccess = false;
                break;
            default:
                isSuccess = false;
                break;

        }
        // On success a private preference flag is written with commit, which stores it
        // synchronously before the task queue is told.
        if (isSuccess) {
            SharedPreferences settings = BaseActivity.getInstance().getPreferences(Activity.MODE_PRIVATE);
            settings.edit().putInt("DAS_rp_mon", 1).commit();
        }
        // internalId can be null here when the store id had no matching entry in store.json.
        purchaseTracker.getTaskQueue().onPurchaseFinished(isSuccess, false, internalId);
    }

    public void onRestoreAppStorePurchases(String[] internalIds, int errorCode) {
        logger.trace("onRestoreAppStorePurchases: err: " + errorCode);

        boolean isSuccess = false;
        // Any non-zero code, including 15 from onProductsLoaded, reports failure, but the ids are
        // still passed on.
        isSuccess = (errorCode == 0);
        purchaseTracker.getTaskQueue().onRestoreFinished(isSuccess, internalIds);
    }

    public void onIapAvailable(boolean isIAPAvailable) {
        logger.trace("IAP is available");
    }

    @Override
    public void onProductsLoaded(ArrayList<String> productIdList, boolean wereProductsRestored) {
        // A restored list is tagged 15. onRestoreAppStorePurchases treats that as a non-zero code,
        // so only a load with wereProductsRestored false reports success.
        int iapError = wereProductsRestored ? 15 : 0;
        // convert the list of external product ids to internal ids
        ArrayList<String> internalIds = new ArrayList<String>();
        if(productIdList != null){
            for(String currProductId : productIdList){
                // Store ids with no matching item in store.json are dropped, so the array can be
                // shorter than productIdList. A null list gives an empty array.
                String currInternalId = getInternalIdByProductId(currProductId, googleStoreIdKeyAlt);
                if(currInternalId != null){
                    internalIds.add(currInternalId);
                }
            }
        }
        onRestoreAppStorePurchases(internalIds.toArray(new String[internalIds.size()]), iapError);
    }

    @Override
    public void onPurchase(String skuId, String orderId, String comsumable, boolean isPurchase) {
        //skuId is expected to be equal to the "googleStoreId" field in store.json,
        //so it is converted to the internal id here
        logger.debug("notifyPurchaseSuccess itemID: " + skuId);
        // orderId is forwarded as marketId, and code 0 marks the purchase as successful.
        onPurchaseResult(getInternalIdByProductId(skuId, googleStoreIdKeyAlt), orderId, 0);
    }

    @Override
    public void onError(String skuId) {
        logger.debug("notifyPurchaseFailed itemID: " + skuId);
        // Code 14 makes onPurchaseResult report failure; the marketId is empty.
        onPurchaseResult(getInternalIdByProductId(skuId, googleStoreIdKeyAlt), "", 14);
    }

    @Override
    public void onConnected(boolean isAvailable) {
        logger.debug("notifyIAPAvailability isAvailable: " + isAvailable);
        onIapAvailable(isAvailable);
    }


    private JSONObject fetchProfile() {
        // get the profile json

        String profileJson = null;
        JSONObject profileInfo = null;
        try {
            // Null keys return the whole profile. When profile.json can't be read, loadProfile
            // throws with errorCode 7; the exception is reported here and profileJson stays null.
            profileJson = loadProfile(null);
            if (logger.isTraceEnabled() && profileJson != null) {
                logger.trace("getProfile returned:\n" + profileJson);
            }
        } catch (final Exception e){
            logger.error("Migs retrieve profile failed");
            CrashReporter.getInstance().recordException(e);
            if (DebugFlags.debugEnabled)
                e.printStackTrace();
        }
        // A failed load and unparsable text both end as a null return, so callers can't tell them
        // apart.
        if (profileJson == null) {
            logger.error("MIGS getProfile returned null");
        } else {
            try {
                profileInfo = new JSONObject(profileJson);
            } catch (final JSONException e){
                logger.error("Json retrieve profile parser create failed");
                CrashReporter.getInstance().recordException(e);
                if (DebugFlags.debugEnabled)
                    e.printStackTrace();
                profileInfo = null;
            }
        }
        return profileInfo;
    }

    private JSONObject fetchStoreInfo() {
        // get the store items json
        String category = null;
        // A null category makes getStoreItems return the raw store.json text unfiltered. A missing
        // file gives null, which ends as a null return here.
        String storeJson = getStoreItems(category, false);
        JSONObject storeInfo = null;
        if (storeJson == null) {
            logger.warn("MIGS returned null store info");
        } else {
            try {
                storeInfo = new JSONObject(storeJson);
            } catch (final JSONException e){
                logger.error("Json retrieve store create failed");
                CrashReporter.getInstance().recordException(e);
                if (DebugFlags.debugEnabled)
                    e.printStackTrace();
                storeInfo = null;
            }
        }
        return storeInfo;

    }

    private JSONObject fetchStoreItem(String json) {
// get the single store item json
        String result = null;
        try {
            // The argument is matched against each item's internalId. loadStoreItem throws only
            // for a null id (errorCode 1). An absent store.json or an id with no match yields
            // null.
            result = loadStoreItem(json);
            logger.trace("getStoreItem return:\n" + result);
        } catch (final Exception e){
            logger.error("Migs retrieve store ITEM (singular case) failed");
            CrashReporter.getInstance().recordException(e);
            if (DebugFlags.debugEnabled)
                e.printStackTrace();
        }
        JSONObject retval = null;
        if (result == null) {
            logger.warn("MIGS returned null store ITEM (singular case) info");
        } else {
            try {
                retval = new JSONObject(result);
            } catch (final JSONException e){
                logger.error("Json retrieve store ITEM (singular case) create failed");
                CrashReporter.getInstance().recordException(e);
                if (DebugFlags.debugEnabled)
                    e.printStackTrace();
                retval = null;
            }
        }
        return retval;
    }

    private void ensureProfile() {
        // profile.json is seeded from factory_profile.json only when it doesn't exist yet, so an
        // existing profile is never overwritten. Without a factory file nothing is created, and
        // later profile reads fail with errorCode 7.
        String factoryPath = migsDirectory + "/factory_profile.json";
        if (new File(factoryPath).exists()) {
            String profilePath = migsDirectory + "/profile.json";
            if (!new File(profilePath).exists()) {
                copyFile(factoryPath, profilePath);
            }
        } else {
            logger.error("Initialization error: Couldn't create profile.json because 'factory_profile.json' couldn't be found here: " + factoryPath);
        }
    }

    /**
     * Copies in 1024-byte chunks, and the nested finally blocks close the output before the input.
     * Any failure is only logged, so the caller gets no result to check.
     */
    private void copyFile(String fromPath, String toPath) {
        try {
            File inputFile = new File(fromPath);
            File outputFile = new File(toPath);

            InputStream in = new FileInputStream(inputFile);
            try {
                OutputStream out = new FileOutputStream(outputFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // The loop ends when read returns -1 at end of file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            logger.error("_copyFile error: " + e);
        }
    }

    /**
     * Synchronized on this manager like the other file helpers, so their reads and writes of the
     * JSON files don't overlap. Any failure, including a missing file, returns null, and callers
     * treat that as the file being absent.
     */
    private synchronized String readStringFromFile(String filename) {
        String fileContents = null;
        try {
            File inFile = new File(migsDirectory + "/" + filename);
            FileReader fileInput = new FileReader(inFile);
            BufferedReader bufferReader = new BufferedReader(fileInput);
            StringBuilder strBuilder = new StringBuilder();
            int c;
            // Reads one char at a time through the buffer, decoded by FileReader with the platform
            // default charset.
            while ((c = bufferReader.read()) != -1) {
                strBuilder.append((char) c);
            }
            bufferReader.close();
            fileInput.close();
            fileContents = strBuilder.toString();
        } catch (Exception e) {
            logger.error("_readStringFromFile error: " + e);
        }
        return fileContents;
    }

    /**
     * Returns true only when the whole string was written. FileWriter without append replaces any
     * previous contents of the file.
     */
    private synchronized boolean writeStringToFile(String filename, String contents) {
        boolean success = false;
        try {
            File file = new File(migsDirectory + "/" + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufWriter = new BufferedWriter(fileWriter);
            bufWriter.write(contents);
            bufWriter.close();
            success = true;
            logger.debug("Wrote " + file.length() + " bytes to " + filename);
        } catch (Exception e) {
            logger.error("_writeStringToFile error: " + e);
        }
        return success;
    }

    /**
     * A missing file sets errorCode 7 and throws. Unparsable text makes getFieldsFromJson return
     * null while errorCode stays 0, so the caller gets null without an exception.
     */
    private synchronized String loadProfile(String[] keys) throws Exception {
        logger.debug("getProfile");
        errorCode = 0;
        String result = null;

        // open profile.json for read
        String contents = readStringFromFile("profile.json");
        if (contents != null) {
            // Get all of the key/values out
            result = getFieldsFromJson(contents, keys);
        } else {
            logger.error("getProfile error: profile.json not found");
            errorCode = 7;
        }

        if (errorCode != 0) {
            throw new Exception("errorCode="+errorCode);
        }

        return result;
    }

    private String getFieldsFromJson(String contents, String[] keys) {
        String result = null;
        try {
            JSONObject data = new JSONObject(contents);
            // The copy constructor keeps only the listed names that exist. For example, keys
            // {"coins"} applied to {"coins":5,"name":"a"} give {"coins":5}. Any parse failure
            // returns null.
            if (keys != null && keys.length > 0) {
                // create a new object that only has the named fields
                data = new JSONObject(data, keys);
            }
            result = data.toString();
        } catch (Exception e) {
            logger.error("_getFieldsFromJSONString error: " + e);
        }
        return result;
    }

    /**
     * Three gated steps run in order: check that contents is JSON (11), read profile.json (7),
     * then write the merged result back (10). Each step runs only if the earlier ones left
     * errorCode at 0, and tryUpdateProfile reads the final value.
     */
    private synchronized void updateProfile(String contents) {
        logger.debug("updateProfile");
        errorCode = 0;
        String result = null;

        // make sure the contents of the json string are parsable json
        JSONObject data = null;
        try {
            data = new JSONObject(contents);
        } catch (Exception e) {
            logger.error("updateProfile error: couldn't parse JSON string");
            errorCode = 11;
        }

        // open profile.json for read
        if (errorCode == 0) {
            String jsonString = readStringFromFile("profile.json");
            if (jsonString != null) {
                // parse the json
                // update the json with the new values
                result = mergeJson(jsonString, contents);
            } else {
                logger.error("updateProfile error: couldn't find profile.json");
                errorCode = 7;
            }
        }

        // serialize the json to chars
        // write the chars to profile.json
        if (errorCode == 0) {
            // A null from mergeJson reaches writeStringToFile, whose write then throws, so
            // errorCode ends as 10.
            if (!writeStringToFile("profile.json", result)) {
                logger.error("updateProfile error: couldn't write profile.json");
                errorCode = 10;
            }
        }
    }

    /**
     * Shallow merge: each top-level key of newJson replaces the same key from oldJson, keys found
     * only in oldJson are kept, and nested objects are replaced whole. Example: old
     * {"coins":5,"name":"a"} with new {"coins":9} gives {"coins":9,"name":"a"}. Any parse error
     * returns null.
     */
    private String mergeJson(String oldJson, String newJson) {
        String result = null;
        if (oldJson != null) {
            JSONObject data = null;
            try {
                data = new JSONObject(oldJson);
                JSONObject values = new JSONObject(newJson);
                Iterator<String> valueKeys = values.keys();
                while (valueKeys.hasNext()) {
                    String key = valueKeys.next();
                    Object value = values.get(key);
                    if (value != null) {
                        data.put(key, value);
                    }
                }
                result = data.toString();
            } catch (Exception e) {
                logger.error("_updateJSONWithJSON error: " + e);
                result = null;
            }
        } else {
            result = newJson;
        }
        return result;
    }

    /**
     * Returns false if updateProfile throws or records a non-zero errorCode.
     */
    public synchronized boolean tryUpdateProfile(String contents) {
        boolean ret = false;
        try {
            updateProfile(contents);
            // Reading errorCode right after the call sees updateProfile's result, because both
            // methods hold this object's lock and updateProfile sets it last.
            ret = (errorCode == 0);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Rereads store.json on every call. An absent file returns null; otherwise
     * getStoreItemsByCategory does the filtering.
     */
    public synchronized String getStoreItems(String category, boolean considerEntireStore) {
        logger.debug("getStoreItems");
        String result = null;
        String contents = readStringFromFile("store.json");
        if (contents != null) {
            result = getStoreItemsByCategory(contents, category);
        } else {
            logger.debug("getStoreItems: no cache file (OK)");
        }
        return result;
    }

    private String getStoreItemsByCategory(String contents, String category) {
        logger.debug("_getStoreItemsFromJSONString");
        String result = null;

        // A null or empty category returns the file text as it is, without parsing it.
        if (category == null || category.length() <= 0) {
            result = contents;
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(contents);
            } catch (Exception e) {
            }
            if (json != null) {
                JSONArray storeItems = null;
                try {
                    storeItems = json.getJSONArray("storeItems");
                } catch (Exception e) {
                }
                if (storeItems != null) {
                    ArrayList<JSONObject> filteredItems = new ArrayList<JSONObject>();
                    // Keeps items whose category exactly equals the argument, case-sensitive.
                    // Entries that aren't objects or lack a category are skipped without a log.
                    for (int i = 0; i < storeItems.length(); i++) {
                        JSONObject item = null;
                        try {
                            item = (JSONObject) storeItems.get(i);
                        } catch (Exception e) {
                        }
                        if (item != null) {
                            String theItemCat = null;
                            try {
                                theItemCat = item.getString("category");
                            } catch (Exception e) {
                            }
                            if (theItemCat != null && theItemCat.equals(category)) {
                                filteredItems.add(item);
                            }
                        }
                    }
                    // The result holds only a storeItems array, so other top-level fields of
                    // store.json are dropped. If the file or its storeItems array can't be parsed,
                    // result stays null.
                    JSONObject outJSONArray = new JSONObject();
                    try {
                        outJSONArray.put("storeItems", new JSONArray(filteredItems));
                    } catch (Exception e) {
                    }
                    result = outJSONArray.toString();
                }
            }
        }
        return result;
    }

    /**
     * Only a null id is an error: it sets code 1 and throws. An absent store.json, or an id with
     * no match, returns null with errorCode 0.
     */
    private synchronized String loadStoreItem(String internalId) throws Exception {
        logger.debug("getStoreItem");
        errorCode = 0;
        String result = null;

        // check the arguments
        if (internalId == null) {
            logger.error("getStoreItem error: missing 'internalId' parameter");
            errorCode = 1;
        }

        if (errorCode == 0) {
            // load the store
            String contents = readStringFromFile("store.json");
            if (contents != null) {
                result = getStoreItemByKey(contents, "internalId", internalId);
            } else {
                logger.debug("getStoreItem: no cache file (OK)");
            }
        }

        if (errorCode != 0) {
            throw new Exception("errorCode="+errorCode);
        }

        return result;
    }

    /**
     * Linear scan of storeItems that returns the first item whose key field equals keyValue
     * exactly, as JSON text, or null. It serves both lookup directions, internalId to store id and
     * store id back to internalId. Malformed entries are logged and skipped rather than ending the
     * scan.
     */
    private String getStoreItemByKey(String jsonString, String key, String keyValue) {
        logger.debug("_getStoreItemFromJSONString");
        String result = null;

        // A null key or value returns null before store.json is parsed.
        if (key == null || keyValue == null) return result;

        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            logger.error("_getStoreItemFromJSONString error: can't parse jsonString");
        }

        if (json != null) {
            JSONArray storeItems = null;
            try {
                storeItems = json.getJSONArray("storeItems");
            } catch (Exception e) {
                logger.error("_getStoreItemFromJSONString couldn't create array from storeItems");
            }
            if (storeItems != null) {
                for (int i = 0; i < storeItems.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = (JSONObject) storeItems.get(i);
                    } catch (Exception e) {
                        logger.error("_getStoreItemFromJSONString couldn't create JSON from storeItem");
                    }
                    String theItemKeyValue = null;
                    try {
                        theItemKeyValue = item.getString(key);
                    } catch (Exception e) {
                        logger.error("_getStoreItemFromJSONString couldn't get key from storeItem");
                    }
                    if (theItemKeyValue != null && theItemKeyValue.equals(keyValue)) {
                        result = item.toString();
                        break;
                    }
                }
            }
        }
        return result;
    }

    private boolean tryPurchase(String id, boolean isConsumable) {
        boolean ret = false;
        try {
            purchaseAppStoreProduct(id, isConsumable);
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }
    private void purchaseAppStoreProduct(String internalId, boolean isConsumable) throws Exception {
        logger.debug("purchaseAppStoreProduct");
        // Must be set before startPurchase, which takes the product id from this field rather than
        // from a parameter.
        pendingProductId = null;

        pendingProductId = internalId;

        boolean result = startPurchase(isConsumable);

        if (!result) {
            logger.error("purchaseAppStoreProduct error: in-app purchases not allowed");
            // The 12 exists only in the message, because tryPurchase turns any exception into
            // false.
            throw new Exception("errorCode=12");
        }
    }

    /**
     * Returns true once purchaseService.purchase has been called. A product with no store id in
     * store.json, or a service not yet created by initIapServices, gives false.
     */
    private boolean startPurchase(boolean isConsumable) {
        String storeId = null;
        boolean result = false;
        storeId = getGoogleStoreId(pendingProductId, googleStoreIdKey);

        if (storeId != null) {
            logger.debug(" _purchaseAppStoreProduct:"+storeId);
            if (purchaseService != null) {
                result = true;
                purchaseService.purchase(storeId, isConsumable);
            } else {
                logger.debug("_purchaseAppStoreProduct error: IAP hasn't been initialized");
            }
        } else {
            logger.debug("_purchaseAppStoreProduct error: Couldn't get a googleStoreId for product '"+pendingProductId+"'");
        }
        return result;
    }

    private boolean tryInit(Activity parent, String iapKey, Handler mHandler) {
        boolean ret = false;
        try {
            initIapServices(parent, iapKey, mHandler);
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }
    /**
     * A null activity or key sets errorCode 1 and throws. The service is created only on the first
     * successful call; later calls update googleIapKey but keep the existing service.
     */
    private void initIapServices(Activity activity, String googleIAPKey, Handler mHandler) throws Exception {
        errorCode = 0;

        if (activity == null) {
            logger.error("initIAPServicesGoogle error: missing 'activity' parameter");
            errorCode = 1;
        }
        if (errorCode == 0) {
            if (googleIAPKey != null) {
                googleIapKey = googleIAPKey;
            } else {
                logger.error(" initIAPServicesGoogle error: missing 'googleIAPKey' parameter");
                errorCode = 1;
            }
        }

        if (errorCode != 0) {
            throw new Exception("errorCode="+errorCode);
        }

        if (purchaseService == null) {
            purchaseService = new GooglePurchaseService(activity, googleIapKey, this);
        }
    }
    /**
     * Finds the item whose internalId matches and returns its field named by key. It returns null
     * if store.json, the item or that field is missing, and logs each case.
     */
    private String getGoogleStoreId(String internalId, String key) {
        String result = null;

        String contents = readStringFromFile("store.json");
        if (contents != null) {
            String storeData = getStoreItemByKey(contents, "internalId", internalId);
            if (storeData != null) {
                try {
                    JSONObject data = new JSONObject(storeData);
                    result = data.getString(key);
                } catch (Exception e) {
                    logger.error("_getStoreItemFromInternalId error: couldn't parse store.json");
                }
            } else {
                logger.error("_getStoreItemFromInternalId: error: couldn't get storeItem");
            }
        } else {
            logger.error("_getStoreItemFromInternalId: error: couldn't load store.json");
        }

        return result;
    }

    /**
     * Reverse lookup: finds the first item whose storeIdKey field equals productId and returns its
     * internalId, or null. An unmatched id is not logged here.
     */
    private String getInternalIdByProductId(String productId, String storeIdKey) {
        String result = null;

        String contents = readStringFromFile("store.json");
        if (contents != null) {
            String storeData = getStoreItemByKey(contents, storeIdKey, productId);
            if (storeData != null) {
                try {
                    JSONObject data = new JSONObject(storeData);
                    result = data.getString("internalId");
                } catch (Exception e) {
                    logger.error("_getStoreItemInternalIdFromProductId error: couldn't parse store.json");
                }
            }
        } else {
            logger.error("_getStoreItemInternalIdFromProductId: couldn't load store.json");
        }
        return result;
    }

    private void restoreAppStorePurchases() {
        logger.debug("restoreAppStorePurchases");
        // Clears any pending purchase id before the restore starts.
        pendingProductId = null;

        restoreViaService();
    }

    /**
     * Returns true whenever no exception escapes, including when purchaseService is null and
     * restoreViaService only logs. The restored ids arrive later through onProductsLoaded.
     */
    private boolean tryRestorePurchases() {
        boolean ret = false;
        try {
            restoreAppStorePurchases();
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }

    private void restoreViaService() {
        if (purchaseService != null) {
            purchaseService.restore();
        } else {
            logger.error("_restoreAppStorePurchases error: IAP hasn't been initialized");
        }
    }

}
