package com.evtetec.GameApp.App.Lifecycles;

/**
 * Listener interface for the application lifecycle events
 * shouted out by the {@link AppFlow}.
 */
public interface I_AppFlowEarlobe
{
    /**
     * Application startup.
     */
    public abstract void AppFlow_Startup();


    /**
     * Application shutdown.
     */
    public abstract void AppFlow_Shutdown();


    /**
     * Application pause.
     */
    public abstract void AppFlow_AppPause();


    /**
     * Application resume.
     */
    public abstract void AppFlow_AppResume();
}
