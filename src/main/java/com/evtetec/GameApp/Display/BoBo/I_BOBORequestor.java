package com.evtetec.GameApp.Display.BoBo;

/**
 * Render thread may or may not choose to block with glFinish()
 * inside one of many moments.
 *
 * Since chosen BoBo might do a whole lot of processing somewhere else
 * (Possibly even a lot of drawing processing),
 * forcing the game thread to block until the BoBo is finished
 * doing their magic is not an acceptable solution.
 *
 * Therefore, hook up a notifier to begin receiving instructions on
 * if it would still be a thoughtfully good decision to issue instructions
 * from the game thread to the GPU of things they wish to see.
 */

public interface I_BOBORequestor
{
    /**
     * Ask the requestor if it is genuine that the stopdraw command
     * should be retracted for the moment
     * @return True if the processing is not yet finished
     */
    public boolean BOBO_StillWaiting();
}
