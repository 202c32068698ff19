/*
 * Serves the game's MIGS requests from JSON files in a local work directory and from in-app
 * billing, with profile.json holding the player profile and store.json the store catalog.
 * MigsCom_InitializeMigs must run first, since it sets the directory every file path is built
 * from, creates profile.json from factory_profile.json on a first launch and creates the purchase
 * handler. Profile reads add missing entries and merge each change straight back into
 * profile.json, and profile updates from the game go through the same top-level merge. Purchases
 * map an internal item id to its store product id through store.json, and the notify callbacks map
 * product ids back before reporting through the MigsRelay response receiver. mErrorCode is shared
 * status that several steps reset and set, so it describes only the most recent of them.
 */
package com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Utils.CrashUtils;
import com.evtetec.GameApp.Utils.ExperimentGuid;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing.I_GlobalPurchaseHandler;
import com.evtetec.wheresmywater2_goo.Net.Goog.MigsHandler.purchasing.PurchaseHandler_Google;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own purchase delegate: initIAPServicesGoogle passes this object to
 * PurchaseHandler_Google, and the public notify methods turn billing results into internal item
 * ids and relay responses. All state lives in instance fields, so the calls below rely on the same
 * instance having run MigsCom_InitializeMigs first.
 */
public class MigsHandlerGoogle implements I_CommonMigsHandler, MIGSClientPurchaseDelegateProtocol, I_AppFlowEarlobe
{
    /**
     * Set only by _loadFactoryProfileCacheFile when it creates profile.json from the factory copy.
     * The next MigsCom_RetrieveUserProfile clears it and stamps the install time and user id into
     * that fresh profile, so the stamping runs once for each such copy.
     */
    private boolean mIsFirstLaunch = false;
    // Game id used by MIGS
    private static final String MIGS_GAME_ID  = "WMW2";

    private static final String MIGS_LANG_CODE = "en_US";


    /**
     * Passed as the Handler argument when billing is set up in MigsCom_InitializeMigs.
     */
    IAPHandlerGoog iapHandler = new IAPHandlerGoog();


    /**
     * Pattern used by UTC_FORMAT: date and time with milliseconds and a numeric zone offset such
     * as +0000.
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // Error codes
    private static final int kErrorCodeNoError = 0;
    /**
     * Codes are either stored in mErrorCode or put into exception messages as "errorCode=<n>";
     * callers outside this class only see true or false.
     */
    private static final int kErrorCodeInvalidParameters = 1;
    private static final int kErrorCodeMIGSDirectoryNotFound = 2;
    private static final int kErrorCodeNoMACAddress = 3;
    private static final int kErrorCodeNoDisneyMobileId = 4;
    private static final int kErrorCodeMailComposerNotAvailable = 5;
    private static final int kErrorCodeSendMailFailed = 6;
    private static final int kErrorCodeNoCachedData = 7;
    private static final int kErrorCodeInternalError = 8;
    private static final int kErrorCodeConnectionError = 9;
    private static final int kErrorCodeDiskError = 10;
    private static final int kErrorCodeInvalidJSON = 11;
    private static final int kErrorCodeInAppPurchaseNotAllowed = 12;
    /**
     * The cancel and failure codes are passed to onPurchaseStoreProduct, which treats any value
     * other than 0 as an unsuccessful purchase.
     */
    private static final int kErrorCodeInAppPurchaseCanceled = 13;
    private static final int kErrorCodeInAppPurchaseFailed = 14;
    private static final int kErrorCodeInAppPurchaseRestoreFailed = 15;

