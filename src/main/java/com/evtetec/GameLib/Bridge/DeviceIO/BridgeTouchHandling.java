/*
 * Forwards touch input from Java to native game code in three phases: began, moved and ended. Each
 * call passes a touch count plus parallel arrays indexed per touch, and the bridge is registered
 * in the constructor and released by Bridge_Dispose.
 */
package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeTouchHandling implements I_BridgeDisposal
{
	// == Constants ===============================================================================
	public static final int TOUCH_ID_NOFINGER = -1;
	/**
	 * Java does not compare touchCount with this value anywhere in this class.
	 */
	public static final int MAX_NDK_TOUCHES = 10;
	
	// == Methods =================================================================================
    public BridgeTouchHandling()
    {
     	jniBridgeInit();
    }
	
    public void TouchBegan(int touchCount, float[] xPositions, float[] yPositions, int[] touchIDs)
	{
		// The arrays go through as given; Java performs no length check against touchCount.
		jniTouchBegan(touchCount, xPositions, yPositions, touchIDs);
	}

    public void TouchMoved(int touchCount, float[] xPositions, float[] yPositions, float[] lastXPositions, float[] lastYPositions, int[] touchIDs)
	{
		// Moves carry the previous x and y positions as well, while begin and end carry the current
		// ones only.
		jniTouchMoved(touchCount, xPositions, yPositions, lastXPositions, lastYPositions, touchIDs);
	}

    public void TouchEnded(int touchCount, float[] xPositions, float[] yPositions, int[] touchIDs)
	{
		// Same argument shape as TouchBegan.
		jniTouchEnded(touchCount, xPositions, yPositions, touchIDs);
	}

    @Override
    public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

	private native void jniTouchBegan(int touchCount, float[] xPositions, float[] yPositions, int[] touchIDs);
	private native void jniTouchMoved(int touchCount, float[] xPositions, float[] yPositions, float[] lastXPositions, float[] lastYPositions, int[] touchIDs);
	private native void jniTouchEnded(int touchCount, float[] xPositions, float[] yPositions, int[] touchIDs);
	
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
}
