package com.evtetec.GameApp.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accumulates seconds for one operation. It warns at 5 s and then at every further whole second,
 * unless it was built to warn only once.
 */
public class LongOpWarningTracker
	{
	// Constants
	//------------------------------------------------------
	private static final float
		WARNING_TIME_THRESHOLD		= 5.0f,
		WARNING_TIME_INCREASE		= 1.0f;
	
	// Members
	//------------------------------------------------------
	private final String
		strParentName;
	private final boolean
		warnOnce;
	private boolean
		didWarn				= false;
	private float
		tymElapsed			= 0;
	/**
	 * This is the elapsed time at which the next warning fires. Reset moves it back to the
	 * threshold.
	 */
	private float
		tymNextWarn			= WARNING_TIME_THRESHOLD;
	
	// Statics
	//------------------------------------------------------
	
	// Accessors
	//------------------------------------------------------
	
	// Constructors and Finalizers
	//------------------------------------------------------
	public LongOpWarningTracker(String strOwnerName, boolean onlyWarnOnce)
	{	strParentName	= strOwnerName;
		warnOnce		= onlyWarnOnce;
	}
	
	// Update
	//------------------------------------------------------
	public void Reset()
	{	// optionally complain about a past unacceptable timing metric on a previous run
		// Uses a strict greater-than, so exactly 5.0 s is not reported.
		if (tymElapsed > WARNING_TIME_THRESHOLD)
			log.warn("Previous operation elapsed time: " + tymElapsed + " seconds for Owner: " + strParentName);
		// Now reset to neutral
		tymElapsed		= 0;
		didWarn			= false;
		tymNextWarn		= WARNING_TIME_THRESHOLD;
		return;
	}
	
	/** Call every update with the number of seconds elapsed since the last update.  Will trigger a warning if too much time has
	 * elapsed.
	 * @return true: if a warning was triggered; false: no warning issued. */
	public boolean Update(float fElapsedTimeSec)
	{	tymElapsed		+= fElapsedTimeSec;
		
		// For example, with 0.5 s steps and warnOnce false, warnings fire at 5.0, 6.0 and 7.0
		// seconds.
		if (tymElapsed < tymNextWarn) return false; // Not time yet
		
		// detected buzzer
		if (warnOnce && didWarn) return false; // Already warned - so don't do again
		log.warn("Long Operation detected: " + tymElapsed + " seconds for Owner: " + strParentName);
		didWarn		= true;
		// The target advances by only 1 s per warning. After a large jump, such as elapsed
		// reaching 8 s, every following update warns until the target catches up.
		tymNextWarn += WARNING_TIME_INCREASE;
		return true;
	}
	
	// Utils
	//------------------------------------------------------
	public float GetElapsed()
		{	return tymElapsed;
		}
	

	/** Operation-finished reporting at the trace level.  Only provides a trace message if tracing is enabled for this class. */
	public void Report(String strOptionalAppendMessage)
			{	if (log.isTraceEnabled() == false) return;
				// A null message only drops the suffix. Elapsed time is printed to two decimals.
				if (strOptionalAppendMessage != null)
					log.trace( String.format("Operation Elapsed: %.2f - %s", tymElapsed, strOptionalAppendMessage) );
				else
					log.trace( String.format("Operation Elapsed: %.2f", tymElapsed) );
				return;
			}
	
	// Housekeeping
	//------------------------------------------------------	
	private final Logger	log						= LoggerFactory.getLogger(getClass());
	};
