package com.evtetec.GameApp.App.Lifecycles;

import com.evtetec.GameApp.App.BootConfig.BootConfigManager;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Device.Event.DeviceMonitorManager;

/**
 * Container for all of the default registration of known main level lifecycle
 * event listeners.
 */
public final class LifecycleRegistry
{
    /**
     * Setup all objects assigned to the {@link AppFlow} entrance listener.
     * @param appflow
     */
    public static final void RegisterPrimeAppFlowListeners( final AppFlow appflow )
    {
        // AppFlow calls listeners in attachment order, so these three hear each event in the order
        // they are attached here, after any listener attached earlier.
        appflow.AttachEarlobe(new DeviceMonitorManager());
        appflow.AttachEarlobe(new DeviceAppFocus());
        appflow.AttachEarlobe(new BootConfigManager());
    }


    /**
     * Setup all objects assigned to the {@link GameFlow} listener. Currently none.
     */
    public static final void RegisterPrimeGameFlowListeners( final GameFlow gameflow )
    {
    }

}
