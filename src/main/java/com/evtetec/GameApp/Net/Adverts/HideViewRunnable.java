/*
 * Posted by AdvertListView.hideView to the UI thread, where it sets the list to GONE, but only
 * while the list is attached to a parent.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

import com.evtetec.GameApp.Activities.BaseActivity;

class HideViewRunnable implements Runnable {
    final AdvertListView view;

    HideViewRunnable(AdvertListView parent) {
        view=parent;
    }

    public void run() {
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
            if (BaseActivity.GetActivity().hasWindowFocus()) {
            }
        }
    }
}
