package com.evtetec.GameApp.Display.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_RenderStatusEarlobe;
import com.evtetec.GameApp.App.Lifecycles.RenderFlow;
import com.evtetec.GameApp.Display.Views.GLExtHelpers.ViewAssistEGLConfigure;
import com.evtetec.GameApp.Display.Views.GLExtHelpers.ViewAssistEGLFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Baseline game view, which is a GL surfaceview driving the Walaber renderer.
 */
public class WalaberGLView extends WCGLSurfaceView {

	// Renderer
	private WalaberRenderer walRenderer;

	// Scaling pass-thru
	BufferStretcher stretchInfo = new BufferStretcher();
	
	// Config
	public static final boolean USE_CUSTOM_OGL_CONTEXT_SETUP = true;
	private static final boolean REQUEST_TRANSLUCENCY = true;
	private static final boolean REQUEST_STENCIL_BUFFER = false;
	private static final boolean REQUEST_DEPTH_BUFFER = true;

	/**
	 * These commands are queued from any thread and drained on the render thread by onDrawFrame.
	 * All access goes through this list's monitor.
	 */
	private final ArrayList<I_ExecNextRender> listExecCommands = new ArrayList<I_ExecNextRender>();

	// Logging
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	// Stock Constructors
	public WalaberGLView(Context context) {
		super(context);
		InitCommon();
	}

	public WalaberGLView(Context c, AttributeSet set) {
		super(c, set);
		InitCommon();
	}

	private void InitCommon() {

		//  Configure OpenGL context state
		log.trace("Configuring desired OGL capabilities");
		// Order matters: the EGL config chooser and context factory are installed before
		// setRenderer, and the render mode is applied only after the renderer exists.
		PreConfigureBasicContextSettings();

		// Setup renderer framework
		log.trace("Creating OGL renderer");
		CreateRenderer();
		
		// Configure Additional/later settings
		ConfigureAdditionalContextSettings();
	}

	private void CreateRenderer() { 	
		walRenderer = new WalaberRenderer(this);
		setRenderer(walRenderer);
	}
	
