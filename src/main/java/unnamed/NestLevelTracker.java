/*
 * Counts open nested sessions and shows the first NestHandler when the count rises from zero,
 * hiding it when the count returns to zero. update periodically checks the pending tickets and
 * warns when none reports being cleaned up. register, unregister and update all lock
 * pendingClaims, so show and hide run under that lock.
 */
package unnamed;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal tracker for BoBo nest levels.
 */
public class NestLevelTracker implements Laborer{
	/**
	 * Holds the most recently built tracker; it is null before construction and after stop.
	 */
	private static NestLevelTracker instance;
	
	private ArrayList<NestHandler> handlers;
	
	private ArrayList<Cleanable> pendingClaims;
	
	private float idleTimer = 1.23f;
	
	private Logger LOG;
	
	public NestLevelTracker()
	{
		handlers = new ArrayList<NestHandler>();
		pendingClaims = new ArrayList<Cleanable>();
		
		LOG = LoggerFactory.getLogger(this.getClass());
		
		if (instance != null)
		{
			LOG.warn("Duplicate allocation unnecessary");
		}
		
		instance = this;
	}
	
	public static NestLevelTracker getInstance()
	{
		return instance;
	}

	private void showOuterNest()
	{
		LOG.trace("Outer nest level - Showing");
		if (handlers.size() < 1)
		{
			LOG.trace("No BoBo handlers available");
		}
		else
		{
			handlers.get(0).show();
		}
	}	

	private void hideOuterNest()
	{
		LOG.trace("Outer nest level - Hiding");	
		if (handlers.size() < 1)
		{
			LOG.trace("No BoBo handlers available");
		}
		else
		{
			handlers.get(0).hide();
		}
	}	
	
	public int register(Cleanable ticket)
	{
		synchronized (pendingClaims) {
			pendingClaims.add(ticket);
			// Each registration restarts the 1.23-second countdown.
			idleTimer = 1.23f;
			int nestLevelCount = pendingClaims.size();
			if (nestLevelCount == 1)
			{
				showOuterNest();
			}
			
			return nestLevelCount;
		}
	}
	
	public int unregister(Cleanable ticket)
	{
		synchronized (pendingClaims) {
			// Removes the first equal ticket. An unknown ticket changes nothing, but it still
			// hides the nest if the count is 0.
			pendingClaims.remove(ticket);
			int nestLevelCount = pendingClaims.size();
			if (nestLevelCount == 0)
			{
				hideOuterNest();
			}
			
			return nestLevelCount;
		}
	}
	
	@Override
	public void start() {
	}

	@Override
	public void stop() {
		instance = null;
	}

	@Override
	public void suspend() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void update(float deltaTimeInSeconds) {
		synchronized (pendingClaims) {
			int numberOfNestedSessions = pendingClaims.size();
			if (numberOfNestedSessions < 1)
			{
				return;
			}
			// With 0.5-second steps the timer goes 1.23, 0.73, 0.23, -0.27, so the check runs on
			// the third update and then resets.
			idleTimer -= deltaTimeInSeconds;
			if (idleTimer >= 0.0f)
			{
				return;
			}
			
			idleTimer = 1.23f;
			
			boolean anyCleanedUp = false;
			for (int i = 0; i < numberOfNestedSessions; ++i)
			{
				Cleanable observer = pendingClaims.get(i);
				if (observer.isCleanedUp())
				{
					anyCleanedUp = true;
					break;
				}
			}
			
			// A single cleaned-up ticket is enough to skip the warning.
			if (anyCleanedUp)
			{
				return;
			}
			
			//Someone missed the cleanup call
			LOG.warn("Somebody did not clean up properly");
		}
	}

}
