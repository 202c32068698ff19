/*
 * Event that AdManager.handleDeepLink queues on the game view; when run, it passes the stored
 * deep-link URL to the native interface.
 */
package com.evtetec.GameApp.Net.Adverts;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewTask;

class DeepLinkRunnable implements ViewTask {
    final AdManager owner;
    final String url;

    DeepLinkRunnable(AdManager adman, String url) {
        owner=adman;
        this.url=url;
    }

    @Override
    public void run() {
        BaseActivity.getInstance().getGameView().getNativeInterface().NotifyRentavikDeepLinkUrl(url);
    }
}
