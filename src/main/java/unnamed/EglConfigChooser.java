/*
 * Picks an EGL framebuffer configuration in three tiers, each less strict than the last. The
 * constructor turns a color-format code and depth/stencil flags into target bit counts.
 * chooseConfig asks EGL for every config meeting a loose minimum, and selectBestConfig ranks those
 * against the targets. Color sizes must match exactly, while depth and stencil only need to reach
 * their targets, and the second tier drops them.
 */
package unnamed;

import com.evtetec.GameApp.Display.Views.GLConfigChooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A simple OGL configuration chooser implementation.
 *
 */
public class EglConfigChooser implements GLConfigChooser {
	/**
	 * Copied once when the class loads, so later changes to the flag do not affect this class.
	 */
	private static final boolean DEBUG = DebugFlags.logEglConfigs;
	
	
	/**
	 * Red, green, blue and alpha sizes, in the same order as desiredBits; alpha is 0 for the 565
	 * and 444 formats.
	 */
	private static final int[] rgbaBits = {8, 8, 8, 8};
	private static final int[] rgb565Bits = {5, 6, 5, 0};
	private static final int[] rgb444Bits = {4, 4, 4, 0};
	
	/**
	 * EGL treats these sizes as lower bounds. Any config with at least 4 red, green and blue bits
	 * is returned, 565 and 8888 ones included. The list must end with EGL_NONE.
	 */
	private static int[] attribs = 
    {
    	EGL10.EGL_RED_SIZE, 4,
        EGL10.EGL_GREEN_SIZE, 4,
        EGL10.EGL_BLUE_SIZE, 4,
        EGL10.EGL_NONE
    };

	/**
	 * These starting values are always replaced: the constructor's switch has a default branch,
	 * and the depth and stencil tests each have an else.
	 */
	private final int desiredBits[] = {4, 4, 4, 4};
	private int depthBits = 4;
	private int stencilBits = 4;
	
	private final Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Code 0 selects 8888, 1 selects 565, and any other value falls back to 444. For example, (1,
	 * true, false) gives desiredBits {5, 6, 5, 0}, depthBits 16 and stencilBits 0.
	 */
	public EglConfigChooser(int desiredBitDepth, boolean needDepth, boolean needStencil) {
		switch(desiredBitDepth)
		{
		case 0: // RGBA 8888
			for (int copy = 0; copy < 4; ++copy)
			{
				desiredBits[copy] = rgbaBits[copy];
			}
			break;
		case 1: // RGB 565
			for (int copy = 0; copy < 4; ++copy)
			{
				desiredBits[copy] = rgb565Bits[copy];
			}
			break;
		default:
			for (int copy = 0; copy < 4; ++copy)
			{
				desiredBits[copy] = rgb444Bits[copy];
			}
			break;
		}
		
		// A target of 0 lets every config pass that test in the first tier, since no reported size
		// is below 0.
		if (needDepth)
		{
			depthBits = 16;
		}
		else
		{
			depthBits = 0;
		}
		
		if (needStencil)
		{
			stencilBits = 8;
		}
		else
		{
			stencilBits = 0;
		}
	}
	
	/**
	 * Choose a supported configuration
	 */
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
	{
        // Get the number of minimally matching EGL configurations
        int[] num_config = new int[1];
        // This first call passes a null array of size 0 only to learn how many configs match;
        // num_config receives the count.
        egl.eglChooseConfig(display, attribs, null, 0, num_config);
        
        //Sanity check
        int numConfigs = num_config[0];
        // With no matching config there is nothing to fall back on, so this throws rather than
        // return null.
        if (numConfigs <= 0)
        {
        	LOG.error("Failed to locate suitable OGL Context configuration info");
        	throw new IllegalArgumentException("No configs match min configSpec");
        }
        
        // Allocate then read the array of minimally matching EGL configs
        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, attribs, configs, numConfigs, num_config);

        // Dumping queries every attribute of every config, so it needs both the debug flag and
        // trace logging.
        if (DEBUG && LOG.isTraceEnabled())
        {
            dumpConfigs(egl, display, configs);
        }
        
        // Select the configuration that best matches the requested depth and stencil sizes
        EGLConfig exactMatch = selectBestConfig(egl, display, configs);
        
