package com.evtetec.GameApp.Net.DisMoAnalytics;

import com.dcpi.swrvemanager.SwrveManager;
import com.dcpi.swrvemanager.analytics.ActionAnalytics;
import com.dcpi.swrvemanager.analytics.AdActionAnalytics;
import com.dcpi.swrvemanager.analytics.GameAnalytics;
import com.dcpi.swrvemanager.analytics.NavigationActionAnalytics;
import com.dcpi.swrvemanager.analytics.TimingAnalytics;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoAnalyticals;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker that owns the native analytics bridge and routes named events to SwrveManager.
 */
public class SwrveAnalytics implements I_Labor
{
	private BridgeDisMoAnalyticals										bridgeAnalyticals = null;

	private final Logger log = LoggerFactory.getLogger(getClass());


	/**
	 * Holds the first constructed instance; later constructions only log a warning until shutdown
	 * clears it.
	 */
	private static SwrveAnalytics				self;

		
	public SwrveAnalytics()
	{
		if ( self != null )
		{
			log.warn( "Warning, singleton instance already exists" );
		}
		else
		{
			self = this;
		}
	}

	
	@Override
	public void Labor_AppStartup()
	{
		// The bridge registers with native code in its constructor, so native events can arrive
		// from here on.
		bridgeAnalyticals = new BridgeDisMoAnalyticals( this );
	}


	@Override
	public void Labor_AppPause()
	{
		
	}
	

	@Override
	public void Labor_AppResume()
	{
	
	}

	
	@Override
	public void Labor_AppShutdown()
	{
		// Must follow Labor_AppStartup, since bridgeAnalyticals is only set there; native code is
		// released before the reference is dropped.
		bridgeAnalyticals.Bridge_Dispose();
		bridgeAnalyticals = null;
		
		// Clearing the static lets a later instance register itself again.
		self = null;
	}
	
	
	@Override
	public void Labor_Update(float deltaSecs)
	{
		// Implemented only to hold the contract.
	}
	

	
	// =============================================================================================
	// =============================================================================================
	// 
	// Wide-Open Public methods
	// 
	// =============================================================================================
	// =============================================================================================

	/**
	 * Logs a generic action by name
	 * 
	 * @param stringEventName
	 */
	public void logEvent(String stringEventName)
	{
		// Only null is rejected; an empty name is still sent.
		if ( stringEventName == null )
		{
			log.warn("Empty analytics event name (required)");
			return;
		}

		SwrveManager.getInstance().logGenericAction(stringEventName);

		log.trace("logEvent (without context - supplying default): " + stringEventName);
	}


