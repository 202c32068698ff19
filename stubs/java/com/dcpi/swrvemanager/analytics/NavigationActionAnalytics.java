/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. The event is never sent; it only keeps the values it was built with.
 */
package com.dcpi.swrvemanager.analytics;

public class NavigationActionAnalytics extends GameAnalytics
{
	private final String buttonPressed;
	private final String fromLocation;
	private final String toLocation;

	public NavigationActionAnalytics(String buttonPressed, String fromLocation, String toLocation)
	{
		this.buttonPressed = buttonPressed;
		this.fromLocation = fromLocation;
		this.toLocation = toLocation;
	}

	@Override
	public String toString()
	{
		return "NavigationActionAnalytics{buttonPressed=" + buttonPressed + ", fromLocation=" + fromLocation
				+ ", toLocation=" + toLocation + "}";
	}
}
