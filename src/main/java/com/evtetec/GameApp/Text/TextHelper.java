/*
 * Exposes localized text lookup through one static method backed by an instance stored in a static
 * field. The constructor registers the instance and builds the bridge that answers lookups;
 * Labor_AppShutdown clears the registration, and the other lifecycle hooks do nothing. So
 * GetLocalizedText only works between construction and shutdown; calling it before construction or
 * after shutdown dereferences a null field and throws NullPointerException.
 */
package com.evtetec.GameApp.Text;

import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.Text.BridgeTextL18Ning;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//================================================================================================================================================================
//================================================================================================================================================================
/** An interfacing class to the Core Game text system for localized text. */
public class TextHelper implements I_Labor
	{
	// Constants
	//----------------------------------------------
	
	// Members
	//----------------------------------------------
	private Logger					log				= LoggerFactory.getLogger(getClass());
		
	/**
	 * Holds the most recently constructed instance, which is the one every static lookup goes
	 * through.
	 */
	private static TextHelper		self;

	private final BridgeTextL18Ning	bridgeText;

	// Statics
	//----------------------------------------------

	// Accessors
	//----------------------------------------------
	//----------------------------------------------

	// Constructors and Finalizers
	//----------------------------------------------
	/** Singleton Constructor**/
	public TextHelper()
	{	super();
		// A second construction is only logged; it still replaces the registered instance, so
		// lookups then use the newer bridge.
		if (self != null)
			log.warn("Duplicated Singleton");
		// Encapsulate the JNI Bridge to the Game Core Library
		self		= this;
		bridgeText	= new BridgeTextL18Ning();
	}

	// Update
	//----------------------------------------------

	// Utils
	//----------------------------------------------
	
	// I_Labor
	//----------------------------------------------
	@Override
	public void Labor_AppStartup()
	{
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
	public void Labor_Update(float fElapsedTimeSec)
	{
	}
	
	/**
	 * After this, GetLocalizedText throws until a new instance is constructed.
	 */
	@Override
	public void Labor_AppShutdown()
	{	self = null;
	}


	// STATIC UTIL FUNCTIONS
 //--------------------------------
	
	public static final String GetLocalizedText(String strKey)
		{	return self.bridgeText.GetLocalizedText(strKey);
		}

	
	};
//================================================================================================================================================================
//================================================================================================================================================================
