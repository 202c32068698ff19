package com.evtetec.GameApp.App.Lifecycles;

/**
 * Listener interface for the OpenGL rendering lifecycle events
 * shouted out by the {@link RenderFlow}.
 */
public interface I_RenderStatusEarlobe
{
    /**
     * Render context "First Creation" event.
     */
    public abstract void RendFlow_OGLContextFirstCreation();

    /**
     * Render context "Recreated" event.
     */
    public abstract void RendFlow_OGLContextRestarted();

    /**
     * Render context "Context Invalid" event.
     */
    public abstract void RendFlow_OGLContextInvalid();

    /**
     * Render context "Context Ready" event.
     */
    public abstract void RendFlow_OGLContextReady();

    /**
     * Render context "Resolution changed" event.
     */
    public abstract void RendFlow_OGLResolutionChanged();
}
