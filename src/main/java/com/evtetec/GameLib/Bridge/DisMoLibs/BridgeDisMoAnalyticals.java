package com.evtetec.GameLib.Bridge.DisMoLibs;

import android.os.Bundle;

import com.evtetec.GameApp.Net.DisMoAnalytics.SwrveAnalytics;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Iterator;

/**
 * Native bridge that forwards analytics events to SwrveAnalytics
 */
public class BridgeDisMoAnalyticals implements I_BridgeDisposal
{
	/**
	 * Receives every event the native layer forwards.
	 */
	private final SwrveAnalytics			ownerAnalyticals;
	
	private final Logger log = LoggerFactory.getLogger(getClass());
		

	public BridgeDisMoAnalyticals(SwrveAnalytics owner)
	{
		super();
		
		ownerAnalyticals = owner;
		
		// Native registration happens during construction; each instance needs a matching
		// Bridge_Dispose.
		jniBridgeInit();
	}

	
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}

	
	
	// =============================================================================================
	// =============================================================================================
	// 
	// JNI-Android Bridging methods
	// 
	// These methods are called from the native layer
	// 
	// =============================================================================================
	// =============================================================================================

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
	
	/**
	 * Forwards an event name to the owner
	 * 
	 * @param stringEventName
	 */
	private void jniLogEvent(String stringEventName)
	{
		// Private, yet reached from native code through JNI.
		ownerAnalyticals.logEvent(stringEventName);
	}


	/**
	 * Copies the bundle's key/values into a JSONObject and forwards it with the event name
	 * (see SwrveAnalytics.logEventWithContext for the known keys)
     *  
     * @param stringEventName
     * @param bundleContext
	 */
	private void jniLogEventWithContext(String stringEventName, Bundle bundleContext)
	{
		JSONObject jsonEventContext = new JSONObject();

		Iterator<String> iterator = bundleContext.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			Object value = bundleContext.get(key);
				
			// put throws for NaN or infinite numbers; that key is skipped and the rest are
			// still copied.
			try
			{
				jsonEventContext.put(key, value);
			}
			catch (JSONException e)
			{
				log.warn("Skipped analytics context key " + key + " for event " + stringEventName, e);
			}
		}
		
		// Forwarded even when a key was skipped, so that key arrives missing and reads as ""
		// or 0.
		ownerAnalyticals.logEventWithContext(stringEventName, jsonEventContext);
	}

}