	//  Renderer gets some shutdown notifications and takes steps early to avoid rendering issues
	public void NotificationAppShuttingDown() {
		if (walRenderer != null) {
			walRenderer.SetShutdownInProgress(true);
		}
	}

	
	/**
	 * Overrides the default handler so we only react to events on our own
	 * surface holder and ignore those of other holders (e.g. video playback).
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The base handler sees every holder. Only our own holder is forwarded to the renderer.
		super.surfaceCreated(holder);
		
		//  If this is our main holder
		if (holder == getHolder()) {
			log.trace("Notification our surface has been created");	
			walRenderer.WalSurfaceCreated();			
		}
		else {
			log.trace("Notification of surface created for some other holder (not ours..probably video)");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		//  If this is our main holder
		if (holder == getHolder()) {
			log.trace("Notification our surface was destroyed");	
			// Passing true records an explicit destroy, so the next deferred create does not tear
			// the surface down a second time.
			walRenderer.WalSurfaceDestroyed(true);			
		}
		else {
			log.trace("Notification of surface destruction of some other holder (not ours..probably video)");
		}
		
	}

	/**
	 * Configures the settings applied after the renderer has been set. The
	 * essential ones were configured in preConfig.
	 */
	private void ConfigureAdditionalContextSettings() {
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	private void PreConfigureBasicContextSettings() {
		// Set Translucency
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// Setup configuration chooser
		setEGLConfigChooser(new ViewAssistEGLConfigure(0,
				REQUEST_TRANSLUCENCY, REQUEST_STENCIL_BUFFER));

		// Custom context factory
		setEGLContextFactory(new ViewAssistEGLFactory());
	}

	// //////////////////////
	//
	// -------------------- Utility/Intake Functions ----------------------
	//
	// /////////////////////

	public void RenderCommand_Add(I_ExecNextRender nextCommand) {
		synchronized (listExecCommands) {
			listExecCommands.add(nextCommand);
		}
	}

	/**
	 * Executes the queued render commands and removes them from the queue.
	 */
	public void RenderCommand_ExecuteAll() {
		synchronized (listExecCommands) {
			int cntCmds = listExecCommands.size();

			// Only the commands queued before this render run. A command added by an executing
			// command on this same thread stays queued for the next render.
			for (int i = 0; i < cntCmds; i++) {
				listExecCommands.get(i).RenderExec_Execute();
			}

			listExecCommands.subList(0, cntCmds).clear();
		}
	}

	/**
	 * In case we need to bail before we're guaranteed to be called back by the
	 * next render
	 */
	public void RenderCommand_AbortAll() {
		synchronized (listExecCommands) {
			int cntCmds = listExecCommands.size();

			for (int i = 0; i < cntCmds; i++) {
				// Every pending command gets its abort callback instead of executing, and the
				// queue ends up empty either way.
				listExecCommands.get(i).RenderExec_Aborted();
			}

			listExecCommands.clear();
		}
	}

	// //////////////////////
	//
	// -------------------- Context Handling Bits ----------------------
	//
	// /////////////////////

	/**
	 * Called whenever the OGL view is laid-out; records the view dimensions
	 * for the stretchy buffer.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Processing Stretchy Info
		stretchInfo.SetOriginalDimensions(left, top, right - left, bottom - top);
	}

	/**
	 * The scale is stored at once, but listeners only hear of it after the UI thread runs the
	 * stretcher.
	 */
	public void SetBufferStretchScale(float pct) {
		stretchInfo.SetScalePercent(pct);
		stretchInfo.ApplyStretcherViaUIThread();
	}

	// //////////////////////
	//
	// -------------------- Context Handling Bits ----------------------
	//
	// /////////////////////

	/**
	 * Java model of stretchy buffer setup on OGL side
	 * 
	 */
	class BufferStretcher implements Runnable, I_RenderStatusEarlobe {
		// Indexing
		private static final int W = 0;
		private static final int H = 1;

		// Inputs
		private final int[] dimOriginalWH = { 10, 10 };
		private final int[] pxlOffsetWH = { 0, 0 };

		// Native State
		private float pctScale = 1.0f;

		// Computed Interest (as of now only debug)
		private final int[] dimScaledWH = { 10, 10 };

		/**
		 * BufferStretcher is built in a field initializer of the view, so this runs before the
		 * view's constructor body. BaseActivity core data must already exist when the view is
		 * created.
		 */
		public BufferStretcher() {
			BaseActivity.GetCoreData().GetRenderFlowManager().AttachEarlobe(this);
		}
		
		/**
		 * Values are stored with width as the shorter side. When the layout is wider than tall,
		 * the axes and offsets are swapped. For example, left=0, top=0, 1280x720 gives
		 * dimOriginalWH {720, 1280}.
		 */
		public void SetOriginalDimensions(final int left, final int top,
				final int width, final int height) {

			// Swap for wrongly rotated w/h
			if (width > height) {
				pxlOffsetWH[W] = top;
				pxlOffsetWH[H] = left;

				dimOriginalWH[W] = height;
				dimOriginalWH[H] = width;
			}

			// Normal
			else {
				pxlOffsetWH[W] = left;
				pxlOffsetWH[H] = top;

				dimOriginalWH[W] = width;
				dimOriginalWH[H] = height;
			}
		}

		public void SetScalePercent(float pct) {

			// Save the scale
			pctScale = pct;

			// Adjust
			for (int i = 0; i < 2; i++) {
				// The cast truncates toward zero, for example 720 * 0.75 = 540 and 1281 * 0.5 =
				// 640.
				dimScaledWH[i] = (int) (dimOriginalWH[i] * pctScale);
			}

			// Debug
			log.trace("Setting scale factor. Updated Info: " + toString());
		}

		public void ApplyStretcherViaUIThread() {
			// run() executes later on the UI thread, so listeners are notified there whichever
			// thread asked for the apply.
			BaseActivity.GetActivity().runOnUiThread(this);
		}

		@Override
		public void run() {
			// Debug
			log.trace("Applying Stretchy Buffer");
			
			//  Notify the render flow listeners
			BaseActivity.GetCoreData().GetRenderFlowManager().ShoutEvent(RenderFlow.REND_EVENT_RESOLUTION_CHANGED);
		}

		
		
		@Override
		public void RendFlow_OGLContextFirstCreation() {
			// On the first context creation the scale is forced back to 1.0 and applied, so any
			// scale set before that is discarded.
			SetBufferStretchScale(1.0f);
		}

		@Override
		public void RendFlow_OGLContextReady() {
			// This is an exact float comparison, so only a scale of exactly 1.0f skips the
			// re-apply. Any other scale is pushed again each time the context becomes ready.
			if (pctScale == 1.0f) {
				log.trace("Scale is 100% --> Stretchy's gonna skip apply; no need to mess with perfection.");
			}
			
			//  Else, apply the non-default scale
			else {
				ApplyStretcherViaUIThread();				
			}
		}

		@Override
		public void RendFlow_OGLContextInvalid() {}
		@Override
		public void RendFlow_OGLResolutionChanged() {}
		
	

		@Override
		public void RendFlow_OGLContextRestarted() {}

		@Override
		public String toString() {
			return "BufferStretcher [dimOriginalWH="
					+ Arrays.toString(dimOriginalWH) + ", pxlOffsetWH="
					+ Arrays.toString(pxlOffsetWH) + ", pctScale=" + pctScale
					+ ", dimScaledWH=" + Arrays.toString(dimScaledWH) + "]";
		}

	}

}
