package com.evtetec.GameApp.Display.Views.GLExtHelpers;

import com.evtetec.GameApp.Display.Views.WCGLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * EGLConfigChooser's are used to provide the device an explicit means to suggest to the behavioral specifications of an subsequent OpenGL rendering context.
 * The system will provide an appropriate default selection as a default EGLConfig for the subsequent OpenGL context creation, however other EGLConfig's can also be specified.
 * This implementation attempts to provide a RGBA/Z/Stencil configuration that all modern devices should be sufficiently able to satisfy.
 */

public class ViewAssistEGLConfigure implements WCGLSurfaceView.EGLConfigChooser {

    /**
     * Any other request value falls back to BITS_RGBA_MIN (4/4/4/0 bits).
     */
    public static final int REQUEST_FORMAT_RGBA_8888    = 0;
    public static final int REQUEST_FORMAT_RGBA_5650    = 1;

    private static final int BITS_DEPTH_BUFFER_NONE = 0;
    private static final int BITS_DEPTH_BUFFER_PREFER = 16;

    private static final int BITS_STENCIL_BUFFER_NONE = 0;
    private static final int BITS_STENCIL_BUFFER_PREFER = 8;

    private static final int BITS_DEPTH_BUFFER_MIN = 4;
    private static final int BITS_STENCIL_BUFFER_MIN = 4;


    /**
     * Entries are ordered R, G, B, A and are matched exactly by SelectNearestMatch, so an alpha of
     * 0 only accepts configs with no alpha channel.
     */
    private static final int[]  BITS_RGBA_8888 = { 8, 8, 8, 8 };
    private static final int[] BITS_RGBA_5650 = { 5, 6, 5, 0 };
    private static final int[]  BITS_RGBA_MIN = { 4, 4, 4, 0 };

    private static final boolean DBG_DUMP_DEVICE_CONFIGS = true;
    /**
     * Passed in place of a list index so the chosen config stands out in the trace dump.
     */
    private static final int DBG_SPECIAL_BESTCONFIG_IDENT_TAG = -9999;

    private final Logger log = LoggerFactory.getLogger(getClass());

        //the following keys represent the default settings for this instance
        //the object constructor overrides them with the requested settings

    private      final   int[]  bitsRGBA={4,4,4,4};
    /**
     * The constructor always replaces these depth and stencil defaults.
     */
    private      int            bitsDepthTest       =BITS_DEPTH_BUFFER_MIN;
    private      int            bitsStencil         =BITS_STENCIL_BUFFER_MIN;

    /**
     * Only the colour channels are constrained here, each to at least 4 bits. Depth, stencil and
     * alpha filtering is left to the tiers in SelectNearestMatch.
     */
    private static int[] configAttribsWalaberMinSpec = new int[]{
            EGL10.EGL_RED_SIZE,       4,
            EGL10.EGL_GREEN_SIZE,     4,
            EGL10.EGL_BLUE_SIZE,      4,
            EGL10.EGL_NONE
    };

    public ViewAssistEGLConfigure(int requestFormatType, boolean requestDepthBuffer, boolean needStencilBuffer) {
        super();

        // Copies all four entries, since bitsRGBA has a fixed length of 4.
        switch (requestFormatType) {
            case REQUEST_FORMAT_RGBA_8888:
                for (int i = 0; i < bitsRGBA.length; i++) {
                    bitsRGBA[i] = BITS_RGBA_8888[i];
                }
                break;
            case REQUEST_FORMAT_RGBA_5650:
                for (int i = 0; i < bitsRGBA.length; i++) {
                    bitsRGBA[i] = BITS_RGBA_5650[i];
                }
                break;
            default:
                for (int i = 0; i < bitsRGBA.length; i++) {
                    bitsRGBA[i] = BITS_RGBA_MIN[i];
                }
                break;
        }

        // 0 means "no requirement", because the depth test is ">=" and any size passes it.
        if( requestDepthBuffer ) {
            bitsDepthTest=BITS_DEPTH_BUFFER_PREFER;
        }
        else {
            bitsDepthTest = BITS_DEPTH_BUFFER_NONE;
        }

        if( needStencilBuffer ) {
            bitsStencil = BITS_STENCIL_BUFFER_PREFER;
        }
        else
        {
            bitsStencil = BITS_STENCIL_BUFFER_NONE ;
        }
    }