	/**
	 * The JSONObject context may contain the following key/values
	 * 
	 * "game_action"
		 * * "context" - [string]
		 * * "action" - [string]
		 * * "type" - [string]
		 * * "level" - [int]
		 * * "message" - [string]
         *
	 * "user_info"
		 * * Note: takes no context value, nothing is sent
	 * 
	 * "page_view"
		 * * "location" - [string] keyword location code 
	 *  
	 * "navigation_action" 
		 * * "button_pressed" - [string] name of button pressed
		 * * "from_location"  - [string] keyword location code of the starting location
		 * * "to_location"    - [string] keyword location code of the final location
	 * 
	 * "step_timing"
		 * * "elapsed_time" - [ms int] amount of ms elapsed in the particular location or action state
		 * * "location" - [string] the keyword name of the location for which we attribute this time spent
		 * * "context" - [string] used to further define the timing operation, may be blank
	 * 
     * "ad_action"
		 * * "placement" - [string] name of the placement
		 * * "creative" - [string] the creative associated with this particular ad event
		 * * "type" - [string] interaction type
	 * 
	 * Missing keys are sent as "" or 0.
	 * 
	 * @param stringEventName
	 * @param jsonObjectEventContext
	 */
	public void logEventWithContext(String stringEventName, JSONObject jsonObjectEventContext)
	{
		if ( stringEventName == null )
		{
			log.warn("Empty analytics event name (required)");
			return;
		}

		GameAnalytics sendData = null;
		
		// compareTo == 0 is an exact, case-sensitive match; unknown names fall through and are
		// only logged.
		if ( stringEventName.compareTo("game_action") == 0 )
		{
			//- ActionAnalytics
			String context = getJSONString("context", jsonObjectEventContext);
			String action = getJSONString("action", jsonObjectEventContext);
			String type = getJSONString("type", jsonObjectEventContext);
			int level = getJSONInt("level", jsonObjectEventContext);
			String message = getJSONString("message", jsonObjectEventContext);
			
			// A missing level becomes 0; the three empty strings are always fixed.
			ActionAnalytics gameAction = new ActionAnalytics(action, type, level, "", "", "", context, message);
			SwrveManager.getInstance().logAction(gameAction);
			sendData = gameAction;
		}
		else if ( stringEventName.compareTo("user_info") == 0 )
		{
			//- don't send any info
		}
		else if ( stringEventName.compareTo("page_view") == 0 )
		{
			//- page_view
			String location = getJSONString("location", jsonObjectEventContext);
			ActionAnalytics sendGameAppPageAction = new ActionAnalytics(location);
			SwrveManager.getInstance().logAction(sendGameAppPageAction);
			sendData = sendGameAppPageAction;
		}
		else if ( stringEventName.compareTo("navigation_action") == 0 )
		{
			//- set_context_navigation_action
			String buttonPressed = getJSONString("button_pressed", jsonObjectEventContext);
			String fromLocation = getJSONString("from_location", jsonObjectEventContext);
			String toLocation = getJSONString("to_location", jsonObjectEventContext);
			NavigationActionAnalytics sendGameAppNavigationAction = new NavigationActionAnalytics(buttonPressed, fromLocation, toLocation);
			SwrveManager.getInstance().logNavigationAction(sendGameAppNavigationAction);
			sendData = sendGameAppNavigationAction;
		}
		else if ( stringEventName.compareTo("step_timing") == 0 )
		{
			//- set_context_step_timing
			String location = getJSONString("location", jsonObjectEventContext);
			int elapsedTime = getJSONInt("elapsed_time", jsonObjectEventContext);
			String context = getJSONString("context", jsonObjectEventContext);
			// The third argument is always 0.
			TimingAnalytics sendGameAppTimingAction = new TimingAnalytics( elapsedTime, context, 0, location);
			SwrveManager.getInstance().logTimingAction(sendGameAppTimingAction);
			sendData = sendGameAppTimingAction;
		}
		else if ( stringEventName.compareTo("ad_action") == 0 )
		{
			//- set_context_ad_action
			String placement = getJSONString("placement", jsonObjectEventContext);
			String creative = getJSONString("creative", jsonObjectEventContext);			
			String type = getJSONString("type", jsonObjectEventContext);
			
			// The constructor takes creative before placement, not in the order the keys are read.
			AdActionAnalytics sendAdAction = new AdActionAnalytics( creative, placement, type );
			SwrveManager.getInstance().logAdAction(sendAdAction);
			sendData = sendAdAction;
		}
		
		// Null for user_info and any unrecognised name, in which case nothing went to
		// SwrveManager.
		if ( sendData == null )
		{
			log.debug("logEventWithContext not sent for event [{}]", stringEventName);
		}

		log.trace("logEventWithContext (with context - augmented): " + stringEventName);
	}


	/**
	 * Helper to return a string value by key from an event jsonObject
	 * 
	 * @param stringKey
	 * @param jsonObjectEventContext
	 * @return
	 */
	private String getJSONString(String stringKey, JSONObject jsonObjectEventContext)
	{
		try
		{
			// A missing key throws JSONException and yields "".
			return jsonObjectEventContext.getString(stringKey);
		}
		catch (JSONException e)
		{
			// fail silent - no data sent
		}

		return "";
	}


	/**
	 * Helper to return an int value by key from an event jsonObject
	 * 
	 * @param stringKey
	 * @param jsonObjectEventContext
	 * @return
	 */
	private int getJSONInt(String stringKey, JSONObject jsonObjectEventContext)
	{
		try
		{
			// A missing key, or a value not convertible to int, yields 0.
			return jsonObjectEventContext.getInt(stringKey);
		}
		catch (JSONException e)
		{
			// fail silent - no data sent
		}
		
		return 0;
	}

}
