/*
 * Runs one render thread for a WCGLSurfaceView. UI-thread callers change shared flags while
 * holding the glThreadManager monitor, call notifyAll, and then wait until the render thread
 * acknowledges. Inside that monitor, the render loop decides whether to handle an event, pause,
 * release EGL, acquire a surface or draw. It records each decision in local flags and does the GL
 * work and renderer callbacks outside the lock. Ownership of the EGL context is arbitrated through
 * glThreadManager, and the thread reports its exit there.
 */
package com.evtetec.GameApp.Display.Views;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Thread that renders OpenGL ES content for
 * {@link WCGLSurfaceView}.
 */
class GLThread extends Thread {
    /**
     * Creates the render thread.
     * @param glSurfaceView An instance of WCGLSurfaceView. 
     * @param renderer An object that renders content using OpenGL ES.
     */
    GLThread(WCGLSurfaceView glSurfaceView, Renderer renderer) {
        super();
        this.glSurfaceView = glSurfaceView;

        this.renderer = renderer;
    }
    
    @Override
    public void run() {
        // The thread id is included so that several render threads can be told apart.
        setName("GLThread " + getId());

        try {
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            // Runs on every exit path, including a RuntimeException from guardedRun. It sets
            // exited and wakes every caller blocked waiting on this thread.
            WCGLSurfaceView.glThreadManager.threadExiting(this);
        }
    }

    /*
     * This private method should only be called inside a
     * synchronized(glThreadManager) block.
     */
    private void stopEglContext() {
        // This only tears down the GL context. The EGL surface and context ownership are dropped
        // separately by stopEglSurface.
        if (haveEglContext) {
            haveEglContext = false;
            eglHelper.destroyContext();
        }
    }

