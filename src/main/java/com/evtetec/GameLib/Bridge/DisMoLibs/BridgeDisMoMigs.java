/*
 * Connects native game code to a MigsRelay and to Google Mobile Ads. The private jniMigsRequest
 * methods forward requests to the relay, and the jniMigsImmediate methods return the relay's
 * current data as JSON text. The public UpdateGameDatabaseWith_ and NotifyNewMigsInfo_ methods
 * pass relay results to native code as strings or primitives. Ads start with the first
 * jniMigsRequestInitRewardVideo call, which schedules creation of a rewarded video and two
 * interstitials on the UI thread; later calls show the pregame interstitial. A reward is recorded
 * by the video listener and passed to native code on the next notifyActivityHasFocus. Static flags
 * are shared by all instances, so ad creation and each retry happen at most once while the class
 * is loaded.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.BoBo.I_BOBOHandler;
import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Net.NetGeneral;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;
import com.evtetec.wheresmywater2_goo.ActivitySkuGoogle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeDisMoMigs implements I_BridgeDisposal, I_BOBOHandler
{
	/**
	 * Receives every request that the jniMigsRequest methods forward; it is fixed at construction.
	 */
	private final MigsRelay migsManager;

	public BridgeDisMoMigs(final MigsRelay relay, final Activity gameActivity)
	{
		migsManager = relay;
		// The native init runs before mActivity and deviceModel are assigned, so both are still
		// null at this point.
		jniBridgeInit();

		// The cast throws ClassCastException for any other activity type; the activity is given a
		// reference back to this bridge.
		ActivitySkuGoogle activityHook = (ActivitySkuGoogle) gameActivity;
		activityHook.setBridgeDisMoMigs(this);
		this.mActivity = activityHook;
		deviceModel = getDeviceModel();
	}

	private static final String TAG = "WMWAds";

	private Activity mActivity;

	/**
	 * Static, so it is shared by all instances: once any instance has scheduled ad creation, later
	 * init calls on any instance take the show path instead.
	 */
	private static boolean interstitialsCreated;
	/**
	 * Per instance; jniMigsDidExitMainMenu clears it, and after that
	 * Notify_SceneGraphicsRestore_Ended returns at once.
	 */
	private boolean shouldShowLaunchInterstitial = true;
	/**
	 * Static one-shot guards that are never reset: the delayed 3000 ms show and the reload after a
	 * failed pregame load each happen at most once while the class is loaded.
	 */
	private static boolean showingPregameInterstitialTried;
	private static boolean loadingPregameInterstitialTried;

	/**
	 * Both stay null until the delayed setup of the first jniMigsRequestInitRewardVideo runs,
	 * which is why the show paths test them for null.
	 */
	private PublisherInterstitialAd preGameInterstitial;
	private PublisherInterstitialAd postGameInterstitial;

	/**
	 * Null until that same setup runs; onResume, onPause, onDestroy and jniMigsRequestVideoAd
	 * check for this.
	 */
	private RewardedVideoAd mRV;
	/**
	 * Delay in milliseconds for the Handler posts that start ad creation and the pregame reload
	 * retry.
	 */
	private int mDelay = 1;
	/**
	 * Copied from mRequestedRVPlacement when a reward is granted, and consumed once by
	 * notifyActivityHasFocus, which sends it to native code and clears it.
	 */
	private String _pendingRewardVideoId;
	/**
	 * Id passed to jniMigsRequestVideoAd for the video now showing, stored just before show so
	 * that the reward callback can name it.
	 */
	private String mRequestedRVPlacement;

	private int mAge; // DFP Targeting param
	private String mIsoCode; // DFP Targeting param
	private String deviceModel;

	/**
	 * Ad unit ids: the first is used for every rewarded video load, and the other two are set on
	 * the pregame and postgame interstitials.
	 */
	private static String rvAdUnitId = "/00000000000/placeholder/rewarded-ad-unit";
	private static String preGameInterstitialAdUnitId = "/00000000000/placeholder/pregame-interstitial-ad-unit";
	private static String postGameInterstitialAdUnitId = "/00000000000/placeholder/postgame-interstitial-ad-unit";

	/**
	 * Runs on the UI thread, from the delayed runnable in jniMigsRequestInitRewardVideo. The
	 * listener loads the next video whenever one closes.
	 */
	private void initAndLoadRewardedVideoAds()
	{
		Log.d(TAG, "creating RV");
		mRV = MobileAds.getRewardedVideoAdInstance(mActivity);
		mRV.setRewardedVideoAdListener(new RewardedVideoAdListener()
		{
			@Override
			public void onRewardedVideoAdLeftApplication()
			{
				Log.d(TAG, "RV leftApp");
			}

			@Override
			public void onRewardedVideoAdClosed()
			{
				Log.d(TAG, "RV closed");
				// Reloading right after a close gives jniMigsQueryVideoAdAvailability a loaded ad
				// again; a failed load is only logged and is not retried.
				mRV.loadAd(rvAdUnitId, getAdRequest());
			}

			@Override
			public void onRewarded(RewardItem reward)
			{
				// This only records the placement. The native completion call waits for
				// notifyActivityHasFocus, and a video closed without this callback leaves nothing
				// pending.
				_pendingRewardVideoId = mRequestedRVPlacement;
				Log.d(TAG, "RV rewarded " + reward);
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode)
			{
				Log.d(TAG, "RV fail to load " + errorCode);
			}

			@Override
			public void onRewardedVideoAdLoaded()
			{
				Log.d(TAG, "RV load successfully");
			}

			@Override
			public void onRewardedVideoAdOpened()
			{
				Log.d(TAG, "RV Opened");
			}

			@Override
			public void onRewardedVideoStarted()
			{
				Log.d(TAG, "RV Started");
			}

			public void onRewardedVideoCompleted()
			{
				Log.d(TAG, "RV Completed");
			}
		});

		Log.d(TAG, "Loading RV");
		mRV.loadAd(rvAdUnitId, getAdRequest());
	}

	/**
	 * Creates and starts loading both interstitials. The pregame one retries one failed load; the
	 * postgame one reloads after each close, but not after a failure.
	 */
	private void initAndLoadInterstitials()
	{
		Log.d(TAG, "creating pregame interstitial");
		preGameInterstitial = new PublisherInterstitialAd(mActivity);
		preGameInterstitial.setAdUnitId(preGameInterstitialAdUnitId);
		preGameInterstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.d(TAG, "pregame interstitial loaded successfully");
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				Log.d(TAG, "pregame interstitial failed to load " + i);
				// The flag is static and never reset, so of all failed pregame loads only the
				// first gets a retry.
				if (!loadingPregameInterstitialTried)
				{
					Log.d(TAG, "pregame interstitial failed to load try again");
					loadingPregameInterstitialTried = true;
					// Handler() binds to the Looper of the thread that creates it, so it is built
					// inside runOnUiThread to post the reload on the UI thread after mDelay ms.
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									preGameInterstitial.loadAd(getAdRequest());
								}
							}, mDelay);
						}
					});
				}
			}

			@Override
			public void onAdOpened()
			{
				Log.d(TAG, "pregame interstitial Opened ");
			}

			@Override
			public void onAdLeftApplication()
			{
				Log.d(TAG, "pregame interstitial left app");
			}

			@Override
			public void onAdClosed()
			{
				Log.d(TAG, "pregame interstitial closed");
			}
		});

		Log.d(TAG, "loading pregame interstitial");
		preGameInterstitial.loadAd(getAdRequest());

		Log.d(TAG, "creating postgame interstitial");
		postGameInterstitial = new PublisherInterstitialAd(mActivity);
		postGameInterstitial.setAdUnitId(postGameInterstitialAdUnitId);
		postGameInterstitial.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.d(TAG, "post interstitial loaded successfully");
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				Log.d(TAG, "post interstitial failed to load " + i);
			}

			@Override
			public void onAdOpened()
			{
				Log.d(TAG, "post interstitial opened");
			}

			@Override
			public void onAdLeftApplication()
			{
				Log.d(TAG, "post interstitial leftApp");
			}

			@Override
			public void onAdClosed()
			{
				Log.d(TAG, "post interstitial closed. reloading next");
				// An interstitial can be shown only once per load. Without this reload,
				// jniMigsShowPostGameInterstitial would find nothing loaded after the first close.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						postGameInterstitial.loadAd(getAdRequest());
					}
				});
			}
		});

		Log.d(TAG, "loading postgame interstitial");
		postGameInterstitial.loadAd(getAdRequest());
	}

	/**
	 * Builds a fresh request for each load from the current targeting: the age bucket of mAge, the
	 * device string, mIsoCode, and a paying flag. The flag is 1 when the DAS_rp_mon preference of
	 * BaseActivity.GetActivity() is above 0, and 0 otherwise. The targeting fields are set before
	 * the delayed setup issues any load.
	 */
	private PublisherAdRequest getAdRequest()
	{
		int age = getAgeGroupForAge(mAge);
		boolean paying = BaseActivity.GetActivity().getPreferences(Context.MODE_PRIVATE).getInt("DAS_rp_mon", 0) > 0;
		return new PublisherAdRequest.Builder()
				.addCustomTargeting("DAS_rp_age", Integer.toString(age))
				.addCustomTargeting("DAS_rp_dev", deviceModel)
				.addCustomTargeting("DAS_rp_lang", mIsoCode)
				.addCustomTargeting("DAS_rp_mon", Integer.toString(paying ? 1 : 0))
				.build();
	}

	private String getDeviceModel()
	{
		// Example: manufacturer M and model X1 give "M_X1".
		return Build.MANUFACTURER + '_' + Build.MODEL;
	}

	/**
	 * Maps an age to a bucket index. A negative age gives 0. Otherwise the result is the index of
	 * the highest lower bound not above the age: 1 for age 0, up to 12 for ages of 65 and over.
	 */
	private int getAgeGroupForAge(int age)
	{
		if (age < 0)
			return 0;

		int bucketBotLimits[] = { -1, 0, 4, 7, 10, 13, 16, 18, 25, 35, 45, 55, 65 };
		int index = bucketBotLimits.length - 1;
		// Walks down from the last bound, 65. For age 15 it passes 65 down to 16 and stops at
		// index 5 (bound 13). The -1 bound is never reached for ages of 0 or more, because
		// negative ages returned earlier.
		while (index > -1 && age < bucketBotLimits[index])
		{
			--index;
		}
		return index;
	}

	// ===========================================================================
	// I_BridgeDisposal Implementation
	// ===========================================================================
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}

	// ===========================================================================
	// I_BOBOHandler Implementation
	// ===========================================================================
	@Override
	public void BOBOShow()
	{
		jniShowDownloadingPopup();
	}

	@Override
	public void BOBOHide()
	{
		// The boolean returned by the native hide call is discarded.
		jniHideDownloadingPopup();
	}


	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

	private final native void jniUpdateGameWithMigsProfile(String jsonUserProfile);
	private final native void jniUpdateGameWithMigsStoreItems(String jsonStoreItems);
	private final native void jniUpdateGameWithMigsNewsItems(String jsonNewsItems);
	private final native void jniUpdateGameWithMigsGiftItems(String jsonGiftItems);

	private final native void jniNotifyNewMigsInfoGiftConsumed(int numGiftsConsumed);
	private final native void jniNotifyNewMigsInfoRewardsBalance(int newBalance);
	private final native void jniNotifyNewMigsInfoRewardsConsumed(int amtConsume);
	private final native void jniNotifyNewMigsInfoStoreProductPurchased(boolean success, boolean cancelled, final String productID);
	private final native void jniNotifyNewMigsInfoStoreProductToRestore(String[] productIds);
	private final native void jniNotifyNewMigsInfoStoreNothingToRestore();
	private final native void jniNotifyNewMigsInfoStoreSingleItemInfoResult(final String productID, final String response);
	private final native void jniNotifyNewMigsInfoLeaderboard(String jsonResponse);
	private final native void jniNotifyNewMigsInfoCustCareEmailResult(boolean success);

	private final native void jniShowDownloadingPopup();
	private final native boolean jniHideDownloadingPopup();
	private final native void jniRewardVideoCompleted(String id);
	private final native void jniRewardVideoCanceled(String id);
	private final native void jniRewardVideoFailed(String id);
	private final native void jniRewardVideoInit(boolean tablet);
	private final native String[] jniGetRewardVideoIdsToPreload();
	private final native int jniGetUserAge();
	private final native String jniGetUserPreferredLang();

	/**
	 * A null argument throws NullPointerException here, as it does in the other
	 * UpdateGameDatabaseWith_ methods; only the serialized string is passed on.
	 */
	public void UpdateGameDatabaseWith_MigsUserProfile(JSONObject incomingUserProfile)
	{
		String jsonProfile = incomingUserProfile.toString();
		jniUpdateGameWithMigsProfile(jsonProfile);
	}

	/**
	 * Like the other private jniMigsRequest methods, this only forwards to migsManager and returns
	 * at once; no result comes back through this method.
	 */
	private void jniMigsRequestStoreReloadStoreItems()
	{
		migsManager.MigsRequest_Store_ReloadStoreItems();
	}

	public void UpdateGameDatabaseWith_StoreItems(JSONObject incomingStoreInfo)
	{
		String jsonData = incomingStoreInfo.toString();
		jniUpdateGameWithMigsStoreItems(jsonData);
	}

	public void UpdateGameDatabaseWith_NewsItems(JSONObject incomingNewsItems)
	{
		String jsonData = incomingNewsItems.toString();
		jniUpdateGameWithMigsNewsItems(jsonData);
	}

	public void UpdateGameDatabaseWith_GiftItems(JSONObject incomingGiftItems)
	{
		String jsonData = incomingGiftItems.toString();
		jniUpdateGameWithMigsGiftItems(jsonData);
	}

	public void NotifyNewMigsInfo_GiftConsumed(int numGiftsConsumed)
	{
		jniNotifyNewMigsInfoGiftConsumed(numGiftsConsumed);
	}

	public void NotifyNewMigsInfo_RewardsBalance(int newBalanceVal)
	{
		jniNotifyNewMigsInfoRewardsBalance(newBalanceVal);
	}

	public void NotifyNewMigsInfo_RewardsConsumed(int amtOfBalanceConsumed)
	{
		jniNotifyNewMigsInfoRewardsConsumed(amtOfBalanceConsumed);
	}

	public void NotifyNewMigsInfo_StoreProductPurchased(boolean purchaseSucceeded, boolean wasCancelled, final String product_id)
	{
		jniNotifyNewMigsInfoStoreProductPurchased(purchaseSucceeded, wasCancelled, product_id);
	}

	public void NotifyNewMigsInfo_StoreProductToRestore(String[] productsToRestore)
	{
		jniNotifyNewMigsInfoStoreProductToRestore(productsToRestore);
	}

	public void NotifyNewMigsInfo_StoreNothingToRestore()
	{
		jniNotifyNewMigsInfoStoreNothingToRestore();
	}

	// Note - OK to pass in NULL for dataObj
	public void NotifyNewMigsInfo_StoreSingleItemInfoResult(final String productID, JSONObject dataObj)
	{
		// A null dataObj becomes a null response string, not "{}" as in the jniMigsImmediate
		// getters.
		String responseStr = (dataObj != null) ? dataObj.toString() : null;
		jniNotifyNewMigsInfoStoreSingleItemInfoResult(productID, responseStr);
	}

	public void NotifyNewMigsInfo_LeaderboardInfoResult(String jsonInfoBlock)
	{
		jniNotifyNewMigsInfoLeaderboard(jsonInfoBlock);
	}

	public void NotifyNewMigsInfo_CustCareEmailResult(boolean wasSent)
	{
		jniNotifyNewMigsInfoCustCareEmailResult(wasSent);
	}

	private void jniMigsRequestProfileReset()
	{
		migsManager.MigsRequest_Profile_ResetToFactory();
	}

	private void jniMigsRequestProfileFlush()
	{
		migsManager.MigsRequest_Profile_Flush();
	}

	private void jniMigsRequestProfileReload()
	{
		migsManager.MigsRequest_Profile_Reload();
	}

	/**
	 * Passes null to the relay. A null profile becomes "{}", so the return value is always JSON
	 * text; otherwise the profile is serialized again for the return value.
	 */
	private String jniMigsImmediateProfileResetAndRetrieveProfile()
	{
		JSONObject profile = migsManager.MigsImmediate_Profile_ResetAndGetProfile(null);

		String resultStr = (profile != null) ? profile.toString() : null;
		if (null == resultStr)
		{
			Log.d(TAG, "Immediate Profile Reset-And-Retrieve Returned NULL ");
			return "{}";
		}
		else
		{
			Log.d(TAG, "Immediate Profile Reset-And-Retrieve Returned: " + resultStr);
			return profile.toString();
		}
	}

	/**
	 * Uses the same null-to-"{}" rule as the reset variant.
	 */
	private String jniMigsImmediateProfileGetProfile()
	{
		JSONObject profile = migsManager.MigsImmediate_Profile_GetProfile();

		String resultStr = (profile != null) ? profile.toString() : null;
		if (null == resultStr)
		{
			Log.d(TAG, "Immediate Profile Returned NULL");
			return "{}";
		}
		else
		{
			Log.d(TAG, "Immediate Profile Returned: " + resultStr);
			return profile.toString();
		}
	}

	private void jniMigsRequestProfileModify(final String jsonChangeSet)
	{
		migsManager.MigsRequest_Profile_Modify(jsonChangeSet);
	}

	private void jniMigsRequestProfileSynthID(final String jsonSynthData)
	{
		migsManager.MigsRequest_Profile_SynthesizeID(jsonSynthData);
	}

	private static final String LEADERBOARD_DFLTVALUE_FieldNames = "";
	private static final int LEADERBOARD_DFLTVALUE_NumEntries = -1;
	private static final int LEADERBOARD_DFLTVALUE_NumEntriesAfterUser = -1;
	private static final String LEADERBOARD_DFLTVALUE_SortField = "";
	private static final boolean LEADERBOARD_DFLTVALUE_SortOrderAscend = false;

	private static final String LEADERBOARD_NODENAME_FieldNames_str = "FieldNames";
	private static final String LEADERBOARD_NODENAME_NumEntries_int = "NumEntries";
	private static final String LEADERBOARD_NODENAME_NumEntriesAfterUser_int = "NumEntriesAfterUser";
	private static final String LEADERBOARD_NODENAME_SortField_str = "SortField";
	private static final String LEADERBOARD_NODENAME_SortOrderAscend_bool = "SortOrderAscending";

	/**
	 * Turns a JSON query string into the relay's leaderboard arguments. A malformed query is
	 * logged and dropped, so no request is made.
	 */
	private void jniMigsRequestLeaderboardGetInfo(final String jsonQuery)
	{
		// Interpret the incoming string to construct leaderboard request
		JSONObject leaderboardQuery = null;
		try
		{
			leaderboardQuery = new JSONObject(jsonQuery);
		}
		catch (JSONException e)
		{
			Log.d(TAG, "Failed to properly interpret leaderboard query param request\n" + jsonQuery);
			return;
		}

		ArrayList<String> fieldsToRetrieve = new ArrayList<String>();

		// Add all fieldnames specified
		if (leaderboardQuery.has(LEADERBOARD_NODENAME_FieldNames_str))
		{
			String fieldNameBlock = leaderboardQuery.optString(LEADERBOARD_NODENAME_FieldNames_str, LEADERBOARD_DFLTVALUE_FieldNames);
			// split drops trailing empty pieces, so "a,b," gives two names and no log. "a,,b"
			// keeps an empty middle piece, which is skipped and logged as item 1. Kept names are
			// trimmed, so "a, b" gives a and b.
			String[] fieldNames = fieldNameBlock.split(",");
			int itemNum = 0;
			for (String thisField : fieldNames)
			{
				if (!thisField.isEmpty())
				{
					fieldsToRetrieve.add(thisField.trim());
				}
				else
				{
					Log.d(TAG, "Detected empty FieldName in LeaderboardQuery - skipping (" + itemNum + ")");
				}
				itemNum++;
			}

			Log.d(TAG, "Parser found " + fieldsToRetrieve.size() + " FieldNames in leaderboard query");
		}

		// Get Sort-Fields and such
		String sortFieldToUse = leaderboardQuery.has(LEADERBOARD_NODENAME_SortField_str) ? leaderboardQuery.optString(LEADERBOARD_NODENAME_SortField_str) : LEADERBOARD_DFLTVALUE_SortField;
		boolean sortOrderIsAscending = leaderboardQuery.has(LEADERBOARD_NODENAME_SortOrderAscend_bool) ? leaderboardQuery.optBoolean(LEADERBOARD_NODENAME_SortOrderAscend_bool) : LEADERBOARD_DFLTVALUE_SortOrderAscend;
		int numEntries = leaderboardQuery.has(LEADERBOARD_NODENAME_NumEntries_int) ? leaderboardQuery.optInt(LEADERBOARD_NODENAME_NumEntries_int) : LEADERBOARD_DFLTVALUE_NumEntries;
		int numEntriesAfterUser = leaderboardQuery.has(LEADERBOARD_NODENAME_NumEntriesAfterUser_int) ? leaderboardQuery.optInt(LEADERBOARD_NODENAME_NumEntriesAfterUser_int) : LEADERBOARD_DFLTVALUE_NumEntriesAfterUser;

		// Make our request
		migsManager.MigsRequest_Leaderboard_GetInfo(fieldsToRetrieve, sortFieldToUse, sortOrderIsAscending, numEntries, numEntriesAfterUser);
	}

	private void jniMigsRequestRewardsGetBalance()
	{
		migsManager.MigsRequest_Rewards_GetBalance();
	}

	private void jniMigsRequestRewardsConsume(final int amtConsume)
	{
		migsManager.MigsRequest_Rewards_Consume(amtConsume);
	}

	private void jniMigsRequestGiftsConsume(int numConsume)
	{
		migsManager.MigsRequest_Gifts_Consume(numConsume);
	}

	private void jniMigsRequestCustCareSendEmail(final String jsonEmailObj)
	{
		migsManager.MigsRequest_CustCare_SendEmail(jsonEmailObj);
	}

	private void jniMigsRequestStoreGetSingleStoreItem(final String productID)
	{
		migsManager.MigsRequest_Store_GetSingleStoreItem(productID);
	}

	private boolean jniMigsRequestIsIAPAvailable()
	{
		return migsManager.MigsRequest_Store_IsIAPAvailable();
	}

	/**
	 * When NetGeneral.canOpenURL returns false, the purchase is dropped silently and nothing is
	 * reported from here.
	 */
	private void jniMigsRequestPurchaseProduct(final String productID)
	{
		new NetGeneral();
		if (!NetGeneral.canOpenURL())
			return;
		migsManager.MigsRequest_Store_PurchaseProduct(productID);
	}

	private void jniMigsRequestRestorePurchases()
	{
		migsManager.MigsRequest_Store_RestorePurchases();
	}

	/**
	 * Uses the same null-to-"{}" rule as the profile getters.
	 */
	private String jniMigsImmediateStoreGetStoreItemsInfo()
	{
		JSONObject inStockItems = migsManager.MigsImmediate_Store_GetStoreItems();
		String resultStr = (inStockItems != null) ? inStockItems.toString() : null;

		if (null == resultStr)
		{
			Log.d(TAG, "Immediate Store Items Returned NULL");
			return "{}";
		}
		else
		{
			Log.d(TAG, "Immediate Store Items Returned: " + resultStr);
			return inStockItems.toString();
		}
	}

	/**
	 * Shows nothing until this bridge's delayed setup from jniMigsRequestInitRewardVideo has
	 * created postGameInterstitial. When no ad is loaded, nothing is shown and nothing is reloaded
	 * here.
	 */
	public void jniMigsShowPostGameInterstitial()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (postGameInterstitial != null && postGameInterstitial.isLoaded())
				{
					Log.d(TAG, "postGameInterstitial loaded, showing it");
					postGameInterstitial.show();
				}
				else
				{
					Log.d(TAG, "postGameInterstitial Not loaded");
				}
			}
		});
	}

	public void jniMigsDidExitMainMenu()
	{
		shouldShowLaunchInterstitial = false;
	}

	/**
	 * Once the scene graphics are back, the launch (pregame) interstitial is shown if one is loaded
	 * and the player has not left the main menu yet. Before the first jniMigsRequestInitRewardVideo
	 * no interstitial exists and nothing is shown.
	 */
	public void Notify_SceneGraphicsRestore_Ended()
	{
		if (!shouldShowLaunchInterstitial)
			return;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (preGameInterstitial != null && preGameInterstitial.isLoaded())
				{
					Log.d(TAG, "showing launch interstitial");
					preGameInterstitial.show();
				}
			}
		});
	}

	/**
	 * Called on every focus change of the activity. This bridge owns only interstitials and the
	 * rewarded video, which hide themselves, and no banner, so there is nothing to hide.
	 */
	public void jniHideBannerAd()
	{
		Log.d(TAG, "jniHideBannerAd: no banner ad to hide");
	}

	/**
	 * Stores age and language for every later ad request; lastPay is only logged.
	 */
	public void jniMigsRequestInitRewardVideo(int age, String isoCode, int lastPay)
	{
		Log.d(TAG, "c(age=" + age + ", isoCode=" + isoCode + ", lastPay=" + lastPay);
		mAge = age;
		mIsoCode = isoCode;

		// First call while the class is loaded: setup is scheduled, not run. This call shows
		// nothing, and the ad objects stay null until the UI thread runs the setup mDelay ms
		// later.
		if (!interstitialsCreated)
		{
			interstitialsCreated = true;
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							initAndLoadRewardedVideoAds();
							initAndLoadInterstitials();
							boolean isTabletDevice = WalaberCustomLayout.isTablet();
							Log.d(TAG, "setting UnityAds to debug Mode");
							UnityAds.setDebugMode(true);
							// Runs after both ad types have started loading, and passes the tablet
							// flag to the native reward-video init.
							jniRewardVideoInit(isTabletDevice);
						}
					}, mDelay);
				}
			});
		}
		else
		{
			// Later calls try to show the pregame interstitial. If it is not loaded yet, one retry
			// 3000 ms later shows it only if it has loaded by then, and this retry happens once
			// while the class is loaded.
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (preGameInterstitial == null)
						return;
					if (preGameInterstitial.isLoaded())
					{
						Log.d(TAG, "showing pregameinterstitial");
						preGameInterstitial.show();
					}
					else
					{
						Log.d(TAG, "pregameinterstitial not loaded, not showning");

						Log.d(TAG, "pregameinterstitial not loaded, try to show again");
						if (!showingPregameInterstitialTried)
						{
							showingPregameInterstitialTried = true;
							Runnable delayedShowPregameInterstitial = new Runnable()
							{
								@Override
								public void run()
								{
									// No null check is needed: this runnable is created only after
									// preGameInterstitial was found non-null, and the field is
									// never set back to null.
									if (preGameInterstitial.isLoaded())
									{
										preGameInterstitial.show();
									}
								}
							};
							Handler handler = new Handler();
							handler.postDelayed(delayedShowPregameInterstitial, 3000);
						}
					}
				}
			});
		}
	}

	/**
	 * Returns true at once in every case. The show runs later on the UI thread, and when no video
	 * is loaded that is only logged, so the caller gets no failure signal from this method.
	 */
	public boolean jniMigsRequestVideoAd(final String internalId)
	{
		Log.d(TAG, "jniMigsRequestVideoAd for InternalID " + internalId);
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mRV != null && mRV.isLoaded())
				{
					Log.d(TAG, "RV is loaded, showing");
					// Stored before show so that onRewarded copies the right id into
					// _pendingRewardVideoId.
					mRequestedRVPlacement = internalId;
					mRV.show();
				}
				else
				{
					Log.d(TAG, "RV is NOT loaded");
				}
			}
		});

		return true;
	}

	/**
	 * Blocks the calling thread until the UI thread answers; on the UI thread itself,
	 * runOnUiThread runs the task at once, so there is no wait. Before setup, mRV is null, the
	 * task throws, get wraps the error in an ExecutionException, and the result is false.
	 */
	public boolean jniMigsQueryVideoAdAvailability(String internalId)
	{
		Callable<Boolean> callable = new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				return mRV.isLoaded();
			}
		};
		FutureTask<Boolean> task = new FutureTask<Boolean>(callable);
		// the ad state is checked on the UI thread; block until the result is available
		mActivity.runOnUiThread(task);
		boolean showVideo = false;
		try
		{
			showVideo = task.get();
		}
		catch (Exception e)
		{
			Log.d(TAG, "failed to check VideoAd availability, assuming false");
		}

		return showVideo;
	}

	/**
	 * Delivers at most one pending reward per granted video: the id goes to
	 * jniRewardVideoCompleted and is cleared, so a second focus gain sends nothing.
	 */
	public void notifyActivityHasFocus()
	{
		Log.d(TAG, "notifyActivityHasFocus");
		if (_pendingRewardVideoId != null)
		{
			Log.d(TAG, "RewardVideoCompleted " + _pendingRewardVideoId);
			jniRewardVideoCompleted(_pendingRewardVideoId);
			_pendingRewardVideoId = null;
		}
		else
		{
			Log.d(TAG, "_pendingRewardVideoId is null");
		}
	}

	/**
	 * These lifecycle forwards reach only the rewarded video; the interstitials get none, and all
	 * three do nothing before setup.
	 */
	public void onResume()
	{
		if (mRV != null)
		{
			mRV.resume(mActivity);
		}
	}

	public void onPause()
	{
		if (mRV != null)
		{
			mRV.pause(mActivity);
		}
	}

	public void onDestroy()
	{
		if (mRV != null)
		{
			mRV.destroy(mActivity);
		}
	}

}
