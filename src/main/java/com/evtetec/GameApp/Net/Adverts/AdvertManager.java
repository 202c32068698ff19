/*
 * Routes in-game ad requests by screen or tile to ad servicers that register under numeric handler
 * ids, and keeps track of the views they return. Most screens are served by the servicer with id
 * ADVERT_HANDLER_ID_DFP_LoadOnDemand (4). Tiles are split between that servicer and
 * ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand (3). showAd picks a per-screen strategy and usually
 * delegates to showIndividualAd, which reuses or replaces entries in listOfAds. hideAd hides those
 * entries and discards them on a second hide in a row, using hideCount as the counter shared with
 * showAd. The first instance built is the singleton that GetManager returns.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameLib.Bridge.Net.Adverts.BridgeAdverts;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class AdvertManager implements I_Labor
{

    /**
     * Holds a deep-link URL until the next render, then passes it to the advert bridge;
     * RenderExec_Aborted does nothing, so an aborted render drops the URL.
     */
    class DeliverRentavikDeepLinkEvent implements I_ExecNextRender
    {
        final String strUrlDeepLink;


        DeliverRentavikDeepLinkEvent(final String url)
        {
            super();
            this.strUrlDeepLink = url;
        }


        public void RenderExec_Execute()
        {
            BaseActivity.GetActivity().GetMetaLayout().GetAdvertBridge().NotifyRentavikDeepLinkUrl( strUrlDeepLink );
        }


        public void RenderExec_Aborted()
        {
        }
    }


    // MARK: STATIC VARS ********************************************
    public static final int NUM_ADS_NEEDED_MAIN_MENU = 1;
    public static final int NUM_ADS_CACHE_RESULTS = 1;
    public static final int NUM_ADS_CACHE_REWARD_RESULTS = 2;
    public static final int NUM_ADS_NEEDED_PAUSE_MENU = 3;
    private static AdvertManager self = null;


    // MARK: DATA ***************************************************
    private final Logger log = LoggerFactory.getLogger( this.getClass() );
    /**
     * Servicers keyed by handler id; SparseArray.append replaces an existing key, so registering a
     * second servicer with the same id replaces the first.
     */
    private final SparseArray<I_Advertiser> listAdServicers = new SparseArray<I_Advertiser>();
    /**
     * showIndividualAd removes every other screen's entries before it appends, so after any call
     * this list holds entries for one screen only.
     */
    private final ArrayList<Advert> listOfAds = new ArrayList<Advert>();
    /**
     * Built lazily by showAd for the pause screen and cleared by the second consecutive hideAd.
     */
    private AdvertListView advertsPauseMenu = null;
    private LinearLayout advertsMainMenu = null;
    /**
     * Counts hideAd calls since the last showAd for a non-loading screen; at 2 or more, hideAd
     * discards the hidden screen's ads.
     */
    private int hideCount = 0;


    // MARK: METHODS ************************************************
    public AdvertManager()
    {
        // Only the first instance becomes the singleton; a later one logs a warning and is not
        // returned by GetManager until Labor_AppShutdown clears self.
        super();

        if (self != null)
        {
            log.warn( "Duplicated singleton" );
            return;
        }

        // Record the singleton
        self = this;
    }


    public void RegisterServicer( final I_Advertiser iNewServicer )
    {
        // Record the new servicer
        int iHandlerID = iNewServicer.Advert_GetHandlerId();
        log.trace( "Registering Ad Serviceer with ID: " + iHandlerID );
        listAdServicers.append( iHandlerID, iNewServicer );
    }


    // remove handler with ID
    public void UnRegisterServicer( final I_Advertiser iServicer )
    {
        // Remove the specified servicer
        int iHandlerID = iServicer.Advert_GetHandlerId();
        log.trace( "Unregistering Ad Serviceer with ID: " + iHandlerID );
        // Removal goes by id, so it drops whichever servicer now holds that id; an id with no
        // servicer is ignored.
        listAdServicers.delete( iHandlerID );
    }


    /**
     * @see Labor_AppStartup
     * @category I_Labor
     */
    public void Labor_AppStartup()
    {
        // Register all the servicers we know about
        AdServiceRegistry.RegisterAdServiceHandlers( this );

    }


    /**
     * @see Labor_AppShutdown
     * @category I_Labor
     */
    public void Labor_AppShutdown()
    {
        // Minimal UnInit
        self = null;
    }


    /**
     * @see Labor_AppPause
     * @category I_Labor
     */
    public void Labor_AppPause()
    {
    }


    /**
     * @see Labor_AppResume
     * @category I_Labor
     */
    public void Labor_AppResume()
    {
    }


    /**
     * @see Labor_Update
     * @category I_Labor
     */
    public void Labor_Update( final float fSecRenderAge )
    {
    }


    // Show ad based on specified screen type.
    public View showAd( final int iType, final JSONObject jsohAdInfo )
    {
        // Loading screens get no ad and leave hideCount alone; every other screen restarts the
        // count, so hideAd's two-hide teardown counts from this show.
        if (iType == BridgeAdverts.SCREEN_LOADING)
            return null;
        hideCount = 0;

        if (iType == BridgeAdverts.SCREEN_PAUSE)
        {
            // The first pause request builds the list view and returns it for the caller to
            // attach; later requests only re-show it and return null.
            if (advertsPauseMenu == null)
            {
                advertsPauseMenu = new AdvertListView( BaseActivity.GetActivity(), getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand ), jsohAdInfo );

                return advertsPauseMenu;
            }
            else
            {
                advertsPauseMenu.showView();
            }

            return null;
        }
        else if (iType == BridgeAdverts.SCREEN_MAP)
        {
            Log.i( "adm", "screen map ad cache" );

            return showIndividualAd( iType, 0, jsohAdInfo );
        }
        else if (iType == BridgeAdverts.SCREEN_GAME)
        {
            Log.i( "adm", "screen game ad cache" );

            return showIndividualAd( iType, 0, jsohAdInfo );
        }
        else if (iType == BridgeAdverts.SCREEN_REWARD_RESULTS)
        {
            I_Advertiser interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

            // If the id-4 servicer is not registered, this returns null and sends no notification.
            if (interstitialHandlerRef != null)
            {
                // interstitial could potentially be the first position in the array or the second!
                // depending on the availability of reward ads
                if (interstitialHandlerRef.Advert_HasCachedAd( iType, 0 ))
                {
                    return showIndividualAd( iType, 0, jsohAdInfo );
                }
                else if (interstitialHandlerRef.Advert_HasCachedAd( iType, 1 ))
                {
                    // try the next position
                    return showIndividualAd( iType, 1, jsohAdInfo );
                }
                else
                {
                    // Neither position has a cached ad, so the bridge gets the id-4 handler, the
                    // screen and -1, and no view is returned.
                    BaseActivity.GetActivity().GetMetaLayout().GetAdvertBridge().NotifyAdEvent( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand, iType, -1 );
                }
            }

            return null;
        }
        else if (iType == BridgeAdverts.SCREEN_RESULTS)
        {
            View vad = null;
            // Position 0 is tried first with the id-4 servicer; a non-null view means it was
            // queued, so the caller gets null. A null view or a missing servicer falls back to
            // position 1.
            if (getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand ) != null)
            {
                // this will actually queue it up for display
                vad = showIndividualAd( iType, 0, jsohAdInfo );
                Log.i( "adm", "interstitial: " + vad );

                if (vad != null)
                    return null;
            }

            return showIndividualAd( iType, 1, jsohAdInfo );
        }
        else if (iType == BridgeAdverts.SCREEN_STORE)
        {
            // Store screens only pre-cache position 0 with the id-4 servicer, which must be
            // registered here, then pass 8 and -1 to NotifyAdEvent; nothing is shown.
            getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand ).Advert_CacheAd( iType, 0, jsohAdInfo );
            BaseActivity.GetActivity().GetMetaLayout().GetAdvertBridge().NotifyAdEvent( 8, iType, -1 );

            return null;
        }

        // Any other screen type uses position 0.
        return showIndividualAd( iType, 0, jsohAdInfo );
    }


    public View showIndividualAd( int screenType, int position, JSONObject adInfoJson )
    {
        // Reuses a slot that still has a view if one matches; otherwise it clears stale entries,
        // asks a servicer for a fresh view, and records and returns that view.
        Log.i( "adm", "show ad " + screenType + " pos " + position );

        int lastScreen = -1;
        // Scans from the newest entry and stops at the first entry whose screen differs from the
        // newest one's. Example: with [game 0, game 1] and a request for map 0, lastScreen is
        // game, nothing matches, and a new entry is built.
        for (int i = listOfAds.size() - 1; i >= 0; i--)
        {
            Advert od = listOfAds.get( i );

            if (lastScreen == -1)
                lastScreen = od.screenType;

            if (od.screenType == screenType && od.position == position && od.view != null)
            {
                Log.i( "adm", "ad already active " + od.view );

                // When a slot is reused, its servicer is told to show it again and the same View
                // object is returned.
                od.isDisplayed = true;
                // ad already active
                od.advertiserHandlerRef.Advert_ShowAdView( screenType, position );
                return od.view;
            }
            else
            {
                // stop once we reach entries of an older screen
                if (lastScreen != od.screenType)
                {
                    break;
                }
            }
        }

        for (Iterator iterator = listOfAds.iterator(); iterator.hasNext();)
        {
            Advert od = (Advert)iterator.next();

            if (od.screenType == screenType && od.position == position)
            {
                // remove old entry for this specific screen
                iterator.remove();
            }

            if (od.screenType != screenType)
            {
                // hide old entries
                hideCount--;
                // The decrement just above cancels hideAd's own increment, so hideCount stays
                // where it was; reached through showAd, which reset it to 0, hideAd only hides and
                // skips its removal pass.
                hideAd( od.screenType );

                // remove old entry of any apparent value
                iterator.remove();
            }
        }

        // then begin the ad process
        View iAdView = new View( BaseActivity.GetActivity() );
        // A plain View is the fallback when no servicer is registered, and it is still recorded
        // and returned.
        Advert entry = new Advert();
        entry.screenType = screenType;
        entry.position = position;

        if (isMoPubAdScreen( screenType ))
        {
            I_Advertiser interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

            if (interstitialHandlerRef != null)
            {
                iAdView = interstitialHandlerRef.Advert_GetAdView( screenType, position, adInfoJson );
                Log.i( "adm", "mopub screen " + screenType + " pos " + position + " v " + iAdView );
                entry.advertiserHandlerRef = interstitialHandlerRef;
            }
        }
        else
        {
            I_Advertiser servicerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand );

            if (servicerRef != null)
            {
                iAdView = servicerRef.Advert_GetAdView( screenType, position, adInfoJson );
                entry.advertiserHandlerRef = servicerRef;
            }
        }

        Log.i( "adm", "listOfAds size " + listOfAds.size() );

        // The servicer's view is stored even if it is null; the backward scan needs a non-null
        // view, so such an entry is never reused.
        entry.isDisplayed = true;
        entry.view = iAdView;

        // keep a reference to the ad view
        listOfAds.add( entry );

        return iAdView;
    }


    public void cacheIndividualAd( int screenType, int position, JSONObject adInfoJson )
    {
        // Asks the chosen servicer to cache an ad for the screen and position without creating a
        // view or touching listOfAds; nothing happens if that servicer is not registered.
        if (isMoPubAdScreen( screenType ))
        {
            I_Advertiser interstitialHandlerRef;
            interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

            if (interstitialHandlerRef != null)
            {
                interstitialHandlerRef.Advert_CacheAd( screenType, position, adInfoJson );
            }
        }
        else
        {
            I_Advertiser servicerRef;
            servicerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand );

            if (servicerRef != null)
            {
                servicerRef.Advert_CacheAd( screenType, position, adInfoJson );
            }
        }
    }


    public I_Advertiser getProvider( final int iProviderId )
    {
        // SparseArray.get returns null for an id with no registered servicer.
        return listAdServicers.get( iProviderId );
    }


    public void hideAd( final int iType )
    {
        // The first hide after a show only hides; a second hide in a row also discards, because
        // only showAd resets the count.
        hideCount++;

        if (iType == BridgeAdverts.SCREEN_PAUSE)
        {
            if (advertsPauseMenu != null)
            {
                advertsPauseMenu.hideView();

                // destroy the ad once it has been hidden twice in a row
                if (hideCount >= 2)
                {
                    advertsPauseMenu.hideAds();

                    // With the reference cleared, the next pause showAd builds and returns a new
                    // list view.
                    advertsPauseMenu = null;
                }
            }
        }
        else
        {
            int size = listOfAds.size();
            for (int i = 0; i < size; i++)
            {
                Advert od = listOfAds.get( i );
                // Only entries still flagged as displayed are hidden, so repeated hides don't call
                // Advert_HideAdView twice for one slot.
                if (od.screenType == iType && od.isDisplayed)
                {
                    // hide the displayed ad for this screen
                    od.advertiserHandlerRef.Advert_HideAdView( od.screenType, od.position );
                    od.isDisplayed = false;
                }
            }

            // drop this screen's entries once it has been hidden twice in a row
            if (hideCount >= 2)
            {
                // Once these entries are removed, the next showIndividualAd for this screen
                // requests fresh views instead of reusing them.
                for (Iterator iterator = listOfAds.iterator(); iterator.hasNext();)
                {
                    Advert od = (Advert)iterator.next();

                    if (od.screenType == iType)
                    {
                        // remove old entry for this specific screen
                        iterator.remove();
                    }
                }
            }
        }
    }


    public void DealWithThisIntent( final Intent intent )
    {
        // Only intents whose data string contains PauseToLocationMapPopup are handled, and the URL
        // is queued for the next render instead of being delivered during this call.
        if (intent.getDataString().contains( "PauseToLocationMapPopup" ))
        {
            log.trace( "WMW2", "rentavik deep linking from pause menu" );

            // Remember the URL we are handling
            String strUrlDeepLink = intent.getDataString();

            // Disconnect the Intent from the URL so that we don't handle it again.
            intent.setData( null );

            // Deliver the URL on the next render
            final DeliverRentavikDeepLinkEvent runner = new DeliverRentavikDeepLinkEvent( strUrlDeepLink );
            BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender( runner );
        }
    }


    public void CheckRewardBalance()
    {
        // Forwards to the id-4 servicer, which must be registered before this is called.
        I_Advertiser interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

        interstitialHandlerRef.CheckRewardBalance();
    }


    public void SubtractCurrency( String strCurrencyName, int iAmount )
    {
        // Same precondition as CheckRewardBalance: the id-4 servicer must be registered.
        I_Advertiser interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

        interstitialHandlerRef.SubtractCurrency( strCurrencyName, iAmount );
    }


    // Show ad based on tile.  Only logs the request.
    public View showAdSpecific( int type, JSONObject jsohAdInfo )
    {
        Log.i( "adm", "show spec " + type );

        return null;
    }


    // Hide ad based on tile.  Only logs the request.
    public void hideAdSpecific( int type, JSONObject jsohAdInfo )
    {

        Log.i( "adm", "hide spec " + type );
    }


    // Update ad based on tile.
    public void updateAdSpecific( int type, JSONObject jsohAdInfo )
    {
        // Tile 0 goes to the DFP servicer, any other tile to Rentavik. Both receive 8 as the tile
        // type.
        if (isMoPubAdTile( type ))
        {
            I_Advertiser interstitialHandlerRef;
            interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

            if (interstitialHandlerRef != null)
            {
                interstitialHandlerRef.Advert_UpdateAd( 8, type, jsohAdInfo );
            }
        }
        else
        {
            I_Advertiser servicerRef;
            servicerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand );

            if (servicerRef != null)
            {
                servicerRef.Advert_UpdateAd( 8, type, jsohAdInfo );
            }
        }
    }


    // See if an ad is loaded and ready for a given tile
    public void hasAdSpecific( int type )
    {
        // Routed like updateAdSpecific, with 8 as tile type and the tile as id; Advert_HasAd
        // returns nothing, so this method gives its caller no answer.
        if (isMoPubAdTile( type ))
        {
            I_Advertiser interstitialHandlerRef;
            interstitialHandlerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_DFP_LoadOnDemand );

            if (interstitialHandlerRef != null)
            {
                interstitialHandlerRef.Advert_HasAd( 8, type );
            }
        }
        else
        {
            I_Advertiser servicerRef;
            servicerRef = getProvider( I_Advertiser.ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand );

            if (servicerRef != null)
            {
                servicerRef.Advert_HasAd( 8, type );
            }
        }
    }


    public static AdvertManager GetManager()
    {
        // Null before the first AdvertManager is built and after Labor_AppShutdown.
        return self;
    }


    /**
     * One tracked ad slot for a screen and position: the view shown, the servicer that supplied it
     * (null when none was registered), and whether it is currently shown.
     */
    class Advert
    {
        View view;
        I_Advertiser advertiserHandlerRef;
        boolean isDisplayed;
        int position;
        int screenType;
        boolean remove;
    }


    private boolean isMoPubAdTile( int iAdTile )
    {
        // Only tile 0 goes to the id-4 servicer; every other tile, negative values included, goes
        // to the id-3 servicer.
        return (iAdTile == 0);
    }


    private boolean isMoPubAdScreen( int iAdScreen )
    {
        // Returns true for any screen value, so screen-based calls use the id-4 servicer.
        return true;
    }


    public void nativeClick( final int iTile )
    {
    }




}