    /*
     * This private method should only be called inside a
     * synchronized(glThreadManager) block.
     */
    private void stopEglSurface() {
        if (haveEglSurface) {
            eglHelper.destroySurface();
            haveEglSurface = false;
            // Giving up ownership here lets another thread's tryAcquireEglContext succeed on its
            // next pass.
            WCGLSurfaceView.glThreadManager.releaseEglContext(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(glSurfaceView);
        haveEglSurface = false;
        haveEglContext = false;

        // These locals carry decisions made under the lock to the work done after leaving it.
        // createEglContext leads to onSurfaceCreated, createGlInterface leads to createGl, and
        // sizeChanged leads to onSurfaceChanged.
        GL10 gl = null;
        boolean createEglContext = false;
        boolean askedToReleaseEglContext = false;
        boolean createGlInterface = false;
        boolean lostEglContext = false;
        boolean sizeChanged = false;
        // The notification happens in two steps, so frameRendered is published only on the pass
        // after the frame has been drawn and swapped.
        boolean wantRenderNotification = false;
        boolean doRenderNotification = false;
        int w = 0;
        int h = 0;

        Runnable event = null;

        try {
            while (true) {
                synchronized (WCGLSurfaceView.glThreadManager) {
                    while (true) {
                        if (exitRequested) {
                            // Returning passes through the outer finally, which drops the context
                            // and surface, and then through run's finally, which marks the thread
                            // exited.
                            return;
                        }

                        if (!eventQueue.isEmpty()) {
                            // Queued events take priority over drawing and are run outside the
                            // lock, one per pass.
                            event = eventQueue.remove(0);
                            break;
                        }

                        // Update the pause state.
                        if (paused != pauseRequested) {
                            paused = pauseRequested;
                            // This wakes requestPause callers, which wait until paused matches
                            // their request.
                            WCGLSurfaceView.glThreadManager.notifyAll();
                        }

                        // Do we need to give up the EGL context?
                        if (releaseEglContextRequested) {
                            stopEglContext();
                            stopEglSurface();
                            releaseEglContextRequested = false;
                            // This makes the next drawing pass skip reacquiring the context once,
                            // so the thread that asked for it can take ownership first.
                            askedToReleaseEglContext = true;
                        }

                        // Have we lost the EGL context?
                        if (lostEglContext) {
                            // This is set after a failed buffer swap. Dropping both the context
                            // and the surface here lets the drawing step below recreate them.
                            stopEglContext();
                            stopEglSurface();
                            lostEglContext = false;
                        }

                        // When we're paused we give up the EGL context.
                        if (haveEglContext && paused) {
                            stopEglContext();
                            // shouldReleaseEglContext always returns true, so pausing also gives
                            // up the surface and context ownership.
                            if (WCGLSurfaceView.glThreadManager.shouldReleaseEglContext()) {
                                stopEglSurface();
                            }
                            if (WCGLSurfaceView.glThreadManager.shouldTerminateEglWhenPausing()) {
                                eglHelper.destroySurface();
                            }
                        }

                        // We're waiting for a surface when there isn't one.
                        if (!hasSurface && !waitingForSurface) {
                            // With the surface gone the context and EGL surface are dropped, and
                            // waitingForSurface is published because surfaceDestroyed blocks until
                            // it is true.
                            if (haveEglContext) {
                                stopEglContext();
                            }
                            stopEglSurface();
                            waitingForSurface = true;
                            WCGLSurfaceView.glThreadManager.notifyAll();
                        }

                        // we have a surface when we're no longer waiting for one.
                        if (hasSurface && waitingForSurface) {
                            // Clearing this wakes surfaceCreated, which waits until the thread has
                            // seen the new surface.
                            waitingForSurface = false;
                            WCGLSurfaceView.glThreadManager.notifyAll();
                        }

                        if (doRenderNotification) {
                            wantRenderNotification = false;
                            doRenderNotification = false;
                            // This releases requestResume and onWindowResize callers that wait for
                            // a frame to finish.
                            frameRendered = true;
                            WCGLSurfaceView.glThreadManager.notifyAll();
                        }

                        // Ready to draw? We're ready to draw if we're not 
                        // paused and we have a surface.
                        if (shouldRender()) {
                            if (!haveEglSurface) {
                                if (askedToReleaseEglContext) {
                                    // We just released the EGL context, so skip
                                    // acquiring it again on this pass.
                                    askedToReleaseEglContext = false;
                                } else {
                                    // If we don't have an EGL surface and an EGL context, try to 
                                    // acquire them.
                                    if (WCGLSurfaceView.glThreadManager.tryAcquireEglContext(this)) {
                                        try {
                                            // If surface creation throws, ownership is released
                                            // before the exception propagates, so other threads
                                            // are not left waiting on this one.
                                            eglHelper.createSurface();
                                        } catch (RuntimeException t) {
                                            WCGLSurfaceView.glThreadManager.releaseEglContext(this);
                                            throw t;
                                        }
                                        haveEglSurface = true;
                                        // A new surface always leads to onSurfaceCreated before
                                        // the next frame.
                                        createEglContext = true;

                                        WCGLSurfaceView.glThreadManager.notifyAll();
                                    }
                                }
                            }

                            if (haveEglSurface && !haveEglContext) {
                                haveEglContext = true;
                                createGlInterface = true;

                                // Forcing a size change means onSurfaceChanged always follows
                                // onSurfaceCreated, even when the size did not change.
                                sizeChanged = true;
                            }

                            if (haveEglContext) {
                                if (glSurfaceView.sizeChanged) {
                                    sizeChanged = true;
                                    // The width and height are copied while holding the lock, so
                                    // the renderer always gets a matching pair.
                                    w = width;
                                    h = height;
                                    wantRenderNotification = true;
                                    glSurfaceView.sizeChanged = false;
                                } else {
                                    // This uses up a single render request. In mode 0 the thread
                                    // then waits until something requests a render again.
                                    requestRender = false;
                                }

                                // Drawing an OpenGL frame.
                                WCGLSurfaceView.glThreadManager.notifyAll();
                                // Leaving the inner loop releases the monitor, so the frame is
                                // drawn without blocking UI-thread callers.
                                break;
                            }
                        }

                        // Wait for a state change.
                        WCGLSurfaceView.glThreadManager.wait();
                    } // end of loop
                } // end of synchronized(glThreadManager) block

                /*
                 * Handle queued events
                 */
                if (event != null) {
                    event.run();
                    event = null;
                    // Going back to the lock after each event means state changes made by that
                    // event are seen before any drawing.
                    continue;
                }

                if (createGlInterface) {
                    gl = (GL10) eglHelper.createGl(glSurfaceView.getHolder());

                    // createGlInterface stays true, so creation is retried on the next pass.
                    if (gl == null) {
                        // Didn't create a GL object, try again on the next pass.
                        continue;
                    }
                    // The renderer string is queried once, to decide whether several contexts may
                    // coexist.
                    WCGLSurfaceView.glThreadManager.checkRenderer(gl);
                    createGlInterface = false;
                }

                if (createEglContext) {
                    renderer.onSurfaceCreated(gl, eglHelper.config);
                    createEglContext = false;
                }

                if (sizeChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                    sizeChanged = false;
                }

                renderer.onDrawFrame(gl);
                // A failed swap is handled on the next locked pass.
                if (!eglHelper.swap()) {
                    /*
                     * Could not swap buffers, treat this as a lost EGL context.
                     */
                    lostEglContext = true;
                }
                if (wantRenderNotification) {
                    doRenderNotification = true;
                }
            }
        } finally {
            // The stop helpers must run inside the monitor, which is why it is taken here.
            synchronized (WCGLSurfaceView.glThreadManager) {
                stopEglContext();
                stopEglSurface();
            }
        }
    }

    /**
     * onWindowResize uses this to decide whether waiting for a frame could ever succeed.
     */
    public boolean isReadyToDraw() {
        return haveEglSurface && haveEglContext && shouldRender();
    }

    private boolean shouldRender() {
        // Nothing is drawn while either dimension is 0, which is the state until the first
        // onWindowResize. In mode 0, drawing needs a pending render request.
        return !paused && hasSurface && (width > 0) && (height > 0)
                && (requestRender || renderMode == 1);
    }

    /**
     * Only modes 0 and 1 are accepted, and any other value throws before any state changes.
     */
    public void setRenderMode(int renderMode) {
        // Valid render modes are 0 and 1 (continuous).
        if ((0 > renderMode) || (renderMode > 1)) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (WCGLSurfaceView.glThreadManager) {
            this.renderMode = renderMode;
            WCGLSurfaceView.glThreadManager.notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized (WCGLSurfaceView.glThreadManager) {
            return renderMode;
        }
    }

    /**
     * Blocks until the render thread has seen the surface or has exited. On interrupt, the
     * interrupt status is set again and the condition is checked again.
     */
    public void surfaceCreated() {
        synchronized (WCGLSurfaceView.glThreadManager) {
            hasSurface = true;
            WCGLSurfaceView.glThreadManager.notifyAll();
            while (waitingForSurface && !exited) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until the render thread has dropped its EGL surface and context, or has exited, so
     * the surface is not in use once the caller returns.
     */
    public void surfaceDestroyed() {
        synchronized (WCGLSurfaceView.glThreadManager) {
            hasSurface = false;
            WCGLSurfaceView.glThreadManager.notifyAll();
            while ((!waitingForSurface) && (!exited)) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until the render loop has set paused, or the thread has exited.
     */
    public void requestPause() {
        synchronized (WCGLSurfaceView.glThreadManager) {
            pauseRequested = true;
            WCGLSurfaceView.glThreadManager.notifyAll();
            while ((!exited) && (!paused)) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void requestResume() {
        synchronized (WCGLSurfaceView.glThreadManager) {
            pauseRequested = false;
            // Requesting a render ensures that at least one frame is drawn after resuming, even in
            // mode 0. The wait ends as soon as the loop clears paused.
            requestRender = true;
            frameRendered = false;
            WCGLSurfaceView.glThreadManager.notifyAll();
            while ((!exited) && paused && (!frameRendered)) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until a frame has been drawn at the new size, but only while the thread is ready to
     * draw, so a resize without a surface or context returns at once.
     */
    public void onWindowResize(int w, int h) {
        synchronized (WCGLSurfaceView.glThreadManager) {
            width = w;
            height = h;
            glSurfaceView.sizeChanged = true;
            requestRender = true;
            frameRendered = false;

            WCGLSurfaceView.glThreadManager.notifyAll();

            while ((!exited) && (!paused) && (!frameRendered) && (glSurfaceView.glThread != null)
                    && (glSurfaceView.glThread.isReadyToDraw())) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Sets the exit flag and blocks until threadExiting marks the thread exited.
     */
    public void requestExitAndWait() {
        // don't call this from GLThread thread or it is a guaranteed
        // deadlock!
        synchronized (WCGLSurfaceView.glThreadManager) {
            exitRequested = true;

            WCGLSurfaceView.glThreadManager.notifyAll();
            while (!exited) {
                try {
                    WCGLSurfaceView.glThreadManager.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Must be called while holding the glThreadManager monitor, as tryAcquireEglContext does,
     * because notifyAll without that monitor throws IllegalMonitorStateException.
     */
    public void requestReleaseEglContext() {
        releaseEglContextRequested = true;
        WCGLSurfaceView.glThreadManager.notifyAll();
    }

    /**
     * Accessed only under the glThreadManager monitor. Events are taken from the front, so they
     * run in insertion order.
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    private EglHelper eglHelper;

    private boolean exitRequested;
    
    /**
     * Set only by glThreadManager.threadExiting. Each blocking request checks it, so callers never
     * wait on a dead thread.
     */
    boolean exited;

    private boolean paused;

    private boolean pauseRequested;

    private boolean hasSurface;

    private boolean waitingForSurface;

    private boolean haveEglSurface;

    private boolean haveEglContext;

    private int width = 0;

    private int height = 0;

    /**
     * Starting as true means the first frame is drawn as soon as the size and surface allow, even
     * in mode 0.
     */
    private boolean requestRender = true;

    private boolean releaseEglContextRequested;

    private boolean frameRendered;

    private int renderMode = 1;
    
    private Renderer renderer;

    final WCGLSurfaceView glSurfaceView;
}
