/*
 * Creates and destroys EGL contexts. createContext clears any EGL errors already pending, then
 * creates a context with no shared context and no attribute list. It then logs any new errors and
 * returns the context whatever was logged.
 */
package unnamed;

import com.evtetec.GameApp.Display.Views.GLContextFactory;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * OGL Context factory implementation
 *
 */

public class EglContextFactory implements GLContextFactory {
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	/**
	 * Public construction 
	 */
	public EglContextFactory()
	{
		
	}
	
	/**
	 * Create a new OGL Context based on preferred configuration spec
	 * @return an EGLContext!
	 */
	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
	{
        LOG.trace("Creating OpenGL context");
        
        // Clearing first keeps older failures from being blamed on eglCreateContext.
        checkError("Before eglCreateContext", egl);
        
        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
        
        checkError("After eglCreateContext", egl);
        
        return context;
	}
	
	/**
	 * Destroy an OGL context
	 */
	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
	
    /**
     * eglGetError clears the code it returns, so the loop logs each pending code in hex until
     * EGL_SUCCESS comes back.
     */
    private void checkError(String msg, EGL10 egl) {
    	while(true)
		{
			int error = egl.eglGetError();
			
			if(error == EGL10.EGL_SUCCESS)
			{
				break;
			}
			else
			{
				LOG.error(String.format("%s: EGL error: 0x%x", msg, error));
			}
		}
    }
}
