/*
 * Sends a force-update signal from Java to native game code. The constructor registers the bridge
 * with jniBridgeInit, CallForceUpdateGameCode sends the signal, and Bridge_Dispose releases the
 * bridge.
 */
package com.evtetec.GameLib.Bridge.AppEvents.ForceUpdate;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

// -------------------------------------------------------------------------------------------------
// BridgeForceUpdate to send the force update signal to the game code
// -------------------------------------------------------------------------------------------------
public class BridgeForceUpdate implements I_BridgeDisposal
{

    public BridgeForceUpdate()
    {
        jniBridgeInit();
    }

    /**
     * Counterpart of the constructor's jniBridgeInit.
     */
    @Override
    public void Bridge_Dispose()
    {
        // clean up when done
        jniBridgeDone();
    }

    // ============================================================================================
    // == Calls from Java to native
    // ============================================================================================
    public void CallForceUpdateGameCode(){
        // The Java side does not guard against repeated calls; each call crosses to native code
        // once.
        SendForceUpdateSignalToGameCode();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    private final native void SendForceUpdateSignalToGameCode();

}
