/*
 * Stand-in for the Swrve analytics wrapper (com.dcpi.swrvemanager), outside code that is not served
 * on Maven Central. The event is never sent; it only keeps the values it was built with.
 */
package com.dcpi.swrvemanager.analytics;

public class ActionAnalytics extends GameAnalytics
{
	private final String action;
	private final String type;
	private final int level;
	// Three further values; the only caller always passes "" for them.
	private final String extra1;
	private final String extra2;
	private final String extra3;
	private final String context;
	private final String message;

	/**
	 * An action given only by name (the caller passes a page location); the other values are
	 * "" and 0.
	 */
	public ActionAnalytics(String action)
	{
		this(action, "", 0, "", "", "", "", "");
	}

	public ActionAnalytics(String action, String type, int level, String extra1, String extra2, String extra3, String context, String message)
	{
		this.action = action;
		this.type = type;
		this.level = level;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra3 = extra3;
		this.context = context;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return "ActionAnalytics{action=" + action + ", type=" + type + ", level=" + level
				+ ", extra1=" + extra1 + ", extra2=" + extra2 + ", extra3=" + extra3
				+ ", context=" + context + ", message=" + message + "}";
	}
}
