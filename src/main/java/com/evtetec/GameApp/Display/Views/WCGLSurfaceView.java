package com.evtetec.GameApp.Display.Views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base of the game's GL view. The framework's GLSurfaceView provides the GL thread, the EGL setup
 * and the nested Renderer, EGLConfigChooser and EGLContextFactory types.
 */
public class WCGLSurfaceView extends GLSurfaceView {

	public WCGLSurfaceView(Context context) {
		super(context);
	}

	public WCGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