    /**
     * Queries the device for all configurations satisfying the minimum spec, then picks the one that best matches
     * the settings given to the ctor.  Note that there is no guarantee that this spec can be satisfied, so the
     * selection falls back to progressively relaxed requirements.
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {
        // This is the two-call EGL pattern. A null config array returns only the count, which is
        // then used to size the list for the second call.
        int[] num_config = new int[1];
        int systemConfigurationsFound = 0;
        EGLConfig[] eglConfigHardwareList = null;

        egl10.eglChooseConfig(eglDisplay, configAttribsWalaberMinSpec, null, 0, num_config);
        systemConfigurationsFound = num_config[0];

        // An empty list ends here, so later code may rely on at least one entry, including the
        // tier-three fallback to index 0.
        if (systemConfigurationsFound <= 0) {
            log.error("Failed to locate suitable OGL Context configuration info");
            throw new IllegalArgumentException("No configs match min configSpec");
        }

        eglConfigHardwareList = new EGLConfig[systemConfigurationsFound];
        egl10.eglChooseConfig(eglDisplay, configAttribsWalaberMinSpec, eglConfigHardwareList, systemConfigurationsFound, num_config);

        if (DBG_DUMP_DEVICE_CONFIGS && log.isTraceEnabled()) {
            DBG_DumpConfigs(egl10, eglDisplay, eglConfigHardwareList);
        }

        EGLConfig pickedMatchSelection = SelectNearestMatch(egl10, eglDisplay, eglConfigHardwareList);

        if (DBG_DUMP_DEVICE_CONFIGS && log.isTraceEnabled()) {
            log.trace("Determined 'Best Match':");
            DBG_DumpConfigsSingle(egl10, eglDisplay, pickedMatchSelection, DBG_SPECIAL_BESTCONFIG_IDENT_TAG);
        }

        return pickedMatchSelection;
    }

    /*
     * Select Nearest Match scans all of the possible configuration entries and returns back the very first entry that matches the desired target settings.
     * First tier: sufficient depth & stencil buffer sizes plus an exact color format; second tier: exact color format only; third tier: the first entry.
     */
    private EGLConfig SelectNearestMatch(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig[] eglConfigHardwareList) {

        // Configs are scanned in the order EGL returns them and the first hit wins. A larger
        // matching config is not preferred over a smaller one.
        for (EGLConfig eglConfigCurrent : eglConfigHardwareList) {
            int valueDepthSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_DEPTH_SIZE, 0);
            int valueStencilSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_STENCIL_SIZE, 0);

