/*
 * Declares what an ad servicer gives AdvertManager: a handler id to register under, caching,
 * supplying, showing and hiding ad views per screen and position, tile updates and checks, and
 * reward-currency calls. The constants name the known servicer tags and handler ids.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

import org.json.JSONObject;

public interface I_Advertiser
{
    String ADVERT_SERVICER_TAG_DEFAULT = "Servicer_Internal";

    String ADVERT_SERVICER_TAG_RENTAVIK = "Servicer_Rentavik";

    String NODE_AdvertTargetInfo = "AdvertTargetInfo";

    String ADVERT_SERVICER_TAG_MOPUB = "Servicer_MoPub";

    int ADVERT_HANDLER_ID_INTERNAL = 0;

    int ADVERT_HANDLER_ID_DISNEY = 1;

    int ADVERT_HANDLER_ID_RENTAVIK_CachedOnStart = 2;

    int ADVERT_HANDLER_ID_RENTAVIK_LoadOnDemand = 3;

    int ADVERT_HANDLER_ID_DFP_LoadOnDemand = 4;

    float Advert_GetMinimumReshowDelay();

    boolean Advert_HasCachedAd( int screenType, int position );
    void Advert_CacheAd( int screenType, int position, JSONObject adInfoJson );

    View Advert_GetAdView( int screenType, int position, JSONObject adInfoJson );


    void Advert_ShowAdView( int screenType, int position );

    void Advert_HideAdView( int screenType, int position );

    /**
     * This is the servicer's key in AdvertManager's map, so two servicers returning the same id
     * replace one another.
     */
    int Advert_GetHandlerId();

    void Advert_UpdateAd( int tileType, int tileId, JSONObject adInfoJson );

    void Advert_HasAd( int tileType, int type );

    void CheckRewardBalance();
    void SubtractCurrency(String strCurrencyName, int iAmount);
}
