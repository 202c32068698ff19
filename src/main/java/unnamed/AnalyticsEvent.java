/*
 * Pairs an event name with its JSON context so AnalyticsManager can queue it and AnalyticsSender
 * can deliver it later. toString prints the context indented four spaces for trace logs.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent
{
	public final String eventName;
	public final JSONObject context;

	public AnalyticsEvent(String strEvent, JSONObject e)
	{
		eventName = strEvent;
		context = e;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("\n~~ SendableEntry: Begin ~~");
		result.append("\n  strEventName=").append(eventName);
		result.append("\n  jsonContext=");
		// If pretty-printing throws JSONException, the exception is swallowed and the context
		// label is left empty.
		try {
			result.append(context.toString(4));
		} catch (JSONException e) {
		}
		result.append("\n~~ SendableEntry: Ended ~~");
		return result.toString();
	}
}
