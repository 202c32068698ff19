package com.evtetec.GameApp.Display.Views;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A generic renderer interface.
 * <p>
 * These methods are called on a single thread -- the GL
 * thread -- that is managed by {@link GLThread}.
 */
public interface Renderer {
    /**
     * Called after the EGL context is created.
     * Called on the GL thread.
     *
     * @param gl The GL interface. Use <code>instanceof</code> to
     * test if the interface supports GL11 or higher interfaces.
     * @param config The EGLConfig of the EGL context.
     */
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    /**
     * Called when the surface changed size.
     * Called after the surface is created and whenever
     * the surface size changes. Set your viewport here.
     * Called on the GL thread.
     *
     * @param gl The GL interface. Use <code>instanceof</code> to
     * test if the interface supports GL11 or higher interfaces.
     * @param width The new width, in pixels.
     * @param height The new height, in pixels.
     */
    void onSurfaceChanged(GL10 gl, int width, int height);

    /**
     * Called to draw the current frame.
     * Called on the GL thread.
     *
     * @param gl The GL interface. Use <code>instanceof</code> to
     * test if the interface supports GL11 or higher interfaces.
     */
    void onDrawFrame(GL10 gl);
}
