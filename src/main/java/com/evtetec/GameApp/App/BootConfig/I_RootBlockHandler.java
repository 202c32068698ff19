/*
 * Pairs a root-node key string with a method that processes a JSONObject node.
 */
package com.evtetec.GameApp.App.BootConfig;

import org.json.JSONObject;

public interface I_RootBlockHandler
{
	public void RootBlock_Process(JSONObject jsoConfigRootNode);
	public String RootBlock_RootNodeKey();
}