            // Depth and stencil are minimums but colour must match exactly. For example, with
            // depth 16 requested, a 24-bit depth config passes, yet an 8888 config never satisfies
            // a 565 request.
            if (valueDepthSupported >= bitsDepthTest && valueStencilSupported >= bitsStencil) {  //see if the required depth & stencil sizes are present
                int rRSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_RED_SIZE, 0);
                int rGSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_GREEN_SIZE, 0);
                int rBSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_BLUE_SIZE, 0);
                int rASupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_ALPHA_SIZE, 0);

                if (rRSupported == bitsRGBA[0] && rGSupported == bitsRGBA[1] && rBSupported == bitsRGBA[2] && rASupported == bitsRGBA[3]) {
                    log.info("Selecting a first tier OGL configuration spec");
                    return eglConfigCurrent;
                }
            }
        }

        log.warn("Unable to locate a preferred #1 OGL configuration spec - relaxing requirements");

        // Depth and stencil are ignored here, so the result may lack a depth or stencil buffer
        // even when one was requested.
        for (EGLConfig eglConfigCurrent : eglConfigHardwareList) {
            int rRSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_RED_SIZE, 0);
            int rGSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_GREEN_SIZE, 0);
            int rBSupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_BLUE_SIZE, 0);
            int rASupported = FindConfigAttrib(egl10, eglDisplay, eglConfigCurrent, EGL10.EGL_ALPHA_SIZE, 0);

            if (rRSupported == bitsRGBA[0] && rGSupported == bitsRGBA[1] && rBSupported == bitsRGBA[2] && rASupported == bitsRGBA[3]) {
                log.warn("Selecting a second tier OGL configuration spec");
                return eglConfigCurrent;
            }
        }

        log.warn("Unable to locate even a reasonable #2 OGL configuration spec");
        log.info("Selecting a third tier OGL configuration spec");

        // The list is never empty here because chooseConfig throws on zero matches.
        return eglConfigHardwareList[0]; //hope for the best...
    }

    //convenience method wrapping eglGetConfigAttrib, returning the fallback value when the attribute is unavailable
    private int FindConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfiguration, int targetEGLAttribID, int unsupportedValue) {
        int[] resultValueHolder = new int[1];
        // Callers pass 0 as the fallback, so an unreadable attribute counts as zero bits. That
        // fails a request for 16 depth bits but passes a request for none.
        boolean foundFlag = egl10.eglGetConfigAttrib(eglDisplay, eglConfiguration, targetEGLAttribID, resultValueHolder);
        if (foundFlag) {
            return resultValueHolder[0];
        }
        else {
            return unsupportedValue;
        }
    }

    //simple debugger utility to iterate all of the possibly configs available on this device...
    private void DBG_DumpConfigs(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig[] eglConfigHardwareList) {

        if (!log.isTraceEnabled())
            return;

        int configCount = eglConfigHardwareList.length;
        log.trace("~~~~ Dumping OGL Device Configurations ~~~~");
        log.trace(String.format("Found %d configurations", configCount));

        for (int i = 0; i < configCount; i++) {
            DBG_DumpConfigsSingle(egl10, eglDisplay, eglConfigHardwareList[i], i);
        }

        log.trace("~~~~ End OGL Device Configurations ~~~~\n");
    }

    /**
     * iConfigID is the list index, or DBG_SPECIAL_BESTCONFIG_IDENT_TAG for the picked config.
     */
    private void DBG_DumpConfigsSingle(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfigOfInterest, int iConfigID) {
        if (!log.isTraceEnabled())
            return;

        // This array and attributeNames are parallel: they must keep the same length and order, or
        // labels shift or the name lookup goes out of bounds.
        int[] attributes = {
                EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS, EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID, EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS,   // 0x3030: EGL_PRESERVED_RESOURCES
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE, EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                12345, 12346,       //EGL_BIND_TO_TEXTURE_RGB, EGL_BIND_TO_TEXTURE_RGBA
                12347, 12348,       //EGL_MIN_SWAP_INTERVAL, EGL_MAX_SWAP_INTERVAL
                EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
                12354               //EGL_CONFORMANT
        };

        String[] attributeNames = {
                "EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE",
                "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE",
                "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT"
        };

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Configuration %d:", iConfigID));

        // A single holder is reused. It is only read after a successful query, so stale values are
        // never printed.
        int[] value = new int[1];
        for (int i = 0; i < attributes.length; i++) {
            int attribute = attributes[i];
            String name = attributeNames[i];
            if (egl10.eglGetConfigAttrib(eglDisplay, eglConfigOfInterest, attribute, value)) {
                sb.append(String.format("  %s: \t%d\n", name, value[0]));
            } else {
                // A failed query leaves an error pending. Draining it keeps later eglGetError
                // callers from reporting failures caused only by this dump.
                sb.append(String.format("  %s: \t~~ not found ~~\n", name));

                //drain the pending EGL errors
                while (egl10.eglGetError() != EGL10.EGL_SUCCESS) ;
            }
        }

        log.trace(sb.toString());
    }

}
