package com.evtetec.GameApp.Display.BoBo;

/**
 * Handler that shows and hides the BoBo
 */

public interface I_BOBOHandler
{
    /** Show the BoBo please */
    public void BOBOShow();

    /** Hide the BoBo */
    public void BOBOHide();
}
