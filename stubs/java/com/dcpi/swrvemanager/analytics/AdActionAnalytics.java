/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. The event is never sent; it only keeps the values it was built with.
 */
package com.dcpi.swrvemanager.analytics;

public class AdActionAnalytics extends GameAnalytics
{
	private final String creative;
	private final String placement;
	private final String type;

	public AdActionAnalytics(String creative, String placement, String type)
	{
		this.creative = creative;
		this.placement = placement;
		this.type = type;
	}

	@Override
	public String toString()
	{
		return "AdActionAnalytics{creative=" + creative + ", placement=" + placement + ", type=" + type + "}";
	}
}
