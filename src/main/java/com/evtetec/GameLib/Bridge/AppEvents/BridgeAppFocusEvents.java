/*
 * Forwards app focus loss from the Android side to native game code through JNI. The constructor
 * registers the bridge with jniBridgeInit, ToGame_AppFocusLostPleaseShowPauseMenu sends the one
 * event, and Bridge_Dispose releases the registration with jniBridgeDone, so the event call
 * belongs between construction and disposal.
 */
package com.evtetec.GameLib.Bridge.AppEvents;

import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// -------------------------------------------------------------------------------------------------
// BridgeAppFocusEvents to notify Game of App Focus.. like when the app is no longer in focus
// -------------------------------------------------------------------------------------------------
public class BridgeAppFocusEvents implements I_BridgeDisposal
{
    // == Fields ==================================================================================
    private final Logger log = LoggerFactory.getLogger(getClass());
    final DeviceAppFocus mgrAppFocusRef;

	// == Methods =================================================================================
    public BridgeAppFocusEvents(DeviceAppFocus _managerAppFocusRef)
    {
        // Stored before jniBridgeInit, so the field is already set by the time the native side is
        // registered.
        this.mgrAppFocusRef = _managerAppFocusRef;

     	jniBridgeInit();
    }

    /**
     * Pairs with the jniBridgeInit call made in the constructor.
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
	public void ToGame_AppFocusLostPleaseShowPauseMenu()
	{
		// Carries no data; the native side learns only that focus was lost.
		jniAppLostFocusPleaseShowPauseMenu();
	}


	private final native void jniAppLostFocusPleaseShowPauseMenu();
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    
}
