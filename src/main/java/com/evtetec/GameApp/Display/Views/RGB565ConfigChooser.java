/*
 * Passes 5, 6, 5 and 0 to ComponentSizeChooser, then 16 or 0 depending on useDepth, then 0.
 */
package com.evtetec.GameApp.Display.Views;

class RGB565ConfigChooser extends ComponentSizeChooser {
    
    public RGB565ConfigChooser(WCGLSurfaceView glSurfaceView, boolean useDepth) {
        super(glSurfaceView, 5, 6, 5, 0, useDepth ? 16 : 0, 0);
        this.glSurfaceView = glSurfaceView;
    }

    final WCGLSurfaceView glSurfaceView;
}
