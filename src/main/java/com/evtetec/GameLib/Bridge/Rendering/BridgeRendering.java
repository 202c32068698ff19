package com.evtetec.GameLib.Bridge.Rendering;

import android.util.DisplayMetrics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.RenderFlow;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeRendering implements I_BridgeDisposal
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	final RenderFlow renderFlowRef;
	
	private final static float INCH_TO_MM = 25.4f;
	
	public BridgeRendering()
	{ 
		// First thing we need to do is hook up the bridge (functionally the jni C++ Side)
		jniBridgeInit();
 
		// Now we store a local reference to the singleton Render Flow Manager (for use later).
		renderFlowRef = BaseActivity.GetCoreData().GetRenderFlowManager();
	}
	
	public final void RenderInit()
	{		
		// Fetch the current context (activity, in this case)
		BaseActivity mContext = BaseActivity.GetActivity();
		
		// Prepare to capture display metrics
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Capture a few of the returned values
		final int screenWidthPixels = displayMetrics.widthPixels;
		final int screenHeightPixels = displayMetrics.heightPixels;
		// Pixels divided by dots per inch give inches, and inches times 25.4 give millimetres. For
		// example, 1280 px at 320 xdpi is 4 in, or 101.6 mm.
		final float screenWidthMM = (screenWidthPixels / displayMetrics.xdpi) * INCH_TO_MM;
		final float screenHeightMM = (screenHeightPixels / displayMetrics.ydpi) * INCH_TO_MM;
		
		// Dump some logs
		log.trace(
			"Display Metrics Dimensions: {}", 
			screenWidthPixels + "x" + screenHeightPixels + 
			"pxl ... " +
		  screenWidthMM + "x" + screenHeightMM + "mm"
		);
		
		// Finally send all this off to the render init method
		jniRenderInit(screenWidthPixels, screenHeightPixels, screenWidthMM, screenHeightMM);
	}// end definition of RenderInit
	
	/**
	 * Width and height pass through unchanged.
	 */
	public final void RenderAreaResized(int width, int height)
	{ jniRenderAreaResized(width, height); }
	

	/**
	 * Every frame runs the pre-draw step before the frame draw, in that order.
	 */
	public final void RenderDrawFrame()
	{ 
		jniRenderDrawPreDraw();
		jniRenderDrawFrame();
	}// end definition of RenderDrawFrame()

	public void RenderAreaCreated() // callback
	{ jniRenderAreaCreated(); }

	public void RenderAreaDestroyed() { jniRenderAreaDestroyed(); }

	/**
	 * Forwards to the native reload of the render area's context data.
	 */
	public final void RenderReloadContextData() { jniRenderAreaReload(); }
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // Bridge Interface Implementations
    // // // // // // // // // // // // // // // // // // // // //
	public void Bridge_Dispose(){ jniBridgeDone(); }
    
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // jni native method definitions 
    // // // // // // // // // // // // // // // // // // // // //
	
	// Initialization/ waypoint methods
	private native void jniBridgeInit();
	private native void jniBridgeDone();
	
	// Render-cycle management
	private native void jniRenderInit(int width, int height, float widthMM, float heightMM);
	
	private native void jniRenderAreaResized(int width, int height);
	private native void jniRenderAreaCreated();
	private native void jniRenderAreaDestroyed();
	private native void jniRenderAreaReload();
	
	private native void jniRenderDrawPreDraw();
	private native void jniRenderDrawFrame();
	
	// Generic Accessors
	private void jniSetDisplayPercent(float pct){ BaseActivity.GetActivity().GetMetaLayout().SetGameViewSizePercentage(pct); }
	
}// end definition of class BridgeRendering
