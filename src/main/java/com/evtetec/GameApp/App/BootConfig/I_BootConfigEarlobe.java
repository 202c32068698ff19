/*
 * A single callback through which an implementer receives a BootConfigInfo to apply.
 */
package com.evtetec.GameApp.App.BootConfig;

public interface I_BootConfigEarlobe
{
	public void BootConfig_UseConfig(BootConfigInfo bootConfig);
}
