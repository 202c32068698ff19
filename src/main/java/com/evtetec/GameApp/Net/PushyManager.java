/*
 * Exposes a shared PushyManager through a static field and an empty push-enable hook.
 */
package com.evtetec.GameApp.Net;

public class PushyManager {

    protected static PushyManager self;

    public static PushyManager GetPushManager() {
        return self;
    }

    public void OnPushEnable()
    {

    }
}
