/*
 * Posted by AdvertListView.showView; makes the list visible only while it is attached to a parent.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final AdvertListView view;

    ShowViewRunnable(AdvertListView parent) {
        view=parent;
    }

    public void run() {
        if (view.getParent() != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
