/*
 * Stand-in for the Unity Ads SDK, which is not served on Maven Central. It shows no ads; it only
 * keeps the debug mode flag it is given.
 */
package com.unity3d.ads;

public class UnityAds
{
	private static boolean debugMode;

	private UnityAds()
	{
	}

	public static void setDebugMode(boolean enabled)
	{
		debugMode = enabled;
	}
}
