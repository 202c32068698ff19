/*
 * Keeps the I_DeepLinkerThinker given at construction as its deep-link parent. It also declares
 * jniPushMessage, a native method taking one string, alongside the push-notification methods it
 * exposes to callers.
 */
package com.evtetec.GameLib.Bridge.Net.PushNewsService;

import com.evtetec.GameApp.Net.PushNewsService.I_DeepLinkerThinker;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgePushy implements I_BridgeDisposal {

    private final I_DeepLinkerThinker deepLinkParent;

    public BridgePushy(final I_DeepLinkerThinker context) {
        deepLinkParent = context;
    }

    private final native void jniPushMessage(String str);

    @Override
    public void Bridge_Dispose() {
    }

    public void jniEnablePushNotifications() {
    }

    public void jniDisablePushNotifications() {
    }


    public void PushMessageToGame(String aMsg, int soundId) {
    }
}
