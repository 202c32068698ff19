/*
 * Appends one advert view to an AdListAdapter's list when run on the UI thread; a null view is
 * skipped.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

class AdAddRunnable implements Runnable {
    final AdListAdapter adapter;
    final AdvertListView listView;
    final View view;

    AdAddRunnable(AdListAdapter adapter, AdvertListView parent, View v) {
        this.adapter=adapter;
        listView=parent;
        view=v;
    }

    public void run() {
        if(view!=null && adapter.views!=null)
            adapter.views.add(view);
    }
}
