/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. It sends nothing: it records each event it is given and logs one line per event.
 */
package com.dcpi.swrvemanager;

import com.dcpi.swrvemanager.analytics.ActionAnalytics;
import com.dcpi.swrvemanager.analytics.AdActionAnalytics;
import com.dcpi.swrvemanager.analytics.GameAnalytics;
import com.dcpi.swrvemanager.analytics.NavigationActionAnalytics;
import com.dcpi.swrvemanager.analytics.TimingAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwrveManager
{
	/**
	 * Ready without any init call.
	 */
	private static final SwrveManager instance = new SwrveManager();

	private final Logger log = LoggerFactory.getLogger(SwrveManager.class);

	private final List<GameAnalytics> loggedEvents = new ArrayList<GameAnalytics>();

	private SwrveManager()
	{
	}

	public static SwrveManager getInstance()
	{
		return instance;
	}

	public void logGenericAction(String name)
	{
		record(new GenericAction(name));
	}

	public void logAction(ActionAnalytics action)
	{
		record(action);
	}

	public void logNavigationAction(NavigationActionAnalytics action)
	{
		record(action);
	}

	public void logTimingAction(TimingAnalytics action)
	{
		record(action);
	}

	public void logAdAction(AdActionAnalytics action)
	{
		record(action);
	}

	/**
	 * Returns a copy of every event recorded so far, oldest first.
	 */
	public synchronized List<GameAnalytics> getLoggedEvents()
	{
		return new ArrayList<GameAnalytics>(loggedEvents);
	}

	private synchronized void record(GameAnalytics event)
	{
		loggedEvents.add(event);
		log.info("analytics event (not sent): {}", event);
	}

	/**
	 * An action given only by its name.
	 */
	private static class GenericAction extends GameAnalytics
	{
		private final String name;

		GenericAction(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return "GenericAction{name=" + name + "}";
		}
	}
}
