package com.evtetec.GameApp.App.GlobalInfo;

/**
 * App specific configuration info, such as the application titles.
 */
public class GlobalAppConfigInfo_Water
{
	/**
	 * Full App title.
	 */
	public static final String GetAppTitle_Internal_Full( int platform_id )
	{
		// Every platform_id gets the same title.
		return("Where's My Water? 2");
	}

	/**
	 * Abbreviated application title, used in places where available space is limited.
	 */
	public static final String GetAppTitle_Internal_Short( int platform_id )
	{
		// platform_id is ignored here too.
		return("Water? 2");
	}
}
