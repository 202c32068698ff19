package com.evtetec.GameApp.Display.Views.GLExtHelpers;

import com.evtetec.GameApp.Display.Views.WCGLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Sourcing the OpenGL context requires a manager type class that will handle the specifics of its creation and cleanup.
 * This class provides a very simplistic handling of OpenGL Context instantiation and destruction.
 */

public class ViewAssistEGLFactory implements WCGLSurfaceView.EGLContextFactory {

    private final Logger log = LoggerFactory.getLogger( getClass() );

    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfiguration) {
        EGLContext contextEGL = null;

        log.trace("Creating OpenGL context");

        //EGL_NO_CONTEXT indicates that no shared context is to be used

        CheckForEglError("Before eglCreateContext", egl10);
        // The check just before drains errors left by earlier calls, so the check after reports
        // only this call's failures. The null attribute list sets no client version, so EGL's
        // default applies.
        contextEGL = egl10.eglCreateContext(eglDisplay, eglConfiguration, EGL10.EGL_NO_CONTEXT, null);
        CheckForEglError("After eglCreateContext", egl10);

        // On failure this is EGL_NO_CONTEXT; errors are only logged, not thrown.
        return contextEGL;
    }

    @Override
    public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext context) {
        egl10.eglDestroyContext(eglDisplay, context);

        return ;
    }

    /**
     * Loops until EGL_SUCCESS, logging each pending error. Reading an error also clears it.
     */
    private void CheckForEglError(String prompt, EGL10 egl10) {
        int thisError = EGL10.EGL_SUCCESS;

        while (( thisError=egl10.eglGetError()) != EGL10.EGL_SUCCESS) {
            log.error(String.format("%s: EGL error: 0x%x",  prompt, thisError) );
        }

    }

}
