/*
 * Buffers analytics events between producers and the game loop. enqueue() adds to a locked pending
 * list. Each tick() moves pending events into the ready queue, delivers up to two to the library,
 * and flushes the library queue after enough deliveries. Nothing is delivered until onReady()
 * fetches the library from AnalyticsManager, and clearAnalytics() stops delivery again.
 */
package unnamed;

import com.disneymobile.analytics.DMOAnalytics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class AnalyticsSender implements ReadinessListener
{
	private DMOAnalytics analytics = null;
	private final ArrayList<AnalyticsEvent> pendingEvents = new ArrayList<AnalyticsEvent>();
	private final Queue<AnalyticsEvent> readyEvents = new LinkedList<AnalyticsEvent>();
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Reduced by the number of events delivered; the flush happens once it drops below zero. With
	 * two events per tick it goes 8, 6, 4, 2, 0, -2, so the sixth busy tick flushes and the count
	 * resets to 10.
	 */
	private int flushCountdown = 10;

	public AnalyticsSender(AnalyticsManager m)
	{
		m.addListener(this);
	}

	@Override
	public void onReady()
	{
		// Called from AnalyticsManager.notifyListeners once the library exists, so getInstance()
		// is still set at that point.
		analytics = AnalyticsManager.getInstance().getAnalytics();
	}

	public void clearAnalytics()
	{
		analytics = null;
	}

	void tick(float dt)
	{
		if (analytics != null) {
			transferPending();
			int i = sendBatch();
			flushCountdown -= i;
			if (flushCountdown < 0) {
				log.trace("Auto-Flushing Analytics Library");
				CrashReporter.getInstance().recordEvent("Analytics_AutoFlush_Triggered");
				flushCountdown = 10;
				try {
					analytics.flushAnalyticsQueue();
				} catch (Exception e) {
					log.warn("DMO Analytics failed on flushing");
					CrashReporter.getInstance().recordException(e);
					if (DebugFlags.enabled)
						e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The lock is held only for the copy, so enqueue() callers wait briefly. readyEvents is
	 * touched only from tick().
	 */
	private void transferPending()
	{
		synchronized (pendingEvents) {
			int numEntries = pendingEvents.size();

			for (int i = 0; i < numEntries; i++) {
				AnalyticsEvent anEntry = pendingEvents.get(i);
				readyEvents.add(anEntry);
			}

			if (numEntries > 0) {
				pendingEvents.clear();
				log.trace("Number sendables transferred: " + numEntries);
			}
		}
	}

	private int sendBatch()
	{
		int numEntries = readyEvents.size();
		int ii = 0;
		if (numEntries >= 1) {
			for (int i = 0; i < numEntries; i++) {
				AnalyticsEvent ge = readyEvents.poll();
				deliverEvent(ge);
				ii++;
				// at most two events are delivered per tick
				if (i >= 1) {
					break;
				}
			}
		}
		return ii;
	}

	/**
	 * Events with a null context use the context-free library call. A library exception is
	 * recorded and the event is dropped, not retried.
	 */
	private void deliverEvent(AnalyticsEvent gae)
	{
		if (gae.eventName == null) {
			log.warn("Sendable without a name (required)");
		} else {
			try {
				if (gae.context == null) {
					log.trace("Delivering Analytics Event without context: " + gae.eventName);
					analytics.logAnalyticsEvent(gae.eventName);
				} else {
					log.trace("Delivering Analytics Event with context: " + gae.eventName + " " + gae.context.toString());
					analytics.logAnalyticsEventWithContext(gae.eventName, gae.context);
				}
			} catch (Exception e) {
				CrashReporter.getInstance().recordException(e);
				if (DebugFlags.enabled)
					e.printStackTrace();
			}
		}
	}

	public void flush()
	{
	}

	public void enqueue(AnalyticsEvent sendableEvent)
	{
		synchronized (pendingEvents) {
			if (log.isTraceEnabled()) {
				log.trace(sendableEvent.toString());
			}
			pendingEvents.add(sendableEvent);
		}
	}
}
