/*
 * Forwards accelerometer readings from Java to native game code, between the constructor's
 * jniBridgeInit and Bridge_Dispose's jniBridgeDone.
 */
package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeSensorHandling implements I_BridgeDisposal
{
	// == Methods =================================================================================
    public BridgeSensorHandling()
    {
     	jniBridgeInit();
    }
	
    public void AccelerometerChanged(float changeX, float changeY, float changeZ)
	{
		// The three axis values pass through unchanged, with no filtering or scaling in Java.
		jniAccelerometerChanged(changeX, changeY, changeZ);
	}
	
    @Override
    public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

	private native void jniAccelerometerChanged(float changeX, float changeY, float changeZ);
	
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
}
