package com.evtetec.GameApp.Display.Views;

/**
 * Request an action to execute on next render
 */

public interface I_ExecNextRender
{
    /**
     * Hello sir I have finished rendering the executable command
     * at your behest
     */
    public void RenderExec_Execute();

    /**
     * During the course of shutdown or switchery
     * of this handler for the one-true renderer,
     * the view rendering will be aborted
     */
    public void RenderExec_Aborted();
}
