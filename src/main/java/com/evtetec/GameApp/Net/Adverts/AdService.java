/*
 * Contract that every advert provider implements so AdManager can create, hide, reactivate and
 * dismiss ads by integer type and slot; getServiceId gives the key AdManager stores it under.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

import org.json.JSONObject;

public interface AdService{

    int getServiceId();


    View createAd(int adType, int adPosition, JSONObject optionalArgs);
    void hideAd(int adType, int adPosition);
    void handleAdEvent(int adType, int adPosition, JSONObject object);
    void setStatus(String s, int adType);
    boolean canShowAd(int adType, int anInt);
    void reactivate(int adType, int adPosition);
    void showAdAt(int fillType, int adType, JSONObject object);

    void dismissAd(int fillType,int anInt);

    public void pause();
}
