/*
 * Connects the Android back key to native code. The constructor starts the native side with
 * jniBridgeInit. Each BackKeyPressed call is forwarded through jniBackKeyPressed. Bridge_Dispose
 * ends the native side with jniBridgeDone.
 */
package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeKeyboardHandling implements I_BridgeDisposal
{
	public BridgeKeyboardHandling()
	{
		jniBridgeInit();
	}

	// ===========================================================================
	// JNI native functions
	// ===========================================================================
private final native void	jniBridgeInit();
private final native void	jniBridgeDone();

private native void	jniBackKeyPressed();	
	

	// ===========================================================================
	// JNI hooks
	// ===========================================================================
public void BackKeyPressed()
{
    jniBackKeyPressed();
} 

	
	// ===========================================================================
	// I_BridgeDisposal contract implementation
	// ===========================================================================
@Override
public void Bridge_Dispose()
{
	// Ends the native bridge that the constructor started; disposal does nothing else on the Java
	// side.
	jniBridgeDone();
}
	
}		// end : class BridgeKeyboardHandling
