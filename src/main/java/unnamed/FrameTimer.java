package unnamed;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple frame timer to clamp the frame rate
 * 
 */

public class FrameTimer {
	private boolean first = true;
	private long lastTime = 0;
	// target milliseconds per frame
	private long averageStep = 16;
	private float smoothedStep = 16.0f;
	private float smoothedAverage = 16.0f;

	private final Logger LOG = LoggerFactory.getLogger(this.getClass());

	/**
	 * Reset the first frame tracking the next throttle call will result in no action (timer starts over)
	 */
	public void reset()
	{
		first = true;
	}
	
	/**
	 * The first call after reset only records the start time. Later calls aim for 16 ms per frame.
	 */
	public void throttle()
	{
		if(first)
		{
			first = false;
			
			restart();
		}
		else
		{
			long time = SystemClock.uptimeMillis();
			// clamp time step at 45 ms
			long deltaTime = Math.min(time - lastTime, 45);

			if(LOG.isTraceEnabled() && DebugFlags.logTiming)
			{
				LOG.trace("Actual MS/timestep: " + deltaTime);
			}

			updateAverages(deltaTime);

			lastTime = time;
			
			if (averageStep > 16)
			{
				Thread.yield();
			}
			else
			{
				// napTime ranges from 0 to 16. Below 2 ms the thread yields and then still sleeps.
				long napTime = 16 - averageStep;

				if ( LOG.isTraceEnabled() && DebugFlags.logTiming)
				{
					LOG.trace("MovingAverage MS/timestep: " + averageStep + "\nMovingAverage NapTime: " + napTime);
				}

				if (napTime < 2)
				{
					Thread.yield();
				}

				try
				{
					// Interruption is swallowed, and the interrupt flag stays cleared.
					Thread.sleep(napTime);
				}
				catch (InterruptedException e)
				{}
			}
			
		}
	}
	
	private void restart()
	{
		lastTime = SystemClock.uptimeMillis();
		averageStep = 16;
		smoothedStep = 16.0f;
		smoothedAverage = 16.0f;
	}
	
	private void updateAverages(long actual)
	{
	    // These are two chained 10% smoothers. From 16/16 with a 26 ms step: smoothedStep 17.0,
	    // smoothedAverage 16.1, and averageStep truncates to 16.
	    smoothedStep = (actual + smoothedStep*9) / 10.0f;
	    smoothedAverage = smoothedAverage + (smoothedStep - smoothedAverage)*0.1f;
	    averageStep = (long)smoothedAverage;
	}
}
