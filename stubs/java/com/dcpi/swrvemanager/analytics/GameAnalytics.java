/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. The event is never sent; it only keeps the values it was built with.
 */
package com.dcpi.swrvemanager.analytics;

/**
 * Common type of every event handed to SwrveManager.
 */
public abstract class GameAnalytics
{
	@Override
	public abstract String toString();
}
