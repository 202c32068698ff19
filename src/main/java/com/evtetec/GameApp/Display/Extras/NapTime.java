/*
 * Paces a per-frame loop toward a 16 ms step by sleeping off whatever time is left. Each Update
 * measures the time since the previous call with uptimeMillis and caps it at 45 ms. It then runs
 * that time through two stacked averages and sleeps for the target minus the truncated smoothed
 * average. It yields instead when the average is over the target. The first call after
 * construction or Reset only re-seeds the clock and averages, then returns without sleeping. It is
 * meant to be called once per frame from the thread being paced.
 */
package com.evtetec.GameApp.Display.Extras;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NapTime
	{
	private static final boolean	ENABLE_NAPTIME =		true;
	
	/**
	 * Integer division makes this 16, not 16.67, so pacing aims slightly faster than 60 steps per
	 * second.
	 */
	private static final long		TARGET_TIMESTEP_MS =	(1000 / 60);	//	16
	private static final float		SPEED_LIMIT_60FPS_DT =	1f / 60f;
	@SuppressWarnings("unused")
	private static final float		SPEED_LIMIT_30FPS_DT =	1f / 30f;
	@SuppressWarnings("unused")
	private static final float		SPEED_LIMIT_15FPS_DT =	1f / 15f;
	@SuppressWarnings("unused")
	private static final float		SPEED_LIMIT_02FPS_DT =	1f / 2f;
	
	private static final long		OBNOXIOUS_MILLIS =		45;			// Largest frame delta fed into the moving average
	
	private static final boolean	ENABLE_SMOOTHING = 		true;
	private static final float		SMOOTHING_PERIOD =  	10f; 
	private static final float		SMOOTHING_FACTOR = 		1f / SMOOTHING_PERIOD;
	
	
	private static final boolean	FORCE_MIN_SLEEP =		true;
	private static final long		NAPTIME_SLEEP_MINIMUM = 2;	// below this we yield before sleeping
	private static final long		NAPTIME_SLEEP_THRESHOLD = NAPTIME_SLEEP_MINIMUM;
	
	private boolean					needInit =						true;
	private long					tymPrevUpdate =					0;
	private long					avgDeltaFromMovingAverage =		TARGET_TIMESTEP_MS;
	private float					movingAverageMillis =			TARGET_TIMESTEP_MS;
	private float					smoothedAverageMillis =			TARGET_TIMESTEP_MS;
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	// ##################################################################################################

	public NapTime()
		{
		// Nothing here
		}
	
	public void Reset()
		{
		needInit = true;
		}
	
	public void Update()
		{
		if (needInit)
			{
			needInit = false;
			Init();
			return;
			}
		
		long tymCurrentUpdate = SystemClock.uptimeMillis();
		long deltaMillis = tymCurrentUpdate - tymPrevUpdate;
		
		// A long stall, such as after a resume, counts as only 45 ms, so one bad frame cannot pull
		// the averages far off.
		if (deltaMillis > OBNOXIOUS_MILLIS)
			{
			deltaMillis = OBNOXIOUS_MILLIS;
			}

		CalcMovingAverage(deltaMillis);
		// This is stamped before sleeping, so the next delta covers this sleep plus the next
		// frame's work.
		tymPrevUpdate = tymCurrentUpdate;
		
		// If we are running too slow, don't sleep, just exit
		if (avgDeltaFromMovingAverage > TARGET_TIMESTEP_MS)
			{
			Thread.yield();	// give other threads a chance
			return;
			}
		
		// How long to sleep?

		long sleepMillis = TARGET_TIMESTEP_MS - avgDeltaFromMovingAverage;

		// YAWNING...
			
		if (sleepMillis < NAPTIME_SLEEP_MINIMUM)
			{
			// When the remaining time is under 2 ms, the thread yields first and then still sleeps
			// for that short time, which may be 0.
			Thread.yield();	// still give other threads a chance
			}
		
		try
			{
			Thread.sleep(sleepMillis);
			} 
		catch (InterruptedException e)
			{
			// Ignore being interrupted
			}
		}

	// ##################################################################################################
	
	private void Init()
		{
		tymPrevUpdate = SystemClock.uptimeMillis();
		avgDeltaFromMovingAverage =	TARGET_TIMESTEP_MS;
		movingAverageMillis =		TARGET_TIMESTEP_MS;
		smoothedAverageMillis =		TARGET_TIMESTEP_MS;	
		}
	
	// ##################################################################################################
	
	private void CalcMovingAverage(long currentMillis)
		{
		// First stage: m = (9m + delta) / 10. Starting at 16 with a delta of 26 ms gives m = (144
		// + 26) / 10 = 17.0.
		movingAverageMillis *= (SMOOTHING_PERIOD - 1f); 
		movingAverageMillis += currentMillis;
		movingAverageMillis /= SMOOTHING_PERIOD;

		// Tedious implementation of smoothed moving average
		smoothedAverageMillis += SMOOTHING_FACTOR * (movingAverageMillis - smoothedAverageMillis);
		// Second stage moves a tenth of the way toward m: 16 + 0.1 × (17.0 − 16) = 16.1, truncated
		// to 16, so sleep = 16 − 16 = 0.
		avgDeltaFromMovingAverage = (long) smoothedAverageMillis;
		}
	
	// ##################################################################################################

	}
