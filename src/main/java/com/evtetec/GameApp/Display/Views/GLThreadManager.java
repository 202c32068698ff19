package com.evtetec.GameApp.Display.Views;

import javax.microedition.khronos.opengles.GL10;

/**
 * The shared instance is WCGLSurfaceView.glThreadManager. Its monitor guards all GLThread state,
 * and eglOwner lets only one thread hold EGL unless multipleContextsAllowed is set.
 */
class GLThreadManager {
    private static String TAG = "GLThreadManager";

    public synchronized void threadExiting(GLThread thread) {
        thread.exited = true;
        // Clearing ownership on exit lets a waiting thread acquire EGL on its next pass.
        if (eglOwner == thread) {
            eglOwner = null;
        }
        notifyAll();
    }

    /*
     * Tries once to acquire the right to use an EGL
     * context. Does not block. Requires that we are already
     * in this manager's monitor when this is called.
     *
     * @return true if the right to use an EGL context was acquired.
     */
    public boolean tryAcquireEglContext(GLThread thread) {
        // A thread that already owns EGL acquires it again.
        if (eglOwner == thread || eglOwner == null) {
            eglOwner = thread;
            notifyAll();
            return true;
        }

        applyLimits();
        // Without multipleContextsAllowed the current owner is asked to release and this caller
        // gets false, so it retries on a later pass. With multipleContextsAllowed several threads
        // may hold EGL at once.
        if (!multipleContextsAllowed) {
            if (eglOwner != null) {
                eglOwner.requestReleaseEglContext();
            }
            return false;
        }
        return true;
    }

    public void releaseEglContext(GLThread thread) {
        // A non-owner call changes nothing but still wakes waiters.
        if (eglOwner == thread) {
            eglOwner = null;
        }
        notifyAll();
    }

    public synchronized boolean shouldReleaseEglContext() {
            return true;
    }

    public synchronized boolean shouldTerminateEglWhenPausing() {
        applyLimits();
        return !multipleContextsAllowed;
    }

    public synchronized void checkRenderer(GL10 gl) {
        // Runs only once per manager, with the first GL interface created.
        if (!rendererQueried) {
            applyLimits();
            if (glesVersion < 131072) {
                multipleContextsAllowed = !gl.glGetString(GL10.GL_RENDERER).startsWith(
                    "Q3Dimension MSM7500 ");
                notifyAll();
            }
            rendererQueried = true;
        }
    }

    private void applyLimits() {
        if (!glesVersionChecked) {
            if (glesVersion >= 131072) {
                multipleContextsAllowed = true;
            }
            glesVersionChecked = true;
        }
    }

    private GLThread eglOwner;

    private boolean glesVersionChecked;

    private boolean rendererQueried;

    private boolean multipleContextsAllowed;

    private int glesVersion;
}
