package com.evtetec.GameApp.Display.Views;

import javax.microedition.khronos.opengles.GL;

/**
 * An interface that adds functionality to the classes that implement
 * the javax.microedition.khronos.opengles.GL interface.
 */

public interface GLWrapper {
    /** Wraps an instance of a GL interface.
     *
     * @param gl The GL interface that is to be wrapped.
     *
     * @return either the input argument or another GL object that wraps the input argument.
     */
    GL wrap(GL gl);
}