    /**
     * SimpleDateFormat is not thread-safe, so ThreadLocal gives each thread its own instance.
     * Every instance uses Locale.US and the UTC zone, so parsing does not depend on device
     * settings.
     */
    public static final ThreadLocal<DateFormat> UTC_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            DateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
            formatter.setCalendar(GregorianCalendar.getInstance());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter;

        }
    };

    /**
     * Product ids bought as non-consumable. MigsComRequest_StorePurchases_PurchaseProduct_Async
     * compares against these ignoring case, so "Wallet01" also counts, and every other id is
     * treated as consumable.
     */
    private static final String[] listOfDurables =
    {
        "wallet01",
        "unlockgate01",
        "unlockgate02",
        "unlockgate03",
        "unlockgate04",
        "unlockgate05",
    };

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private final String kAppStoreTypeAmazon = "amazonStoreId";
    private final String kAppStoreTypeGoogle = "googleStoreId";
    /**
     * Name of the store.json item field that holds the store product id. It maps internal ids to
     * product ids for purchases, and product ids back to internal ids for purchase results,
     * restores and price updates.
     */
    private final String kAppStoreType       = kAppStoreTypeGoogle;

    /**
     * Obtained once in the constructor. It sends purchase and restore responses, aborts
     * unsupported transactions and chooses between the factory and remote profiles.
     */
    private final MigsRelay migsRelay;

    private final int lenDurables = listOfDurables.length;

    // Path to the MIGS work directory for the app flavor that calls this constructor
    private String mMIGSDirectory;

    /**
     * Shared status. _getProfile, _updateProfile, _getStoreItem and initIAPServicesGoogle reset it
     * to 0 on entry and set a code on failure, so it only reflects the most recent of those calls.
     */
    private int mErrorCode;

    private String mGoogleIAPKey;
    /**
     * Internal id of the item most recently sent to purchase. _doPurchaseAppStoreProduct reads it
     * instead of taking a parameter, and a restore sets it back to null.
     */
    private String mPendingPurchaseItemId;
    /**
     * Null until initIAPServicesGoogle creates it, and created at most once. The purchase, restore
     * and activity-result paths check it for null and skip the call when billing isn't set up.
     */
    private I_GlobalPurchaseHandler  mSkuPurchaseHandler;

    public MigsHandlerGoogle()
    {
        migsRelay = MigsRelay.GetMigsModule();

    }

    /**
     * Sets the work directory, creates profile.json on a first launch, then sets up billing. The
     * result is false when the directory is missing or mErrorCode is set after both steps. A billing
     * setup failure is logged, and purchase features then stay off.
     */
    public boolean MigsCom_InitializeMigs()
    {
        Log.e("MigsHandlerGoogle", "MigsCom_InitializeMigs");
        log.debug("MigsCom_InitializeMigs");

        // Get path to the MIGS directory for this app flavor
        mMIGSDirectory = BaseActivity.GetActivity().SkuQuery_GetPackageInfo().GetStorageLocationInfo().GetMigsWorkDirPath();

        boolean isInitialized = true;

        // Assume no errors
        mErrorCode = kErrorCodeNoError;


        File migsDirectory = new File(mMIGSDirectory);

        // A path that exists but is a regular file counts as missing. profile.json is then not
        // created here, so later profile reads find no cached data.
        if (!migsDirectory.exists() || !migsDirectory.isDirectory())
        {
            // MIGS directory does not exist
            log.warn("Initialization error: MIGS directory does not exist");

            // Set error code
            mErrorCode = kErrorCodeMIGSDirectoryNotFound;
            isInitialized = false;
        }
        else {
            // Runs only for a valid directory, since it copies files inside it.
            _loadFactoryProfileCacheFile();
        }


        // The string literal is handed on as the billing public key, stored in mGoogleIAPKey and
        // given to PurchaseHandler_Google. A failure here is logged, and the method still goes on
        // and reports it through mErrorCode.
        if (!initIAPServicesGoogleNoExceptions(BaseActivity.GetActivity(),
                         "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnWZlXb4DK7cMcXfTE6eui5jidyucAYnTym3HkDPLXSGEFnTBzoWTdeC1HCM4v0R54xSxjErCJ5asGvwJ+gdjOsnNoxqVXvqJs1p68rf0qJp/+fPwXFCzwMIf0PJaNZ+sPOb3ylOzUFFxc+s5LZvSteVtAq7M9AdNvaue5pgAaTeensecZVWqR+WNw+yIlNppO9J0f6pf1beShu5hp1Nm3jqK2SjrYYPaPAeAP6Sd6GqnDa3U3VYh3/4FvqXadOK3oMY4BbhzklPNtAluzjYDBGW5/NzbB4vPlF3A4VO470ocRsyiIwLeEkIpH6thq0+qTUMOI/4HKH9bkaSz+bv4DwIDAQAB",
                        iapHandler)) {

            log.warn("Failure activitaing InAppPurchasing - disabling features");

        }

        // initIAPServicesGoogle resets mErrorCode when it starts, so a missing directory is kept in
        // isInitialized.
        isInitialized = isInitialized && mErrorCode == kErrorCodeNoError;
        return isInitialized;
    }

    /**
     * Reads profile.json and amends it before returning it. On a first launch it stamps the
     * install time and user id; it then adds a missing install-date entry, makes the user id match
     * the current GUID, adds a missing FurtherestNormalLevelOrder entry, and finally pushes the
     * install date and user id to CrashUtils. Each change is merged into profile.json right away
     * through _updateProfile, so the returned object and the file agree.
     */
    public JSONObject MigsCom_RetrieveUserProfile()
    {
        // Null when profile.json is missing or is not valid JSON.
        JSONObject returnJSONObject = RetrieveMigsProfile();

        if (mIsFirstLaunch) {
            mIsFirstLaunch = false;
            // Only the in-memory entries change here. The following _updateProfile merges them
            // into profile.json, and a failed save is logged without stopping the remaining steps.
            _fillOutInitialProfileFields(returnJSONObject);
            try{
                _updateProfile(returnJSONObject.toString());
            } catch (Exception ex){
                log.error("failed to save profile with updated_data");
            }
        }

        JSONObject install_date = returnJSONObject.optJSONObject("PlayerData__InstallDate");

        // Entry built when the profile has no PlayerData__InstallDate object, including when that
        // key holds a non-object value, since optJSONObject then returns null.
        if(install_date == null)
        {
            JSONObject updated_install_date = new JSONObject();
            //update the init date if it's null
            try
            {
                long install_time;
                // The first-play value comes from the app's shared preferences. Without one, the
                // current time in milliseconds is used as the text.
                String timestamp = BaseActivity.GetActivity().getSharedPreferences("kongregate_analytics", 0).
                        getString("first_play", null);
                if (timestamp == null)
                {
                    timestamp = Long.toString(System.currentTimeMillis());
                }

                if (timestamp != null)
                {
                    // parse with a ParsePosition returns null instead of throwing when the text
                    // does not match TIMESTAMP_FORMAT, and that selects the fallback branch below.
                    ParsePosition pos = new ParsePosition(0);
                    Date installDate = UTC_FORMAT.get().parse(timestamp, pos);
                    if (installDate != null)
                        install_time = installDate.getTime();
                    else
                    {
                        //Fake, but at least it's identifilabe as a problem
                        install_time = 8675309;
                    }
                }
                else {
                    //Fake, but at least it's identifilabe as a problem
                    install_time = 8675309;
                }

                // Same three-field shape as the other PlayerData__ entries. EventStringValue holds
                // the epoch milliseconds as decimal text, which _setCrashlyticsData reads later.
                updated_install_date.put("EventName", "InstallDate");
                updated_install_date.put("EventValue", "0");
                updated_install_date.put("EventStringValue", Long.toString(install_time));

                returnJSONObject.put("PlayerData__InstallDate", updated_install_date);
                _updateProfile(returnJSONObject.toString());
            }
            catch(Exception e)
            {
                log.error("I hate java, i'm putting into a brand new object and its not going to throw.");
            }
        }
        // Runs on every retrieval, so a change of GUID also rewrites the stored user id.
        _fixUpUserIdentifier(returnJSONObject);

        // carry the old FurtherestNormalLevel value over to the FurtherestNormalLevelOrder key
        JSONObject furthestLevel = returnJSONObject.optJSONObject("PlayerData__FurtherestNormalLevelOrder");

        // Entry created only when absent. An existing one is left untouched, so the copy from the
        // older key happens once.
        if(furthestLevel == null)
        {
            JSONObject newInnerObject = new JSONObject();
            try
            {
                // Takes EventValue from PlayerData__FurtherestNormalLevel when present: an old
                // value "12" becomes the new entry's EventValue, and with no old entry it is "0".
                JSONObject oldObject = returnJSONObject.optJSONObject("PlayerData__FurtherestNormalLevel");
                String eventValue ="0";
                
                if (oldObject != null) {
                    if (oldObject.has("EventValue")){
                      eventValue = oldObject.getString("EventValue");
                    }
                }
               
                newInnerObject.put("EventName", "InstallDate");
                newInnerObject.put("EventValue", eventValue);
                newInnerObject.put("EventStringValue", "null");

                returnJSONObject.put("PlayerData__FurtherestNormalLevelOrder", newInnerObject);
                _updateProfile(returnJSONObject.toString());
            }
            catch(Exception e)
            {
                log.error("I hate java, i'm putting into a brand new object and its not going to throw(FurtherestNormalLevelOrder).");
            }
        }
        

        //update crashlytics data!
        _setCrashlyticsData(returnJSONObject);
        
        return returnJSONObject;
    }

    /**
     * Reads EventStringValue from the install-date and user-id entries and sets them as
     * crash-report custom values. A missing entry or key leaves "UnknownDate" or "UnknownId",
     * because getString throws and the catch keeps the default.
     */
    private void _setCrashlyticsData(JSONObject profile)
    {
        JSONObject install_date = profile.optJSONObject("PlayerData__InstallDate");

        String installDateString = "UnknownDate";
        if(install_date != null)
        {

            try
            {
                installDateString = install_date.getString("EventStringValue");
            }
           catch(Exception e)
            {
                log.error("I hate java, couldnt get the EventStringValue on InstallDate");
            }
        }

        JSONObject uid_object = profile.optJSONObject("PlayerData__UserIdentifier");

        String userIdString = "UnknownId";
        if(uid_object != null)
        {

            try
            {
                userIdString = uid_object.getString("EventStringValue");
            }
            catch(Exception e)
            {
                log.error("I hate java, couldnt get the EventStringValue on InstallDate");
            }
        }

        CrashUtils.SetCustomValue("InstallDate", installDateString);//set the crashlytics data
        CrashUtils.SetCustomValue("UserId", userIdString);//set the crashlytics data


    }

    /**
     * Makes sure the profile's UserIdentifier entry holds the current GUID,
     * saving the profile when the entry had to be created or changed.
     */
    private void _fixUpUserIdentifier(JSONObject profileJo)
    {
        // Read before the try, so an exception from GetGuid is not caught here.
        String experimentGuid = ExperimentGuid.GetGuid(BaseActivity.GetActivity().getBaseContext());
       
        try
        {
            JSONObject uid_object = profileJo.optJSONObject("PlayerData__UserIdentifier");

            // A newly built entry must be saved even if its value later turns out to match.
            boolean shouldPush = uid_object == null;

            if (uid_object == null)
            {
                uid_object = new JSONObject();
                uid_object.put("EventValue", "null");
                uid_object.put("EventName", "UserIdentifier");
            }
            
            if(!uid_object.has("EventStringValue"))
            {
               uid_object.put("EventStringValue", "null");
            }
            
            String profileUid = uid_object.getString("EventStringValue");
            
            // Any stored value other than the current GUID is replaced, including the "null"
            // placeholder added above. For example, a stored "abc" with current GUID "xyz" becomes
            // "xyz" and the profile is saved.
            if("null".equals(profileUid) || !Objects.equals(experimentGuid, profileUid))
            {
                uid_object.put("EventStringValue", experimentGuid);
                shouldPush = true;
            }
            

            if (shouldPush) {
                profileJo.put("PlayerData__UserIdentifier", uid_object);
                _updateProfile(profileJo.toString());
            }
        }
        catch(Exception e)
        {
            log.error("Some issue occurred while updating UserIdentifier.");
        }
    }

    /**
     * Overwrites the install time with the current epoch milliseconds and the user id with the
     * current GUID, inside the entries copied from factory_profile.json. Both entries must exist:
     * getJSONObject throws for a missing one, the catch logs it, and any later field is left as it
     * was. The caller saves the result.
     */
    private void _fillOutInitialProfileFields(JSONObject returnJSONObject) {

        try {
            JSONObject installDateObject = returnJSONObject.getJSONObject("PlayerData__InstallDate");

            installDateObject.remove("EventStringValue");
            installDateObject.put("EventStringValue", Long.toString(System.currentTimeMillis()));

            String experimentGuid = ExperimentGuid.GetGuid(BaseActivity.GetActivity().getBaseContext());
            JSONObject uidObject = returnJSONObject.getJSONObject("PlayerData__UserIdentifier");
            uidObject.remove("EventStringValue");
            uidObject.put("EventStringValue", experimentGuid);

        }catch (JSONException jEx){
            log.error("Error initializing profile.json: " + jEx.toString());
        }

    }

    /**
     * Reading the store list also sends the store product ids to the purchase handler for product
     * info; see RetrieveMigsStoreItems.
     */
    public JSONObject MigsCom_RetrieveStoreItemsList()
    {
        return RetrieveMigsStoreItems();
    }

    public JSONObject MigsCom_RetrieveMigsGiftItems()
    {
        return RetrieveMigsGiftItems();
    }

    public JSONObject MigsCom_RetrieveMigsNewsItems()
    {
        return RetrieveMigsNewsItems();
    }

    /**
     * Nothing is buffered, because every profile change goes through _updateProfile, which writes
     * profile.json at once.
     */
    public void MigsCom_FlushProfile()
    {
        // Nothing to do here
    }

    public void MigsCom_TemporarilyDisableAutomaticProfileFlushing()
    {
        // Nothing to do here.
    }



    /**
     * Merges the given top-level keys into profile.json. Returns false for invalid JSON, a missing
     * profile.json or a failed write.
     */
    public boolean MigsComRequest_UserProfile_Modify_Sync(String downloadedData)
    {
        return _updateProfileNoExceptions(downloadedData);
    }

    public JSONObject MigsComRequest_Store_GetSingleStoreItem_Sync(String internalId)
    {
        return RetrieveMigsSingleStoreItem(internalId);
    }

    /**
     * Leaderboards are not served here; false is returned and no request is made.
     */
    public boolean MigsComRequest_Laeadboard_GetInfo_Async(String[] leaderboardIds,String type, int start, int size, int rankingRangeInt)
    {
        return false;
    }

    /**
     * Decides consumable versus durable from listOfDurables, then starts the purchase. True means
     * the request reached the purchase handler, not that anything was bought; the outcome is
     * reported later through onPurchaseStoreProduct. For example, "unlockgate03" goes out as
     * durable and any id not in the list as consumable.
     */
    public boolean MigsComRequest_StorePurchases_PurchaseProduct_Async(String itemId)
    {
        boolean isSuccess = true;

        boolean isConsumable = true;
        // itemId must not be null, since compareToIgnoreCase is called on it.
        for (int iter = 0; iter <lenDurables; iter++)
        {
            if (itemId.compareToIgnoreCase(listOfDurables[iter]) == 0)
            {
                isConsumable = false;
                break;
            }
        }

            if (log.isTraceEnabled())
                log.trace(String.format("Purchasing '%s' (%s)",
                        itemId,
                        isConsumable? "Consumable" : "Durable"));

        isSuccess = _purchaseAppStoreProductNoExceptions(itemId, isConsumable);

        return isSuccess;
    }

    /**
     * Always true; actual billing availability is not checked here.
     */
    @Override
    public boolean MigsComRequest_StorePurchases_IsMarketAvailable_Sync() {
        return true;
    }

    /**
     * True when the restore request was issued. Restored ids are relayed from
     * notifyRestorePurchasesSuccess.
     */
    public boolean MigsComRequest_StorePurchases_RestorePurchases_Async()
    {
        boolean isSuccess = true;

        isSuccess = _restoreAppStorePurchasesNoExceptions();

        return isSuccess;
    }

    /**
     * Gifts are not served here; false is returned and no request is made.
     */
    public boolean MigsComRequest_Gifts_ToBeConsumed_Async(int requestId)
    {
        return false;
    }

    /**
     * Rewards are not served here: the relay's current rewards transaction of this type is aborted
     * at once instead of being carried out.
     */
    public void MigsComRequest_Rewards_ToBeConsumed_Async(int requestId)
    {
        migsRelay.AbortCurrrentTransaction(I_MigsTransact.TRANSACT_TYPE_REWARDS_CONSUME);
    }

    public void MigsComRequest_Rewards_GetBalance_Async()
    {
        migsRelay.AbortCurrrentTransaction(I_MigsTransact.TRANSACT_TYPE_REWARDS_GET_BALANCE);
    }

    /**
     * Returns true without sending any mail.
     */
    public boolean MigsComRequest_CustCare_SendEmail_Sync(String reason)
    {
        return true;
    }

    public void MigsComRequest_UserProfile_Reset_Sync()
    {

    }

    public void MigsComRequest_UserProfile_MakeFakeID_Async(String DAS_platform)
    {
        migsRelay.AbortCurrrentTransaction(I_MigsTransact.TRANSACT_TYPE_PROFILE_FAKEID);
    }

    /**
     * No user id is kept here, so the empty string is returned.
     */
    public String MigsCom_GetUserDmoId()
    {

        return "";
    }

    /**
     * Results that arrive before billing setup are dropped, since there is no handler to receive
     * them.
     */
    public void MigsComRequest_HandleActivityResult(int requestCode, int resultCode, Intent data) {
        if(mSkuPurchaseHandler != null){
            mSkuPurchaseHandler.GPH_HandleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The lifecycle hooks are empty; files and billing are set up only in MigsCom_InitializeMigs.
     */
    public void AppFlow_Startup()
    {

    }

    public void AppFlow_Shutdown()
    {

    }

    public void AppFlow_AppPause()
    {

    }

    public void AppFlow_AppResume()
    {

    }

    // Callback methods for the MIGS library.

    public void onSetDisneyMobileId(String disneyMobileId) {
        log.trace("ReceipientInfo: " + disneyMobileId);
    }

    /**
     * These library callbacks only log at trace level; no state changes and nothing is relayed.
     */
    public void onConsumeGift(int amount, int errcode) {
        log.trace("onConsumeGift: amt: " + amount + " err: " + errcode);
    }

    public void onConsumeRewards(int amount, int errcode) {
        log.trace("onConsumeRewards: amt: " + amount + " err: " + errcode);
    }

    public void onGetLeaderboard(String path, int errCode) {
        log.trace("onGetLeaderboard: leaderboard: " + path + " err: " + errCode);

    }

    public void onGetRewardsBalance(int balance, int errcode) {
        log.trace("onGetRewardsBalance: bal: " + balance + " err: " + errcode);
    }

    /**
     * Both profile hooks pass the factory and remote profiles to MigsRelay.ChoosePreferredProfile.
     * They differ only in the overrideRemoteSettings flag, which is false here and true in
     * ensureProfileContainsFactorySettings.
     */
    public String selectProfile(String factoryProfileSlremote, String factoryProfileContent) {
        return migsRelay.ChoosePreferredProfile(factoryProfileSlremote, factoryProfileContent, /* overrideRemoteSettings */ false);
    }

    public String ensureProfileContainsFactorySettings(String factoryProfileSlremote, String factoryProfileContent) {
        return migsRelay.ChoosePreferredProfile(factoryProfileSlremote, factoryProfileContent, /* overrideRemoteSettings */ true);
    }

    /**
     * Single exit for purchase results: errorCode 0 counts as success and any other value as
     * failure. The relay receives the internal item id, which is null when the product id was not
     * found in store.json.
     */
    public void onPurchaseStoreProduct(String marketItemInternalId, String msg2, int errorCode) {
        if (log.isTraceEnabled()) {
            log.trace(String.format("onPurchaseStoreProduct: prodID: '%s'  MktID: '%s'  ErrCode: '%d'", marketItemInternalId, msg2, errorCode));
        }

        boolean success = errorCode == kErrorCodeNoError;

        // On success, DAS_rp_mon is set to 1 in the activity's private preferences. commit writes
        // synchronously, so the flag is stored before the relay is told.
        if(success){
            // remember that the player has made a purchase
            BaseActivity.GetActivity().getPreferences(Context.MODE_PRIVATE).edit().putInt("DAS_rp_mon", 1).commit();
            Log.d("adm", "setting isGuestPayer to be true");
        }
        
        migsRelay.GetResponseReceiver().MigsResponse_StoreProductPurchased(success, /* didAutoReplayPurchase */ false, marketItemInternalId);
    }

    /**
     * Passes the restored internal ids to the relay, with success meaning errorCode 0.
     */
    public void onRestoreAppStorePurchases(String[] idArrayList, int errorCode) {

        log.trace("onRestoreAppStorePurchases: err: " + errorCode);

        boolean success = errorCode == kErrorCodeNoError;
        migsRelay.GetResponseReceiver().MigsResponse_StoreRestoreProduct(success, idArrayList);
    }

    public void onInitIAPServices(boolean available) {
        log.trace("IAP is available");
    }

    /**
     * Turns a restore result into internal ids: each product id is looked up in store.json by its
     * kAppStoreType field and replaced by the item's internalId, and ids without a match are
     * dropped. For example, ["p1","p2"] where only p1 is listed gives one entry, and a null list
     * gives an empty array. errorFlag true sends code 15, which the relay sees as failure.
     */
    public void notifyRestorePurchasesSuccess(ArrayList<String> productIds, boolean errorFlag)
    {
        int errorCode = errorFlag ? kErrorCodeInAppPurchaseRestoreFailed : kErrorCodeNoError;
        ArrayList<String> idArrayList = new ArrayList<>();
        if (productIds != null)
            for(String name : productIds)
            {
                name = _getStoreItemInternalIdFromProductId(name, kAppStoreType);

                if (name != null) {
                    idArrayList.add(name);
                }
            }

        String[] idStringArray = new String[idArrayList.size()];
        // toArray fills the pre-sized array when it fits, so the reported array holds exactly the
        // mapped ids.
        idStringArray = idArrayList.toArray(idStringArray);

        this.onRestoreAppStorePurchases(idStringArray, errorCode);
    }

    /**
     * Maps the product id back to its internalId through store.json, then reports code 0 with
     * orderId as the second message.
     */
    public void notifyPurchaseSuccess(String productId, String orderId, String developerPayload, boolean errorFlag)
    {
        log.debug("notifyPurchaseSuccess itemID: " + productId);
        String internalStoreProductId =productId;

        //need to get the internal id to use goog ids on the client
        internalStoreProductId =  _getStoreItemInternalIdFromProductId(productId, kAppStoreType);

        onPurchaseStoreProduct(internalStoreProductId, orderId, 0);
    }

    /**
     * Same mapping as notifyPurchaseSuccess, reported with kErrorCodeInAppPurchaseFailed.
     */
    public void notifyPurchaseFailed(String productId)
    {
        log.debug("notifyPurchaseFailed itemID: " + productId);
        String internalStoreProductId = productId;
        internalStoreProductId =  _getStoreItemInternalIdFromProductId(productId, kAppStoreType);

        onPurchaseStoreProduct(internalStoreProductId, "", kErrorCodeInAppPurchaseFailed);
    }

    /**
     * Same mapping as notifyPurchaseSuccess, reported with kErrorCodeInAppPurchaseCanceled.
     */
    public void notifyPurchaseCanceled(String productId)
    {
        log.debug("notifyPurchaseCanceled itemID: " + productId);
        String internalStoreProductId = productId;
        internalStoreProductId =  _getStoreItemInternalIdFromProductId(productId, kAppStoreType);
        onPurchaseStoreProduct(internalStoreProductId, "", kErrorCodeInAppPurchaseCanceled);
    }

    /**
     * Forwards availability to onInitIAPServices, which only logs.
     */
    public void notifyIAPAvailability(boolean isAvailable)
    {
        log.debug("notifyIAPAvailability isAvailable: " + isAvailable);
        this.onInitIAPServices(isAvailable);
    }

    /**
     * Store product info rewrites the names and formatted prices of matching items in store.json.
     */
    public void notifyProductInfo(ArrayList<I_GlobalPurchaseHandler.CatalogEntry> catalogEntries)
    {
        log.debug("notifyProductInfo");
        _updateStoreCacheWithAppStoreInfo(catalogEntries);
    }

    /**
     * On failure, store.json is left as it was.
     */
    public void notifyProductInfoFailed()
    {
        log.debug("notifyProductInfoFailed");
    }

    /**
     * Returns the whole profile as a JSONObject. Returns null when profile.json is missing, in
     * which case the exception from _getProfile is caught and logged, or when its text is not
     * valid JSON.
     */
    private JSONObject RetrieveMigsProfile() {

        JSONObject jsonObject = null;
        String retrievedString = null;

        try {
            retrievedString = _getProfile(null);
            if (log.isTraceEnabled() && retrievedString != null) {
                log.trace("getProfile returned:\n" + retrievedString);
            }   // if
        } // try
        catch (Exception e) {
            log.error("Migs retrieve profile failed");
        } // catch

        if (retrievedString == null) {
            log.error("MIGS getProfile returned null");
            return null;
        } // if

        // Json magic here
        try {
            jsonObject = new JSONObject(retrievedString);
        } // try
        catch (JSONException e) {
            log.error("Json retrieve profile parser create failed");
        } // catch
        return jsonObject;
    }

    /**
     * Collects every store product id listed in store.json and asks the purchase handler for their
     * product info.
     */
    private void RetrieveGoogleStoreItems(JSONObject storeItemsJson)
    {
        Set<String> storeItemsFromJSON = _getStoreItemsFromJSON(storeItemsJson);

        mSkuPurchaseHandler.GPH_RequestIAPProductInfo(storeItemsFromJSON);
    }

    /**
     * Returns all of store.json as a JSONObject, or null when the file is missing. With invalid
     * JSON the parse failure is logged and null goes on to RetrieveGoogleStoreItems, which then
     * requests an empty set.
     */
    private JSONObject RetrieveMigsStoreItems() {

        JSONObject jsonObject = null;
        String storeItemsJson;

        storeItemsJson = _getStoreItems(null, false);

        if (storeItemsJson == null) {
            log.warn("MIGS returned null store info");
            return null;
        } // if

        try {
            jsonObject = new JSONObject(storeItemsJson);
        } // try
        catch (JSONException e) {
            log.error("Json retrieve store create failed");
        } // catch

        // Product info from this request updates store.json through notifyProductInfo; it does not
        // change the object returned here.
        RetrieveGoogleStoreItems(jsonObject);

        return jsonObject;
    }

    /**
     * Looks up one item by internalId. Returns null when internalId is null (the thrown error is
     * caught), when store.json is missing, when no item matches, or when the match fails to parse.
     */
    private JSONObject RetrieveMigsSingleStoreItem(String internalID) {
        JSONObject jsonObject = null;
        String retrievedString = null;

        try {
            retrievedString = _getStoreItem(internalID);
            log.trace("getStoreItem return:\n" + retrievedString);
        } // try
        catch (Exception e) {
            log.error("Migs retrieve store ITEM (singular case) failed");
        } // catch

        if (retrievedString == null) {
            log.warn("MIGS returned null store ITEM (singular case) info");
            return null;
        } // if

        // Json magic here
        try {
            jsonObject = new JSONObject(retrievedString);
        } // try
        catch (JSONException e) {
            log.error("Json retrieve store ITEM (singular case) create failed");
        } // catch
        return jsonObject;
    }

    /**
     * Copies 'factory_profile.json' to 'profile.json' in the MIGS work directory
     * when no profile exists yet, and marks this run as the first launch.
     */
    private void _loadFactoryProfileCacheFile()
    {
        // Both paths are built from mMIGSDirectory, so this must run after the directory is set.
        String source = mMIGSDirectory + "/" + "factory_profile.json";
        File file = new File(source);

        if(file.exists()) {

            String dest = mMIGSDirectory + "/" + "profile.json";
            file = new File(dest);
            // An existing profile.json is never replaced, so saved player data survives later
            // launches.
            if(!file.exists()) {
                _copyFile(source, dest);
                mIsFirstLaunch = true;
            }
        }
        else
        {
            log.error("Initialization error: Couldn't create profile.json because 'factory_profile.json' couldn't be found here: " + source);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. try-with-resources closes both streams
     * even when the copy fails, and any error is only logged.
     */
    private void _copyFile(String source, String dest) {
        try {

            File src = new File(source);
            File dst = new File(dest);

            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

        } catch (Exception ex) {
            log.error("_copyFile error: " + ex);
        }
    }

    /**
     * Synchronized on this instance, as are the writer and the profile methods, so this object's
     * reads and writes of a file do not interleave. Returns the whole file as text, or null on any
     * failure such as a missing file; callers take null to mean no cached data. FileReader decodes
     * with the platform default charset.
     */
    private synchronized String _readStringFromFile(String filename) {

        String out_string = null;

        try {
            File file = new File(mMIGSDirectory + "/" + filename);
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            StringBuilder sb = new StringBuilder();
            int t;
            while ((t = br.read()) != -1) {
                sb.append((char) t);
            }
            br.close();
            fr.close();

            out_string = sb.toString();

        } // try
        catch (Exception e) {
            log.error("_readStringFromFile error: " + e);
        } // catch

        return out_string;
    }

    /**
     * FileWriter truncates the file and replaces its whole content with in_contents. Any I/O error
     * is logged and returns false, and the caller maps that to a code.
     */
    private synchronized boolean _writeStringToFile(String in_filename, String in_contents) {

        boolean status = true;

        try {
            File logFile = new File(mMIGSDirectory + "/" + in_filename);

            // Create a new empty file if the file does not already exist
            if (!logFile.exists()) {
                logFile.createNewFile();
            }   // if

            // Overwrite the file with the new contents
            FileWriter fileWriterObj = new FileWriter(logFile.getAbsoluteFile());
            BufferedWriter bufferWriterObj = new BufferedWriter(fileWriterObj);
            bufferWriterObj.write(in_contents);
            bufferWriterObj.close();

            if (log.isDebugEnabled()) {
                log.debug("Wrote " + logFile.length() + " bytes to " + in_filename);
            }   // if

        } // try
        catch (Exception e) {
            log.error("_writeStringToFile error: " + e);
            status = false;
        } // catch

        return (status);

    }


    //----------------------------------
    //          USER PROFILE
    //----------------------------------

    /**
     * Loads the contents of 'profile.json' locally stored on the device.
     * <p/>
     * If field names are specified, only those fields are returned.
     * "fields" can be empty or null. In these cases, this method returns
     * the full contents of 'profile.json' in JSON string form.
     *
     * @param fields - NULL or array of fields to be retrieved.
     * @return Returns a jsonString with requested profile-field info.
     */
    private synchronized String _getProfile(
            String[] fields)
            throws Exception {

        String jsonContents = null;

        log.debug("getProfile");

        // Only a missing profile.json sets an error and throws. If the text exists but field
        // filtering fails, null is returned without an exception.
        mErrorCode = kErrorCodeNoError;

        String profileCacheFileContent = _readStringFromFile("profile.json");

        if (profileCacheFileContent != null) {
            jsonContents = _getFieldsFromJSONString(profileCacheFileContent, fields);
        } // if
        else {
            log.error("getProfile error: profile.json not found");
            jsonContents = null;
            mErrorCode = kErrorCodeNoCachedData;
        } // else

        if (mErrorCode != kErrorCodeNoError)
            throw new Exception("errorCode=" + mErrorCode);

        return jsonContents;
    }

    /**
     * Returns the string re-serialized, keeping only the named top-level keys when fields is
     * non-empty. For example, {"a":1,"b":2} with ["a","c"] gives {"a":1}, because the JSONObject
     * copy constructor skips absent names. Invalid JSON gives null.
     */
    private String _getFieldsFromJSONString(String string, String[] fields) {
        try {
            JSONObject jsonObject = new JSONObject(string);

            if (fields != null && fields.length > 0) {
                jsonObject = new JSONObject(jsonObject, fields);
            } // if

            string = jsonObject.toString();
        } // try
        catch (Exception e) {
            log.error("_getFieldsFromJSONString error: " + e);
            string = null;
        } // catch

        return string;
    }

    private synchronized void _resetProfile() {
        // Nothing to do here ATM
    }   // _resetProfile

    /**
     * Failures are recorded in mErrorCode rather than thrown, so callers such as
     * _updateProfileNoExceptions must check that code. A sent key replaces its whole old value;
     * for example, sending PlayerData__InstallDate replaces the entire inner object.
     */
    private synchronized void _updateProfile(String jsonString)
            throws Exception {

        /************************
         The incoming JSON string must observe the following format:
         {"AdventureProgress__Position":"(100.4,200)","LivesSystem__PlayerLives":"1",...}

         Its fields are merged into 'profile.json'.
         */
        log.debug("updateProfile");

        mErrorCode = kErrorCodeNoError;
        String profileCacheFileContent = null;

        // Validate contents of incoming string
        try {
            // This parse only validates; the merge below parses the string again.
            new JSONObject(jsonString);
        } // try
        catch (Exception e) {
            log.error("updateProfile error: couldn't parse JSON string");
            mErrorCode = kErrorCodeInvalidJSON;
        } // catch

        // If updated contents are valid, load 'profile.json'
        if (mErrorCode == kErrorCodeNoError) {
            // Read in the current profile.
            profileCacheFileContent = _readStringFromFile("profile.json");
            // profile.json must already exist. This method never creates it;
            // _loadFactoryProfileCacheFile does.
            if (profileCacheFileContent == null) {
                // Indicates that profile.json does not exist
                log.error("updateProfile error: couldn't find profile.json");
                mErrorCode = kErrorCodeNoCachedData;
            }   // if
        } // if

        // If updated contents are valid, create new 'profile.json'
        if (mErrorCode == kErrorCodeNoError) {

            //Write the results back to the central cache.
            if (!_writeStringToFile("profile.json", _updateJSONWithJSON(profileCacheFileContent, jsonString))) {
                log.error("updateProfile error: couldn't write profile.json");
                mErrorCode = kErrorCodeDiskError;
            } // if
        } // if

    }
    
    /**
     * Shallow merge: each top-level key of the second string overwrites the same key in the first.
     * For example, {"a":1,"b":2} merged with {"b":3,"c":4} gives {"a":1,"b":3,"c":4}. A null first
     * string returns the second unchanged, and a parse failure returns null.
     */
    private String _updateJSONWithJSON(String jsonStringToUpdate, String jsonDictionaryContainingNewValues) {
        if (jsonStringToUpdate != null) {
            try {
                JSONObject profileJsonObject = new JSONObject(jsonStringToUpdate);

                JSONObject accJsonObject = new JSONObject(jsonDictionaryContainingNewValues);

                Iterator<String> keys = accJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = accJsonObject.get(key);
                    if (value != null) {
                        profileJsonObject.put(key, value);
                    }   // if
                }
                jsonDictionaryContainingNewValues = profileJsonObject.toString();
            } // try
            catch (Exception e) {
                log.error("_updateJSONWithJSON error: " + e);
                jsonDictionaryContainingNewValues = null;
            } // catch
        } // if

        return (jsonDictionaryContainingNewValues);
    }

    /**
     * True only when no exception escapes and mErrorCode is still 0, because _updateProfile
     * reports most failures through that code.
     */
    public synchronized boolean _updateProfileNoExceptions(String jsonString) {
        boolean isSuccess = false;
        try
        {
            _updateProfile(jsonString);
            isSuccess = (mErrorCode == kErrorCodeNoError);
        } // try
        catch (Exception e) {
        } // catch

        return isSuccess;
    }

    //----------------------------------
    //          STORE ITEMS
    //----------------------------------

    /**
     * Returns store items available in the most recently updated 'store.json' stored locally on the
     * device.
     * <p/>
     * If a category name is passed in, only items in that category are returned.
     * "category" can be the empty string "" or null. In these cases, this method returns
     * all store items listed in 'store.json'.
     *
     * @param category  - the name of the category whose items will be returned
     * @param withPrice - unused; only cached info is returned.
     * @return Returns a JSON string with requested store item info, or null if there is no
     * cached store info or its content is not valid.
     */
    public synchronized String _getStoreItems(
        String category, boolean withPrice) {

        String jsonContents = null;

        log.debug("getStoreItems");

        // Get the latest cached store info
        String storeCacheFileContent = _readStringFromFile("store.json");

        // A missing store.json is accepted, so it is logged at debug level and null is returned
        // without setting an error code.
        if (storeCacheFileContent != null) {
            jsonContents = _getStoreItemsFromJSONString(storeCacheFileContent, category);
        } // if
        else {
            // No cached store info.
            log.debug("getStoreItems: no cache file (OK)");
            jsonContents = null;
        } // else

        return jsonContents;

    }


    /**
     * Loads the contents of 'jsonString' (a JSONObject string). If a category is given,
     * returns the items of the "storeItems" array that belong to that category;
     * otherwise returns 'jsonString' unchanged.
     *
     * @param category - NULL or the category whose contents will be returned
     * @param jsonString - JSONObject string
     * @return a JSON string with a "storeItems" array of the category's items, the
     * unchanged string if category is null or empty, otherwise null
     */
    private String _getStoreItemsFromJSONString(
        String jsonString,
        String category) {
        JSONObject jsonObject = null;

        log.debug("_getStoreItemsFromJSONString");

        // Without a category the original text is returned unparsed, so invalid JSON passes
        // through in that case.
        if (category != null && category.length() > 0) {

            // Get info for 1 category
            try {
                jsonObject = new JSONObject(jsonString);
            }
            catch (Exception e) {
            } // catch

            if (jsonObject != null) {
                JSONArray storeItems = null;
                try {
                    storeItems = jsonObject.getJSONArray("storeItems");
                }
                catch (Exception e) {
                }

                if (storeItems != null) {
                    ArrayList<JSONObject> categoryArray = new ArrayList<JSONObject>();
                    // Entries that are not objects, or that have no string "category", are skipped
                    // through the caught exceptions. Matching uses exact, case-sensitive equals.
                    for (int _ii = 0; _ii < storeItems.length(); _ii++) {
                        JSONObject  tempEntry = null;
                        try  {
                            tempEntry = (JSONObject)storeItems.get(_ii);
                        }
                        catch (Exception e) {
                        }
                        if (tempEntry != null) {
                            String tempEntryCategory = null;

                            try {
                                tempEntryCategory = tempEntry.getString("category");
                            }
                            catch (Exception e) {
                            }
                            if (tempEntryCategory != null && tempEntryCategory.equals(category)) {
                                categoryArray.add(tempEntry);
                            }
                        }
                    }
                    // The result holds only the filtered storeItems key, so other top-level keys
                    // are dropped. With categories coins, gates, coins and category "coins" the
                    // array has two items; no match still yields an empty array, not null.
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("storeItems", new JSONArray(categoryArray));
                    }
                    catch (Exception e) {
                    }
                    jsonString = jsonObject.toString();

                } // if
                else {
                    // Category does NOT exist
                    jsonString = null;
                } // else
            } // if
            else {
                // Invalid JSON
                jsonString = null;
            } // else
        } // if

        return jsonString;

    }

    /**
     * Gathers the kAppStoreType value of every store item into a set, so duplicate product ids
     * collapse to one. Items without that key are skipped, and a null object gives an empty set.
     */
    private Set<String> _getStoreItemsFromJSON(JSONObject jsonObject)
    {
        log.debug("_getStoreItemsFromJSON");
        HashSet<String> storeItemIds = new HashSet<String>();
        if (jsonObject != null) {
            JSONArray storeItems = null;
            try {
                storeItems = jsonObject.getJSONArray("storeItems");
            }
            catch (Exception e) {
            }

            if (storeItems != null) {

                JSONObject tempStoreItem = null;
                String tempStoreItemId = null;
                for (int inx = 0; inx < storeItems.length(); inx++) {
                    try {
                        tempStoreItem = (JSONObject)storeItems.get(inx);
                    }
                    catch (Exception e)
                    {
                        tempStoreItem = null;
                    }


                    if (tempStoreItem != null) {

                        tempStoreItemId = null;
                        try {
                            tempStoreItemId = tempStoreItem.getString(kAppStoreType);
                        }
                        catch (Exception e)
                        {
                            tempStoreItemId = null;
                        }
                        if (tempStoreItemId != null) {

                            storeItemIds.add(tempStoreItemId);
                        }
                    }
                }
            }
        }

        return storeItemIds;
    }




    /**
     * Returns STORE ITEM info available in the most recently updated 'store.json' stored locally
     * on the device.
     *
     * @param internalId - the id of the store item; must not be null
     * @return Returns a JSON string with requested store item info, or null if it isn't cached.
     */
    private synchronized String _getStoreItem(
            String internalId)
            throws Exception {
        String jsonString = null;

        log.debug("getStoreItem");

        mErrorCode = kErrorCodeNoError;

        // A null id makes this method throw, which RetrieveMigsSingleStoreItem catches and turns
        // into null.
        if (null == internalId) {
            // Caller failed to specify required parameter "internalId"
            log.error("getStoreItem error: missing 'internalId' parameter");
            mErrorCode = kErrorCodeInvalidParameters;
        } // if

        // Get the cached store info if internalId passed validation
        if (mErrorCode == kErrorCodeNoError) {

            // Get the latest cached store info
            String storeCacheFileContent = _readStringFromFile("store.json");

            if (storeCacheFileContent != null) {
                jsonString = _getStoreItemFromJSONString(storeCacheFileContent,
                        "internalId", internalId);
            } // if
            else {
                // Indicates that store.json does not exist (which is okay since it might still have not been created.)
                log.debug("getStoreItem: no cache file (OK)");
            } // else
        } // if

        if (mErrorCode != kErrorCodeNoError)
            throw new Exception("errorCode=" + mErrorCode);

        return jsonString;

    }

    /**
     * Loads the contents of 'jsonString' (a JSONObject string) that has a
     * storeItems key with an array of store item JSONObjects.
     * <p/>
     * This method searches through the store item array; if it finds an item whose
     * key (e.g. "internalId") has a value matching "value", its
     * associated JSONObject is returned.
     *
     * @param jsonString - JSONObject string containing "storeItems"
     * @param key        - the name of an element in a storeItems JSONObject
     * @param value      - matching value for "key" parameter
     * @return NULL or the matching store item JSONObject as a String
     */
    private String _getStoreItemFromJSONString(
        String jsonString,
        String key,
        String value) {
        String returnString = null;

        log.debug("_getStoreItemFromJSONString");

        if (key != null && value != null) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
            }
            catch (Exception e) {
                log.error("_getStoreItemFromJSONString error: can't parse jsonString");
            }

            if (jsonObject != null) {
                JSONArray storeItems = null;
                try {
                    storeItems = jsonObject.getJSONArray("storeItems");
                }
                catch (Exception e) {
                    log.error("_getStoreItemFromJSONString couldn't create array from storeItems");

                }

                if (storeItems != null) {
                    // Linear scan in which the first entry whose value for key equals value wins.
                    // An entry that lacks the key is logged and skipped.
                    for (int inx = 0; inx < storeItems.length(); inx++) {
                        JSONObject  tempEntry = null;
                        try {
                            tempEntry = (JSONObject)storeItems.get(inx);
                        }
                        catch (Exception e) {
                            log.error("_getStoreItemFromJSONString couldn't create JSON from storeItem");

                        }
                        String tempEntryKey = null;

                        try {
                            tempEntryKey = tempEntry.getString(key);
                        }
                        catch (Exception e) {
                            log.error("_getStoreItemFromJSONString couldn't get key from storeItem");

                        }
                        if (tempEntryKey != null && tempEntryKey.equals(value)) {
                            returnString = tempEntry.toString();
                            break;
                        }
                    }

                } // if
            } // jsonObject
        } // if

        return returnString;

    }

    /**
     * True when the purchase request was handed to the purchase handler. A missing product id or
     * handler makes _purchaseAppStoreProduct throw, which gives false.
     */
    private boolean _purchaseAppStoreProductNoExceptions(String internalId, boolean isConsumable) {
        boolean isSuccess = false;
        try
        {
            _purchaseAppStoreProduct(internalId, isConsumable);
            isSuccess = true;
        } // try
        catch (Exception e) {
        } // catch

        return isSuccess;
    }

    private void _purchaseAppStoreProduct(String internalId, boolean isConsumable)
            throws Exception {
        log.debug("purchaseAppStoreProduct");

        // Stored before the call because _doPurchaseAppStoreProduct reads the item id from this
        // field.
        mPendingPurchaseItemId = internalId;
        if (!_doPurchaseAppStoreProduct(isConsumable)) {
            log.error("purchaseAppStoreProduct error: in-app purchases not allowed");
            throw new Exception("errorCode=" + kErrorCodeInAppPurchaseNotAllowed);
        }
    }

    /**
     * Looks up the store product id for mPendingPurchaseItemId in store.json; the local named
     * internalId actually holds that store product id. Returns false when store.json lacks the
     * item or its product id, or when billing was not set up.
     */
    private boolean _doPurchaseAppStoreProduct(boolean isConsumable) {

        boolean isSuccess = true;

        String internalId = _getStoreProductIdFromInternalId(mPendingPurchaseItemId, kAppStoreType);
        if (internalId != null) {
            log.debug(" _purchaseAppStoreProduct:" + internalId);

            if(mSkuPurchaseHandler != null)
            {
                mSkuPurchaseHandler.GPH_RequestPurchase(internalId, isConsumable);
            }
            else
            {
                log.debug("_purchaseAppStoreProduct error: IAP hasn't been initialized");
                isSuccess = false;
            }

        } else {
            log.debug("_purchaseAppStoreProduct error: Couldn't get a googleStoreId for product '" + mPendingPurchaseItemId +"'");
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Restores in-app purchases by requesting a purchase update from the marketplace.
     */
    private void _restoreAppStorePurchases()
            throws Exception {

        log.debug("restoreAppStorePurchases");

        // No single item is pending during a restore.
        mPendingPurchaseItemId = null;

        _doRestoreAppStorePurchases();
    }   // rest

    /**
     * True unless _restoreAppStorePurchases throws.
     */
    private boolean _restoreAppStorePurchasesNoExceptions() {
        boolean isSuccessful = false;
        try
        {
            _restoreAppStorePurchases();
            isSuccessful = true;
        } // try
        catch (Exception e) {
        } // catch


        return isSuccessful;
    }

    private void _doRestoreAppStorePurchases()
    {
        // Without a handler, only an error is logged.
        if(mSkuPurchaseHandler != null)
        {
            mSkuPurchaseHandler.GPH_RequestPurchaseUpdate();
        }
        else
        {
            log.error("_restoreAppStorePurchases error: IAP hasn't been initialized");
        }
    }


    /**
     * Turns any exception from setup into false. The cause stays in mErrorCode, which
     * MigsCom_InitializeMigs checks.
     */
    private boolean initIAPServicesGoogleNoExceptions(
            Activity activity,  // Activity context
            String googleIAPKey,// public key for IAP purchases
            Handler uiHandler   // Handler in the calling UI thread
    ) {

        boolean isSuccess = true;
        try
        {
            initIAPServicesGoogle(activity, googleIAPKey, uiHandler);
        } // try
        catch (Exception e) {
            isSuccess = false;
        } // catch

        return isSuccess;

    }

    /**
     * Validates the activity and then the key, setting kErrorCodeInvalidParameters and throwing
     * for the first one missing. It then creates the purchase handler with this object as its
     * delegate.
     */
    private void initIAPServicesGoogle(
            Activity activity,  // Activity context
            String googleIAPKey,// public key for IAP purchases
            Handler uiHandler   // Handler in the calling UI thread
    )
            throws Exception
    {
        mErrorCode = kErrorCodeNoError;

        // Validate caller's parameters
        if (activity == null) {
            log.error("initIAPServicesGoogle error: missing 'activity' parameter");
            mErrorCode = kErrorCodeInvalidParameters;
        } // if

        if (mErrorCode == kErrorCodeNoError)  {
            if (googleIAPKey != null) {
                mGoogleIAPKey = googleIAPKey;
            } // if
            else {
                log.error(" initIAPServicesGoogle error: missing 'googleIAPKey' parameter");
                mErrorCode = kErrorCodeInvalidParameters;
            } // else
        } // if

        if (mErrorCode != kErrorCodeNoError) {
            throw new Exception("errorCode=" + mErrorCode);
        }

        // Created only once: a later call keeps the first handler even though mGoogleIAPKey is
        // updated.
        if(mSkuPurchaseHandler == null)
        {
            mSkuPurchaseHandler = new PurchaseHandler_Google(activity, mGoogleIAPKey, this);
        }

    }


    /**
     * For each catalog entry, finds the store.json item whose kAppStoreType value equals the
     * entry's sku. It copies title into "name" and price into "formattedPrice" when they are
     * non-null; for example, sku "p1" with price "$0.99" updates the item listing p1. Entries
     * without a match are ignored.
     */
    private void _updateStoreCacheWithAppStoreInfo(ArrayList<I_GlobalPurchaseHandler.CatalogEntry> retrievedCatalogEntrys) {

        log.debug("_updateStoreCacheWithAppStoreInfo");

        JSONObject storeCacheFileContent = _getJSONObjectFromFile("store.json");

        if (null != storeCacheFileContent) {
            JSONArray storeItems = null;

            try {
                storeItems = storeCacheFileContent.getJSONArray("storeItems");
            } catch (Exception e) {
                log.error("_updateStoreCacheWithAppStoreInfo error: couldn't find 'storeItems'");
            }

            if (storeItems != null) {

                boolean needToWriteBackToCache = false;

                // retrievedCatalogEntrys must not be null, since the loop iterates it directly.
                for(I_GlobalPurchaseHandler.CatalogEntry catalogEntry :retrievedCatalogEntrys) {

                    log.debug("_updateStoreCacheWithAppStoreInfo: appStoreProduct: " + catalogEntry.sku);
                    JSONObject cachedStoreItem = _getStoreItemFromStoreItemsArray(storeItems, kAppStoreType, catalogEntry.sku);

                    if(cachedStoreItem != null) {

                        log.debug("_updateStoreCacheWithAppStoreInfo: found " + catalogEntry.sku + " in the local store file");

                        if (catalogEntry.title != null) {
                            log.debug("_updateStoreCacheWithAppStoreInfo: found " + catalogEntry.sku + " in the local store file");

                            try {
                                cachedStoreItem.put("name", catalogEntry.title);
                            } catch (Exception e) {
                                log.error("_updateStoreCacheWithAppStoreInfo: couldn't update the store product name");

                            }
                        }
                        if (catalogEntry.price != null) {
                            log.debug("_updateStoreCacheWithAppStoreInfo: app store product has price: " + catalogEntry.price);

                            try {
                                cachedStoreItem.put("formattedPrice", catalogEntry.price);

                            } catch (Exception e) {
                                log.error("_updateStoreCacheWithAppStoreInfo: couldn't update the store product formattedPrice");
                            }
                        }

                        // Set whenever an item matched, even if both title and price were null, so
                        // the file is rewritten in that case too.
                        needToWriteBackToCache = true;
                    }
                }
                if(needToWriteBackToCache){
                    // The file is rebuilt with only the storeItems key, so any other top-level key
                    // in store.json is dropped on rewrite.
                    _writeStringToFile("store.json", "{\"storeItems\":" + storeItems.toString() + "}");
                }
            }
        }
    }


    /**
     * Maps an internal id to the value of storeProductKey in its store.json item. Returns null
     * when the file, the item or that key is missing.
     */
    private String _getStoreProductIdFromInternalId(String internalId, String storeProductKey) {
        String storeProductId = null;

        String storeFileContent = _readStringFromFile("store.json");

        if (storeFileContent != null) {
            String cachedStoreItem = _getStoreItemFromJSONString(storeFileContent, "internalId", internalId);

            if (cachedStoreItem != null) {
                try {
                    JSONObject jsonObject = new JSONObject(cachedStoreItem);

                    storeProductId = jsonObject.getString(storeProductKey);
                } catch (Exception e) {
                    log.error("_getStoreItemFromInternalId error: couldn't parse store.json");
                }
            }   // if
            else {
                log.error("_getStoreItemFromInternalId: error: couldn't get storeItem");
            } // else

        } // if
        else {
            log.error("_getStoreItemFromInternalId: error: couldn't load store.json");
        }   // else

        return storeProductId;
    }

    /**
     * Reverse of _getStoreProductIdFromInternalId: finds the item whose productKeyValue field
     * equals productId and returns its internalId, or null. The literal "hasAPurchase" is returned
     * as is, without reading store.json.
     */
    private String _getStoreItemInternalIdFromProductId(String productId, String productKeyValue) {
        String internalId = null;

        if(java.util.Objects.equals(productId, "hasAPurchase")){
            return "hasAPurchase";
        }


        // search the local store file to find an item with the product id
        String storeFileContent = _readStringFromFile("store.json");

        if (storeFileContent != null) {
            String cachedStoreItem = _getStoreItemFromJSONString(storeFileContent, productKeyValue, productId);

            if (cachedStoreItem != null) {
                try {
                    JSONObject jsonObject = new JSONObject(cachedStoreItem);

                    internalId = jsonObject.getString("internalId");
                } catch (Exception e) {
                    log.error("_getStoreItemInternalIdFromProductId error: couldn't parse store.json");
                }

            }   // if
        } // if
        else {
            log.error("_getStoreItemInternalIdFromProductId: couldn't load store.json");
        }   // else

        return internalId;
    }


    /**
     * Returns the parsed file, or null when it is missing or invalid. The log text names
     * store.json whatever filename is passed.
     */
    private JSONObject _getJSONObjectFromFile(String filename) {
        JSONObject jsonObject;
        String storeCacheFileContent = _readStringFromFile(filename);

        if (storeCacheFileContent == null) {
            log.error("_getJSONObjectFromFile error: couldn't load store.json");
        } else {
            try {
                jsonObject = new JSONObject(storeCacheFileContent);
                return jsonObject;
            } catch (Exception e) {
                log.error("_getJSONObjectFromFile error: couldn't parse store.json");
            }
        }
        return null;
    }



    /**
     * Returns the first item whose lookupKey value equals lookupValue, or null. The returned
     * object is the live array element, so changes made to it appear when the array is written
     * back.
     */
    private JSONObject _getStoreItemFromStoreItemsArray(JSONArray storeItems, String lookupKey, String lookupValue) {

        JSONObject nextStoreItem = null;
        for(int inx = 0; inx < storeItems.length(); inx++) {

            try { nextStoreItem = storeItems.getJSONObject(inx); }
            catch(Exception e) {
                log.error("_getStoreItemFromStoreItemsArray ex1: " + e);
            } // catch
            if(nextStoreItem != null){
                String nextStoreItemLookupValue = null;
                try { nextStoreItemLookupValue = nextStoreItem.getString(lookupKey); }
                catch(Exception e) {
                    log.error("_getStoreItemFromStoreItemsArray ex2: " + e);
                    nextStoreItemLookupValue = null;
                }
                if (nextStoreItemLookupValue != null) {
                    if(nextStoreItemLookupValue.equals(lookupValue)){
                        return nextStoreItem;
                    }
                }   // if
                else {
                    log.error("_getStoreItemFromStoreItemsArray null keyvalue");
                } // else
            } // if
        }
        return null;
    }






    /**
     * Always null; gift and news lists are not kept here.
     */
    private JSONObject RetrieveMigsGiftItems() {

        JSONObject jsonObject = null;

        return jsonObject;
    }

    private JSONObject RetrieveMigsNewsItems() {

        JSONObject jsonObject = null;

        return jsonObject;
    }



}
