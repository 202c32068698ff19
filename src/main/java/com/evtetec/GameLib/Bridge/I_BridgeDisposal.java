/*
 * Defines Bridge_Dispose, the release hook the JNI bridge classes implement.
 */
package com.evtetec.GameLib.Bridge;

public interface I_BridgeDisposal
{
    public void Bridge_Dispose();

}
