package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeTouchHandling implements I_BridgeDisposal
{
	// == Constants ===============================================================================
	public static final int TOUCH_ID_NOFINGER = -1;
	/**
	 * These are public constants that other code shares with the native touch handling.
	 */
	public static final int MAX_NDK_TOUCHES = 10;
	
	// == Methods =================================================================================
    public BridgeTouchHandling()
    {
     	jniBridgeInit();
    }
	
    public void TouchBegan(int touchIndex, float[] timeStamps, float[] xPoints, int[] touchIDs)
	{
		// The arrays go to native code unchanged, and their lengths are not checked here.
		jniTouchBegan(touchIndex, timeStamps, xPoints, touchIDs);
	}

    public void TouchMoved(int touchIndex, float[] timeStamps, float[] xPoints, float[] firstxPoints, float[] yPoints, int[] touchIDs)
	{
		// Moves carry first-x and y arrays as well, while begin and end carry x only.
		jniTouchMoved(touchIndex, timeStamps, xPoints, firstxPoints, yPoints, touchIDs);
	}

    public void TouchEnded(int touchIndex, float[] timeStamps, float[] xPoints, int[] touchIDs)
	{
		jniTouchEnded(touchIndex, timeStamps, xPoints, touchIDs);
	}

    @Override
    public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

	/**
	 * The parameter lists must match the native functions exactly, so any change must be made on
	 * both sides.
	 */
	private native void jniTouchBegan(int touchIndex, float[] timeStamps, float[] xPoints, int[] touchIDs);
	private native void jniTouchMoved(int touchIndex, float[] timeStamps, float[] xPoints, float[] firstxPoints, float[] yPoints, int[] touchIDs);
	private native void jniTouchEnded(int touchIndex, float[] timeStamps, float[] xPoints, int[] touchIDs);
	
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
}
