package com.evtetec.GameApp.Display.Views;

import android.opengl.GLES10;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Data.AppDataInstance;
import com.evtetec.GameApp.App.Lifecycles.GameFlow;
import com.evtetec.GameApp.App.Lifecycles.RenderFlow;
import com.evtetec.GameApp.Display.Extras.NapTime;
import com.evtetec.GameLib.Bridge.Rendering.BridgeRendering;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberRenderer implements WCGLSurfaceView.Renderer {

	// Helper Helpers
	NapTime napTime = new NapTime();
	/**
	 * Surface creation is deferred. WalSurfaceCreated only resets this helper, and the actual
	 * create runs from onDrawFrame on the last deferred frame.
	 */
	StablizeContext stablizeContext = new StablizeContext();
	
	// Hardcoded Constants
	private static int CLEAR_MASK = GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT;
	
	// Permanent States
	private boolean flagIsFirstCreation = true;
	private boolean flagSurfaceExplicitlyDestroyed = false;

	private boolean flagActivityShuttingDown = false;

	
	// Backlink
	private final WalaberGLView parentView;

	// Portal to C++
	private final BridgeRendering bridgeRender;

	private int resizedHeight = 10;
	private int resizedWidth = 10;
	
	// Logging
	private final Logger log = LoggerFactory.getLogger(getClass());

	public WalaberRenderer(WalaberGLView parentView) {
		this.parentView = parentView;

		// Setup C++ Helpers
		bridgeRender = new BridgeRendering();
	}

	
	public void SetShutdownInProgress(boolean flag) {
		log.trace("Renderer flagged for shutdown");		
		flagActivityShuttingDown = flag;
	}

	

	/**
	 * OGL Renderer does not follow the normal master surface creation policy,
	 * so we need to roughly emulate.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// While the shutdown flag is set, every renderer callback returns immediately and no
		// native calls are made.
		if (flagActivityShuttingDown)
			return;

		log.trace("Render Surface Created");

		WalSurfaceCreated();
	}

	/**
	 * Called whenever the render surface changes size.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (flagActivityShuttingDown)
			return;

		log.trace("Render Surface Changed" + width + " x " + height);
		resizedWidth = width;
		resizedHeight = height;
		
		//  Send Resize event
		bridgeRender.RenderAreaResized(resizedWidth, resizedHeight);
	}


	/**
	 * Quick notice to flag event. WARNING: Can get rimdiculous before and after
	 * normal surface creation and destruction events
	 */
	synchronized public void WalSurfaceCreated() {
		// The guard avoids building the format string when trace logging is off.
		if (log.isTraceEnabled()) {
			log.trace("Render Surface Created");
			log.trace(String.format("Surface Create Flags: FirstCreate: %s  WasExlicitlyDestroyed: %s", flagIsFirstCreation, flagSurfaceExplicitlyDestroyed));
		}
		
		// Should not happen, but test just in case of threading issue
		if (flagActivityShuttingDown) {
			// Returning here leaves the deferral counters untouched, so no deferred create is
			// scheduled.
			log.warn("Inconsistent state: Belief is Shutdown in progress");
			return;
		}

		//  Reset Context Helpers; the surface create is finished on a later draw
		stablizeContext.Reset(true);
		napTime.Reset();			
	}

	
	
	
	private void DoDeferredSurfaceCreate() {
		
		// If this is a re-create without an explicit destroy, tear down the old surface first
		if (!flagIsFirstCreation && !flagSurfaceExplicitlyDestroyed) {
			// A create that arrives without a prior destroy first runs a non-explicit destroy.
			// This leaves the stabilizer alone and the explicit flag false.
			WalSurfaceDestroyed(false);
		}		
		 
		//  Reset our flag awareness
		flagSurfaceExplicitlyDestroyed = false;
		
		//  Create Path
		if (flagIsFirstCreation) {

			// The flag is cleared before RenderInit, so every later create takes the reload path
			// even if init fails partway.
			flagIsFirstCreation = false;

			// Init Walaber
			log.trace("RenderInit call to Walaber");
			bridgeRender.RenderInit();				

			//  Notify that OGL allocation is a go
			bridgeRender.RenderAreaCreated();
			
			//  Notify external services that we may proceed
			AppDataInstance coreData = BaseActivity.GetCoreData();
			coreData.GetRenderFlowManager().ShoutEvent(RenderFlow.REND_EVENT_FIRST_CREATION);
			coreData.GetGameFlowManager().ShoutEvent(GameFlow.GAME_EVENT_ENGINE_FULLY_READY);
		}
	
	
		// Re-entry path
		else {
			
			//  Run basic recovery stuff on Walaber
			bridgeRender.RenderReloadContextData();
			
			
			//  Finished Notification
			BaseActivity.GetCoreData().GetRenderFlowManager().ShoutEvent(RenderFlow.REND_EVENT_RECREATED);
			BaseActivity.GetCoreData().GetRenderFlowManager().ShoutEvent(RenderFlow.REND_EVENT_READY);
		}
	}
	
	


	/**
	 * Quick notice to flag event. WARNING: Can get rimdiculous before and after
	 * normal surface creation and destruction events
	 */
	synchronized public void WalSurfaceDestroyed(boolean isExplicitEvent) {
		// Should not happen, but test just in case of threading issue
		if (flagActivityShuttingDown)
			return;

		// Shout Event
		log.trace("Render Surface Destroyed: Explicitly=" + isExplicitEvent);
		
		//   Notify anyone who cares for the notification
		BaseActivity.GetCoreData().GetRenderFlowManager().ShoutEvent(RenderFlow.REND_EVENT_INVALID);
		
		//  Proceed with Walaber's generic renderer shutdown
		bridgeRender.RenderAreaDestroyed();
		
		// The explicit flag is read by the next deferred create. Only an explicit destroy restarts
		// the frame deferral.
		flagSurfaceExplicitlyDestroyed = isExplicitEvent;
		if (isExplicitEvent) {

			// Draw Reset to defer drawing after the transition
			stablizeContext.Reset(false);
		}
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		if (flagActivityShuttingDown)
			return;

		
		// NapTime updates on every frame, including deferred ones. Queued view commands run only
		// once the context has stabilized.
		napTime.Update();
		
		//  Ok to draw?
		if (!stablizeContext.CheckOkayToDraw()) return;

		
		// Execute whatever commands may have queued up
		parentView.RenderCommand_ExecuteAll();

		
		//  Walaber Frame Render
		bridgeRender.RenderDrawFrame();
	}

	private void CheckGLError(String msg) {
		int result = 0;

		// glGetError reports one error per call, so the loop drains every queued error. A null
		// message is logged as "--".
		while ((result = GLES10.glGetError()) != GLES10.GL_NO_ERROR) {

			if (msg == null) {
				msg = "--";
			}
			log.warn(String.format("Error: '%d' - '%s'", result, msg));
		}
	}

	/**
	 * Helper class to keep track of stablizing context before we actually start
	 * drawing.
	 * 
	 */
	class StablizeContext {
		// Constants
		private static final int STABLIZE_FIRST_DRAW_RESET_DBG = 33;
		
		private static final int STABLIZE_FIRST_DRAW_RESET = 3;

		// Flags
		boolean properResetOnSurfaceCreation = true;

		// Counters
		private int cntDeferFirstDraw;
		@SuppressWarnings("unused")
		private int cntDeferDrawTotal;
		
		public void Reset(boolean properResetOnSurfaceCreation) {
			this.properResetOnSurfaceCreation = properResetOnSurfaceCreation;

			// After a reset, CheckOkayToDraw counts 2, 1, 0, so three frames are cleared to black.
			// The deferred create runs on the third of these, and real drawing starts on the
			// fourth call.
			cntDeferFirstDraw = STABLIZE_FIRST_DRAW_RESET;

			cntDeferDrawTotal = cntDeferFirstDraw;
		}

		public boolean CheckOkayToDraw() {
			
			//  Defer a few frames before drawing
			cntDeferFirstDraw--;
			if (cntDeferFirstDraw < 0) return true;
			
			// Clear to black
			log.trace("Deferring Draw Ops");
			GLES10.glClearColor(0f, 0f, 0f, 0f);
			GLES10.glClear(CLEAR_MASK);
			
			//  Finish the surface create on the last deferred frame
			if (cntDeferFirstDraw == 0) {
				log.trace("Deferred First Draw (Init)");
				DoDeferredSurfaceCreate();
			}
				
			
			//  No Drawing today
			return false;
		}
	}
}
