package com.evtetec.GameLib.Bridge.AppEvents.CompatibilityIssue;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

// -------------------------------------------------------------------------------------------------
// BridgeCompatibilityIssue calls up the message to Game that we need to show the compatibility pop up message
// -------------------------------------------------------------------------------------------------
public class BridgeCompatibilityIssue implements I_BridgeDisposal
{
    // == Methods =================================================================================
    public BridgeCompatibilityIssue()
    {
        // This bridge holds no fields, so native init is the constructor's only work.
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        // clean up when done
        jniBridgeDone();
    }

    // ============================================================================================
    // == Calls from Java to native
    // ============================================================================================
    public void CallCompatibilityWarning(){
        // This only signals native code. The game decides how to show the compatibility message.
        ShowMessage();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    /**
     * Unlike its siblings, this method has no jni prefix, but its native symbol still follows this
     * exact name.
     */
    private final native void ShowMessage();

}
