/*
 * Carries advert requests from the native game side to the custom layout, and carries advert and
 * reward events back to the native side. Show, hide, update and click requests are wrapped in
 * Runnables and posted to the activity's UI thread; their optional JSON string is parsed into a
 * JSONObject first, and it becomes null when absent or unparseable. Balance, currency and has-ad
 * requests instead call the layout directly on the calling thread. The Notify methods pass
 * Java-side events to native callbacks unchanged. The constructor registers the native link
 * through jniBridgeInit, and Bridge_Dispose releases it through jniBridgeDone.
 */
package com.evtetec.GameLib.Bridge.Net.Adverts;

import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeAdverts implements I_BridgeDisposal
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Screen identifiers numbered 0 through 10; this class passes screen IDs through to the layout
	 * without checking them against this range.
	 */
	public final static int SCREEN_LOADING      = 0;
	public final static int SCREEN_MAIN_MENU    = 1;
	public final static int SCREEN_PAUSE        = 2;
	public final static int SCREEN_GAME         = 3;
	public final static int SCREEN_RESULTS      = 4;
	public final static int SCREEN_SPECIAL_PROMO         = 5;
	public final static int SCREEN_GAME_LOADER = 6;
	public final static int SCREEN_REWARD_RESULTS         = 7;
	public final static int SCREEN_MISC = 8;
	public final static int SCREEN_MAP = 9;
	public final static int SCREEN_STORE = 10;
	
	/**
	 * Event codes numbered 0 through 8; nothing here reads them, and NotifyAdEvent passes its
	 * evType on without checking it.
	 */
	public static final int ADE_HAS_AD = 0;
	public static final int ADE_CLICKED_AD = 1;
	public static final int ADE_SHOW_FULLSCREEN_AD = 2;
	public static final int ADE_DISMISS_FULLSCREEN_AD = 3;
	public static final int ADE_RESULT_INTERSTITIAL_FAIL = 4;
	public static final int ADE_RESULT_INTERSTITIAL_END = 5;
	public static final int ADE_SHOW_AD = 6;
	public static final int ADE_STORE_AD_FAILED = 7;
	public static final int ADE_STORE_AD_LOADED = 8;
	
	/**
	 * Final target of every forwarded request, set once by the constructor and shared by all the
	 * Runnables below.
	 */
	private final WalaberCustomLayout customLayout;
	
	public static final boolean ENABLE_RENTAVIK = false;
	
	public static final boolean ENABLE_DFP = true;
	
	/**
	 * The layout is stored before jniBridgeInit runs, so the field is already set once the native
	 * side is hooked up.
	 */
	public BridgeAdverts(WalaberCustomLayout wcl)
	{
		customLayout = wcl;
		jniBridgeInit();
	}// end definition of constructor
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // public interface implementations
    // // // // // // // // // // // // // // // // // // // // //
	public void Bridge_Dispose()
	{
		// Counterpart of the jniBridgeInit call made in the constructor.
		jniBridgeDone();
	}// end definition of Bridge_Dispose()

	// // // // // // // // // // // // // // // // // // // // // 
    // // // // jni-callable accessors
    // // // // // // // // // // // // // // // // // // // // //
	
	public void jniShowAd(int advertScreenID, String extraAdvertContextInfo) 
	{
		// The guard skips building the String.format message entirely when trace logging is off.
		if (log.isTraceEnabled()) 
		{
			log.trace(String.format(
				"Received show request for screen==%d' with extra info:\n %s",
				advertScreenID,
				extraAdvertContextInfo)
			);
		}// end if

		// Stays null when no info was passed or the text is not valid JSON, and the layout then
		// receives null.
		JSONObject jsoExtraAdvertContextInfo = null;
			
		if(extraAdvertContextInfo != null)
		{
			// A parse failure is only logged and not rethrown, so the ad is still requested, just
			// without extra info.
			try{ jsoExtraAdvertContextInfo = new JSONObject(extraAdvertContextInfo);}
			catch (JSONException e){ log.warn("Failure to parse extra info for advert"); }
		}
		

		Log.i("adm", "show jni " + advertScreenID);
		
		// The screen ID and parsed info are captured now, on the native caller's thread, and read
		// later on the UI thread.
		TellWCLayoutToShowAdvert toShowAd = new TellWCLayoutToShowAdvert(advertScreenID, jsoExtraAdvertContextInfo);
		
		// Layout views may only be changed on the UI thread; runOnUiThread runs the task at once
		// if already there, otherwise it queues it.
		BaseActivity.GetActivity().runOnUiThread(toShowAd);
		
	}// end definition of jniShowAd
	
	/**
	 * Like jniShowAd, the click reaches the layout through the UI thread; the parameter is final
	 * so the anonymous Runnable can capture it.
	 */
	public void jniNativeClick(final int advertScreenID) 
	{	
		Log.i("adm", "native click " + advertScreenID);
		BaseActivity.GetActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				customLayout.nativeClick(advertScreenID);
			}
		});
	}
	
	public void jniHideAd(final int advertScreenID) 
	{
		BaseActivity.GetActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				customLayout.hideAd(advertScreenID);
			}
		});
	}
	
	public void jniRequestBalanceUpdate() 
	{ 
		// Unlike the show and hide paths, this runs on whichever thread the native side calls
		// from.
		customLayout.checkRewardBalance(); 
	}
	
	public void jniSubtractCurrency(final String name, final int amount)
	{ 
		customLayout.subtractCurrency(name,amount); 
	}
	
	/**
	 * Same parse-then-post path as jniShowAd, but it ends in showAdSpecific and uses a tile ID
	 * rather than a screen ID.
	 */
	public void jniShowAdSpecific(final int tileID, final String params) 
	{
		Log.i("adm", "show jni spec " + tileID);
		
		JSONObject jsoExtraAdvertContextInfo = null;
		if(params != null)
		{
			try{ jsoExtraAdvertContextInfo = new JSONObject(params);}
			catch (JSONException e)
			{ log.warn("Failure to parse params for advert"); }
		}// end if

		TellWCLayoutToShowAdvertSpecific toShowSpec = 
			new TellWCLayoutToShowAdvertSpecific(tileID, jsoExtraAdvertContextInfo);
		
		BaseActivity.GetActivity().runOnUiThread(toShowSpec);
	}
	
	public void jniHideAdSpecific(final int tileID, final String params) 
	{
		Log.i("adm", "hide jni spec " + tileID);
		
		JSONObject jsoExtraAdvertContextInfo = null;
		if(params != null)
		{
			try{ jsoExtraAdvertContextInfo = new JSONObject(params);}
			catch (JSONException e)
			{ log.warn("Failure to parse params for advert"); }
		}// end if

		// The variable above is assigned inside try, so it is not final; this final copy is what
		// the anonymous Runnable can capture.
		final JSONObject jsoExtraAdvertContextInfo1 = jsoExtraAdvertContextInfo;

		BaseActivity.GetActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				customLayout.hideAdSpecific(tileID, jsoExtraAdvertContextInfo1);
			}
		});
	}
	
	public void jniUpdateAdSpecific(final int tileID, final String params) 
	{
		JSONObject jsoExtraAdvertContextInfo = null;
		if(params != null)
		{
			try{ jsoExtraAdvertContextInfo = new JSONObject(params);}
			catch (JSONException e)
			{ log.warn("Failure to parse params for advert"); }
		}// end if

		final JSONObject jsoExtraAdvertContextInfo1 = jsoExtraAdvertContextInfo;
		
		BaseActivity.GetActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				customLayout.updateAdSpecific(tileID, jsoExtraAdvertContextInfo1);
			}
		});
	}
	
	public void jniHasAdSpecific(final int tileID)
	{
		// Runs on the calling thread, and nothing is returned to the native caller.
		customLayout.hasAdSpecific(tileID);
	}
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // jni-callback support
    // // // // // // // // // // // // // // // // // // // // // 
		
	public native void jniNotifyHandleUrl(String url);	
	/**
	 * Native callbacks; the public Notify wrappers below are the Java-side entry points to them.
	 */
	public native void jniNotifyRewardCurrency(int currencyID, int value);
	public native void jniNotifyAllAdsCreated();
	public native void jniNotifyAdEvent(int adID, int evType, int evReason);
	
	/**
	 * Each wrapper forwards its arguments unchanged to the matching native method.
	 */
	public void NotifyRentavikDeepLinkUrl(String url){ jniNotifyHandleUrl(url); }	
	public void NotifyRewardCurrency(int currencyID, int value){ jniNotifyRewardCurrency(currencyID,value); }
	public void NotifyAllRentavikAdsCreated(){ jniNotifyAllAdsCreated(); }
	public void NotifyAdEvent(int adID, int evType, int evReason){ jniNotifyAdEvent(adID,evType,evReason); }
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // jni backend lifecycle-tracking support
    // // // // // // // // // // // // // // // // // // // // // 
	
	private native void jniBridgeInit();
	
	private native void jniBridgeDone();
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // private inner classes for event forwarding 
    // // // // // // // // // // // // // // // // // // // // // 
	
	private class TellWCLayoutToShowAdvert implements Runnable
	{
		/**
		 * Final fields let the values set on the posting thread be read safely when run executes
		 * on the UI thread.
		 */
		final int advertScreenID;
		final JSONObject jsoExtraAdvertContextInfo;
		
		public TellWCLayoutToShowAdvert(int advertScreenID, JSONObject jsoExtraAdvertContextInfo)
		{
			this.advertScreenID = advertScreenID;
			this.jsoExtraAdvertContextInfo = jsoExtraAdvertContextInfo;
		}// end definition of TellWCLayoutToShowAdvert

		@Override
		public void run() 
		{
			Log.i("adm", "show jni run " + advertScreenID);
			customLayout.showAd(advertScreenID, jsoExtraAdvertContextInfo);
			Log.e("WMW", "advertScreenID: "+advertScreenID);
			
		}
	}// end definition of TellWCLayoutToShowAdvert
	
	private class TellWCLayoutToShowAdvertSpecific implements Runnable
	{
		final int tileID;
		final JSONObject jsoExtraAdvertContextInfo;
		
		/**
		 * The argument is named advertScreenID but is stored as tileID and passed to
		 * showAdSpecific.
		 */
		public TellWCLayoutToShowAdvertSpecific(int advertScreenID, JSONObject jsoExtraAdvertContextInfo)
		{
			this.tileID = advertScreenID;
			this.jsoExtraAdvertContextInfo = jsoExtraAdvertContextInfo;
		}// end definition of TellWCLayoutToShowAdvertSpecific

		@Override
		public void run() 
		{
			customLayout.showAdSpecific(tileID, jsoExtraAdvertContextInfo);
		}
		
	}// end definition of TellWCLayoutToShowAdvertSpecific
	
}// end definition of class BridgeAdverts
