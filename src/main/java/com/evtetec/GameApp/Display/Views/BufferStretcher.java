/*
 * Holds the target buffer dimensions, the matching pixel sizes and a scale factor, and asks the
 * render manager to apply the scaling. The constructor registers the object as a render listener.
 * When the renderer starts, an apply is posted if the scale is not exactly 1, and when it resumes,
 * the view's scale is reset to 1. setDimensions and setScale only update fields, while postApply
 * sends the command from the UI thread.
 */
package com.evtetec.GameApp.Display.Views;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.Arrays;

import unnamed.RenderListener;

/**
 * Applies the "Stretchy" buffer scaling to the OGL view.
 */
class BufferStretcher implements RenderListener, Runnable
{

    public BufferStretcher(WalaberGLView wglView)
    {

        this.glView = wglView;

        // Until setDimensions is called, the dimensions read 10 by 10, with zero offsets and a
        // scale of 1.
        dimOriginalWH  = new int[] { 10, 10 };
        pxlOffsetWH = new int[] { 0, 0 };
        pctScale = 1;
        dimScaledWH = new int[] {10 ,10 };


        BaseActivity.getAppServices().getRenderManager().addListener( (RenderListener)this);
    }

    /** Sets up our required dimensions. */
    public void setDimensions(int widthPixels, int heightPixels, int widthTarget, int heightTarget)
    {
        // Index 0 always gets the smaller or equal target dimension and index 1 the larger, and
        // the pixel values are swapped along with them. A 1280 by 720 target is stored as 720,
        // 1280.
        if(widthTarget > heightTarget)
        {
            pxlOffsetWH[0] = heightPixels;
            pxlOffsetWH[1] = widthPixels;

            dimOriginalWH[0] = heightTarget;
            dimOriginalWH[1] = widthTarget;

        }
        else
        {
            pxlOffsetWH[0] = widthPixels;
            pxlOffsetWH[1] = heightPixels;


            dimOriginalWH[0] = widthTarget;
            dimOriginalWH[1] = heightTarget;
        }
    }

    /**
     * Changes our buffer scaling to the indicated percentage size.
     *
     * @param pctToScale the scale factor, 1.0 meaning 100%
     */
    public void setScale(float pctToScale)
    {
        pctScale = pctToScale;

        for(int i=0; i<2; i++){
            // Each scaled size is truncated toward zero: 720 by 1280 at 0.75 gives 540 by 960.
            dimScaledWH[i] = (int)(dimOriginalWH[i]*pctScale);
        }

        glView.logger.trace("Setting scale factor. Updated Info: " + this.toString());
    }

    public void postApply()
    {
        //Apply the change
        BaseActivity.getInstance().runOnUiThread(this);
    }


    public void run()
    {
        glView.logger.trace("Applying Stretchy Buffer");

        BaseActivity.getAppServices().getRenderManager().sendCommand(5);
    }
    
    @Override
    public void onRendererResumed()
    {

        //Reset to 100% after we come back
        glView.setScale(1.0f);
    }
    
    @Override
    public void onRendererPaused()
    {
    
    }
    
    @Override
    public void onRendererStarted()
    {

        //Initial apply when the renderer comes online
        if(pctScale == 1.0f)
        {
            this.glView.logger.trace("Scale is 100% --> Stretchy's gonna skip apply; no need to mess with perfection.");
        }
        else
        {
            postApply();
        }
    }
    
    @Override
    public void onRendererStopped()
    {
    
    }
    
    @Override
    public void onRendererDestroyed()
    {
    
    }

    final WalaberGLView glView;

    private final int[] dimOriginalWH;
    private final int[] pxlOffsetWH;
    private float pctScale;
    private final int[] dimScaledWH;

    @Override
    public String toString() {
        return "BufferStretcher [dimOriginalWH=" + Arrays.toString(dimOriginalWH) + ", pxlOffsetWH=" + Arrays.toString(pxlOffsetWH) + ", pctScale=" + pctScale
                + ", dimScaledWH=" + Arrays.toString(dimScaledWH) + "]";
    }
    
    
}
