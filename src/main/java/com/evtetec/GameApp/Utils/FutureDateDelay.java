package com.evtetec.GameApp.Utils;

/**
 * Tracks a wall-clock target in epoch milliseconds. It trips only once the current time is
 * strictly after the target.
 */
public class FutureDateDelay
	{	
	// Constants
	//........................................................................................
	private final static long
		DFLT_INTERVAL_BASE					= (1000 * 60 * 60 * 5); 	// 5 hours in milliseconds
	/**
	 * With the defaults, AutoInterval places the target between 5 and 7 hours ahead: 18,000,000 ms
	 * plus less than 7,200,000 ms.
	 */
	private final static long
		DFLT_INTERVAL_VARY					= (1000 * 60 * 60 * 2); 	// Add a random spread of this many milliseconds above the base
	
	// Members
	//........................................................................................
	private long
		tymMillisBase			= DFLT_INTERVAL_BASE,
		tymMillsVary			= DFLT_INTERVAL_VARY,

		tymDateNextSync				= 0; // Set up to execute immediately, otherwise this must be explicitly set, or auto-delay must be called for the first interval time

	// Statics
	//........................................................................................

	// Accessors
	//........................................................................................
	public boolean HaveExceededTargetDate()
	{	return (System.currentTimeMillis() > tymDateNextSync);
	}

	/** Times less than 'now' will allow an immediate trip of the target date. */
	public void SetNextDateExplicit(long tymNextDateExplicit)
	{	tymDateNextSync	= tymNextDateExplicit; // allow explicit setting from external source
	}

	// Constructors and Finalizers
	//........................................................................................
	public FutureDateDelay()
	{
	}

	/**
	 * Both values are in milliseconds. A negative variance would make the delay shorter than the
	 * base.
	 */
	public FutureDateDelay(long msWorkTargetPerInterval, long msWorkTargetIntervalTimeVariance)
	{	tymMillisBase	= msWorkTargetPerInterval;
		tymMillsVary	= msWorkTargetIntervalTimeVariance;
	}

	// Edits
	//........................................................................................
	/** Sets the target date to now plus the given delay in milliseconds. */
	public void SetNextDateNowPlusDelay(long msWhenToExecuteAheadOfNow)
	{
		tymDateNextSync = (System.currentTimeMillis() + msWhenToExecuteAheadOfNow) ;
	}

	/** Returns the current target date (or 0) */
	public long GetTargetDate()
	{	return tymDateNextSync;
	}

	// Configuration Related
	//........................................................................................
	public void ConfigureInterval(long intervalTimeBase, long intervalTimeVariance)
	{
		// New values affect only the next AutoInterval call. The current target date is left
		// unchanged.
		tymMillisBase = intervalTimeBase;
		tymMillsVary = intervalTimeVariance;
	}

	public void ResetIntervalToDefaults()
	{
		tymMillisBase = DFLT_INTERVAL_BASE;
		tymMillsVary = DFLT_INTERVAL_VARY;
	}
	
	/** Sets the target date to now plus the base interval and a random part of the variance. */
	public void AutoInterval()
	{
		// Math.random is in [0,1), so the delay falls in [base, base + vary). For example, with
		// the defaults and a random value of 0.5, the delay is 18,000,000 + 3,600,000 = 21,600,000
		// ms, which is 6 hours.
		long
			msWhenToExecuteAheadOfNow	= CalcDelayInterval();
		tymDateNextSync = (System.currentTimeMillis() + msWhenToExecuteAheadOfNow) ;
	}

	// Utils
	//........................................................................................

	// Utils - Calculators
	//........................................................................................
	/** Base interval plus a random part of the variance.  The variance helps spread the target dates over a longer time-scale. */
	private long CalcDelayInterval()
	{	return tymMillisBase + (long) (tymMillsVary * (float) Math.random() );
	}

	// Housekeeping
	//........................................................................................

	}
