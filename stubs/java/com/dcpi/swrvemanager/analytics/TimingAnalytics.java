/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. The event is never sent; it only keeps the values it was built with.
 */
package com.dcpi.swrvemanager.analytics;

public class TimingAnalytics extends GameAnalytics
{
	private final int elapsedTime;
	private final String context;
	// The only caller always passes 0 here.
	private final int extra;
	private final String location;

	public TimingAnalytics(int elapsedTime, String context, int extra, String location)
	{
		this.elapsedTime = elapsedTime;
		this.context = context;
		this.extra = extra;
		this.location = location;
	}

	@Override
	public String toString()
	{
		return "TimingAnalytics{elapsedTime=" + elapsedTime + ", context=" + context + ", extra=" + extra
				+ ", location=" + location + "}";
	}
}
