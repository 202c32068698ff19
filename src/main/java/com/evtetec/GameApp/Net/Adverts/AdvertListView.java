/*
 * Shows a borderless, transparent list holding up to three advert views that its service supplies
 * through AdListAdapter. AdManager creates it for type 2, shows and hides it with showView and
 * hideView, and calls hideAds before dropping it. Visibility changes are posted to the UI thread
 * whatever thread calls.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.evtetec.GameApp.Activities.BaseActivity;

import org.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertListView extends ListView {
    private Logger logger = LoggerFactory.getLogger(getClass());
    final I_Advertiser service;

    public AdvertListView(Context context, I_Advertiser adService, JSONObject arg) {
        super(context);

        service=adService;

        logger.trace("Creating instance");
        configureAppearance();

        // Without a service no adapter is set, and the list stays empty.
        if(service!=null)
            setAdapter(new AdListAdapter(this,arg));
    }

    private void configureAppearance() {
        logger.trace("Configuring view appearance");

        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setCacheColorHint(android.graphics.Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
    }
    public void hideAds(){
        if(service!=null)
        for(int i=0;i<3;i++){
            Log.i("adm","ad list view hide ad "+i);
            service.Advert_HideAdView(2,i);
        }

        hideView();
    }
    public void hideView() {
        HideViewRunnable r=new HideViewRunnable(this);
        BaseActivity.GetActivity().runOnUiThread(r);
    }

    public void showView() {
        ShowViewRunnable r=new ShowViewRunnable(this);
        BaseActivity.GetActivity().runOnUiThread(r);
    }
}