        if (DEBUG && LOG.isTraceEnabled())
        {
        	LOG.trace("Determined 'Best Match':");
        	// -9999 marks the chosen config in the log, apart from the zero-based indices
        	// dumpConfigs prints.
        	dumpConfig(egl, display, exactMatch, -9999);
        }
        
        return exactMatch;
	}
	
	/**
	 * Returns the first config, in EGL's order, that passes the strictest tier any config passes.
	 * chooseConfig only calls it with a non-empty array, so the last tier always has configs[0].
	 */
	private EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig result = null;
        int configCount = configs.length;
     
        /**
         * 1st pass: enough depth and stencil, exact match of requested color bits
         */
        for (int i = 0; i < configCount; i++) {
            EGLConfig config = configs[i];
            // A failed query reads as 0, which fails the depth or stencil test unless that target
            // is 0.
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

            if ((d >= depthBits) && (s >= stencilBits))
            {
            	int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            	
            	// Sizes must equal the targets. With targets {5, 6, 5, 0}, an 8888 config with 24
            	// depth bits is skipped although it has more of everything.
            	if ((r == desiredBits[0]) && (g == desiredBits[1]) && (b == desiredBits[2]) && (a == desiredBits[3]))
	            {
	                result = config;
	                LOG.info("Selecting a first tier OGL configuration spec");
	                break;
	            }
            }
        }
     
        /**
         * 2nd pass: ignore depth and stencil, exact match of requested color bits
         */
        if (null == result)
        {
        	// Same color test without the depth and stencil requirement, so a 565 config with no
        	// depth buffer is accepted here even when depth was asked for.
        	LOG.warn("Unable to locate a preferred #1 OGL configuration spec - relaxing requirements");
        	
            for (EGLConfig config : configs)
            {
            	int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            	
            	if ((r == desiredBits[0]) && (g == desiredBits[1]) && (b == desiredBits[2]) && (a == desiredBits[3]))
	            {
	                result = config;
	                LOG.warn("Selecting a second tier OGL configuration spec");
	                break;
	            }
            }
        }
        
        /**
         * 3rd pass: return at least one 
         */
        if (null == result)
        {
        	LOG.warn("Unable to locate even a reasonable #2 OGL configuration spec");
        	LOG.info("Selecting a third tier OGL configuration spec");
            // The first config EGL returned is taken whatever its color sizes; it still meets the
            // 4-bit minimum from attribs.
            result = configs[0];
        }
        
        return result;
	}

    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) {

        int[] value = new int[1];
        // Returns defaultValue when eglGetConfigAttrib reports failure.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ?
            value[0] : defaultValue;
    }
    
    private void dumpConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) 
    {
    	if (LOG.isTraceEnabled())
		{
	    	int numConfigs = configs.length;
	    	
			LOG.trace("~~~~ Dumping OGL Device Configurations ~~~~");
			LOG.trace(String.format("Found %d configurations", numConfigs));
			for (int i = 0; i < numConfigs; i++) 
			{
				dumpConfig(egl, display, configs[i], i);
			}
			LOG.trace("~~~~ End OGL Device Configurations ~~~~\n");
		}
    }
    
    private void dumpConfig(EGL10 egl, EGLDisplay display, EGLConfig config, int configIdentifier)
    {
    	if (LOG.isTraceEnabled())
    	{
	    	// These codes and the names array below are matched by index, so both must keep the
	    	// same order and length.
	    	int[] attribs = 
	    	{
	    		EGL10.EGL_BUFFER_SIZE,
	    		EGL10.EGL_ALPHA_SIZE,
	    		EGL10.EGL_BLUE_SIZE,
	    		EGL10.EGL_GREEN_SIZE,
	    		EGL10.EGL_RED_SIZE,
	    		
	    		EGL10.EGL_DEPTH_SIZE,
	    		EGL10.EGL_STENCIL_SIZE,
	    		    		
	    		EGL10.EGL_CONFIG_CAVEAT,
	    		EGL10.EGL_CONFIG_ID,
	    		EGL10.EGL_LEVEL,
	    		
	    		EGL10.EGL_MAX_PBUFFER_HEIGHT,
	    		EGL10.EGL_MAX_PBUFFER_PIXELS,
	    		EGL10.EGL_MAX_PBUFFER_WIDTH,
	    		
	    		EGL10.EGL_NATIVE_RENDERABLE,
	    		EGL10.EGL_NATIVE_VISUAL_ID,
	    		EGL10.EGL_NATIVE_VISUAL_TYPE,
	    		
	    		EGL10.EGL_PRESERVED_RESOURCES,
	    		EGL10.EGL_SAMPLES,
	    		EGL10.EGL_SAMPLE_BUFFERS,
	    		EGL10.EGL_SURFACE_TYPE,
	    		EGL10.EGL_TRANSPARENT_TYPE,
	    		EGL10.EGL_TRANSPARENT_RED_VALUE,
	    		EGL10.EGL_TRANSPARENT_GREEN_VALUE,
	    		EGL10.EGL_TRANSPARENT_BLUE_VALUE,
	
	    		0x3039, // EGL_BIND_TO_TEXTURE_RGB
	    		0x303A, // EGL_BIND_TO_TEXTURE_RGBA
	    		0x303B, // EGL_MIN_SWAP_INTERVAL
	    		0x303C, // EGL_MAX_SWAP_INTERVAL
	    		
	    		0x303D, // EGL_LUMINANCE_SIZE
	    		0x303E, // EGL_ALPHA_MASK_SIZE
	    		0x303F, // EGL_COLOR_BUFFER_TYPE
	    		0x3040, // EGL_RENDERABLE_TYPE
	    		0x3042, // EGL_CONFORMANT
	    	};
	    	
	    	String[] names = 
	    	{
	    		"EGL_BUFFER_SIZE",
	    		"EGL_ALPHA_SIZE",
	    		"EGL_BLUE_SIZE",
	    		"EGL_GREEN_SIZE",
	    		"EGL_RED_SIZE",
	    		
	    		"EGL_DEPTH_SIZE",
	    		"EGL_STENCIL_SIZE",	    	
	    		    		
	    		"EGL_CONFIG_CAVEAT",
	    		"EGL_CONFIG_ID",
	    		"EGL_LEVEL",

	    		"EGL_MAX_PBUFFER_HEIGHT",
	    		"EGL_MAX_PBUFFER_PIXELS",
	    		"EGL_MAX_PBUFFER_WIDTH",
	    		
	    		"EGL_NATIVE_RENDERABLE",
	    		"EGL_NATIVE_VISUAL_ID",
	    		"EGL_NATIVE_VISUAL_TYPE",
	    		
	    		"EGL_PRESERVED_RESOURCES",
	    		"EGL_SAMPLES",
	    		"EGL_SAMPLE_BUFFERS",
	    		"EGL_SURFACE_TYPE",
	    		"EGL_TRANSPARENT_TYPE",
				"EGL_TRANSPARENT_RED_VALUE",
				"EGL_TRANSPARENT_GREEN_VALUE",
				"EGL_TRANSPARENT_BLUE_VALUE",
	    		
	    		"EGL_BIND_TO_TEXTURE_RGB",
	    		"EGL_BIND_TO_TEXTURE_RGBA",
	    		"EGL_MIN_SWAP_INTERVAL",
	    		"EGL_MAX_SWAP_INTERVAL",
				"EGL_LUMINANCE_SIZE",
				"EGL_ALPHA_MASK_SIZE",
				"EGL_COLOR_BUFFER_TYPE",
				"EGL_RENDERABLE_TYPE",
				"EGL_CONFORMANT"
	    	};
	    	
	    	StringBuilder sb = new StringBuilder();
	    	sb.append(String.format("Configuration %d:", configIdentifier));
	    	
	    	int[] tempBuffer = new int[1];
	    	int finalTally = attribs.length;
	    	for (int attrKey = 0; attrKey < finalTally; ++attrKey)
	    	{
	    		int attrib = attribs[attrKey];
	    		String op = names[attrKey];
	    		
	        	if (egl.eglGetConfigAttrib(display, config, attrib, tempBuffer))
	        	{
	        		sb.append(String.format("  %s: \t%d\n", op, tempBuffer[0]));
	        	}
	        	else
	        	{
	        		// After logging the missing attribute, eglGetError is called until it returns
	        		// EGL_SUCCESS. This clears the errors the failed query left, so a later error
	        		// check does not see them.
	        		sb.append(String.format("  %s: \t~~ not found ~~\n", op));
	        		
	        		//Unfortunately we need to pick up after ourselves
	        		while (egl.eglGetError() != EGL10.EGL_SUCCESS);
	        	}
	    	}
	
			LOG.trace(sb.toString());
    	}
    }
}
