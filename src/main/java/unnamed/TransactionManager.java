/*
 * Splits submitted transactions by type id between two queues. Types that ItemManager supports go
 * to its active items, looked up by type id; all others go to the TransactionQueue, which runs
 * them strictly in order. onUpdate advances both queues every frame. Results that arrive later
 * through complete, onPurchaseFinished or onRestoreFinished go to the matching active item, or for
 * the fast lane to the head of the main queue. Incoming collections are changed only under their
 * own locks.
 */
package unnamed;

/**
 * Schedules transactions onto either the highlander queue or the fast-lane queue
 * and routes completion results back to them.
 */
public class TransactionManager implements TransactionListener
{
	/**
	 * complete() and the store callbacks look up a single active transaction per type id here.
	 */
	private ItemManager highlanderQueue = new ItemManager(this);
	private TransactionQueue fastLaneQueue = new TransactionQueue(this);
	final Logger log = LoggerFactory.getLogger(getClass());

	public void onUpdate(float dt)
	{
		this.highlanderQueue.update(dt);
		fastLaneQueue.update(dt);
	}

	public void checkPending()
	{
		if (!fastLaneQueue.mainQueue.isEmpty()) {
			log.warn("MIGSQueue has pending transactions");
		}
	}

	/**
	 * Resets the timer of the fast-lane queue.
	 */
	public void flushFastLane()
	{
		fastLaneQueue.timer.reset();
	}

	public void enqueueFastLane(StartupMarkerTask t)
	{
		// Adds directly to the main queue, skipping the incoming list. The task runs after items
		// already in the main queue but before any still waiting in incoming.
		synchronized (fastLaneQueue.mainQueue) {
			fastLaneQueue.mainQueue.add(t);
		}
	}

	public void setStartupMarkerActive(boolean b)
	{
		this.highlanderQueue.paused = b;
	}

	/**
	 * Submit a transaction for scheduling with the TransactionManager.
	 */
	public void submit(Transaction i)
	{
		// The type id alone chooses the queue, so every transaction of a given type goes to the
		// same queue.
		if (highlanderQueue.isSupportedType(i.getId())) {
			synchronized (highlanderQueue.incomingItems) {
				highlanderQueue.incomingItems.add(i);
			}
			if (log.isTraceEnabled()) {
				log.trace("Highlander Transaction Request: " + i.getId());
				highlanderQueue.logState();
			}
		} else {
			synchronized (fastLaneQueue.incomingQueue) {
				fastLaneQueue.incomingQueue.add(i);
			}
			if (log.isTraceEnabled()) {
				log.trace("FastLane Transaction Request: " + i.getId());
				fastLaneQueue.logState();
			}
		}
	}

	/**
	 * Marks the transaction of the given type as done.
	 */
	public void complete(int pt)
	{
		int id = pt;
		if (highlanderQueue.isSupportedType(id)) {
			synchronized (highlanderQueue.incomingItems) {
				Transaction t = highlanderQueue.activeItems.get(id);
				if (t == null) {
					log.warn("Inconsistent transaction state for response received");
				} else {
					log.trace("Marking highlander transaction done: " + t.getId());
					// Always reports a normal response, with aborted set to false.
					t.onResponseReceived(false);
				}
			}
		} else {
			synchronized (fastLaneQueue.mainQueue) {
				// Only the head of the fast lane can be completed. A response whose id does not
				// match the head is logged and dropped.
				Transaction t = fastLaneQueue.mainQueue.peek();
				if (t == null || t.getId() != id) {
					log.warn("Inconsistent transaction state for response received");
				} else {
					log.trace("Marking fastlane transaction done: " + t.getId());
					t.onResponseReceived(false);
				}
			}
		}
	}

	@Override
	public void onRestoreFinished(boolean success, String[] values)
	{
		// Type 63 is handled as the restore task, as the casts show. If the highlander queue
		// supports it, the active task gets the values; otherwise the fast-lane head is treated as
		// that task.
		if (highlanderQueue.isSupportedType(63)) {
			synchronized (highlanderQueue.activeItems) {
				StoreRestoreTask tx = null;
				try {
					// A missing or wrongly typed task throws inside the try, and the exception is
					// only printed.
					tx = (StoreRestoreTask) highlanderQueue.activeItems.get(63);
					tx.setResult(success, values);
					tx.onResponseReceived(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			StoreRestoreTask tx1;
			synchronized (fastLaneQueue.mainQueue) {
				tx1 = (StoreRestoreTask) fastLaneQueue.mainQueue.peek();
				if (tx1 == null) {
					log.error("Bad transaction state");
				} else {
					tx1.setResult(success, values);
					tx1.onResponseReceived(false);
				}
			}
		}

	}

	@Override
	public void onPurchaseFinished(boolean success, boolean completed, String itemId)
	{
		// Same routing as restores, using type 62 for purchases; a missing task is logged instead
		// of throwing.
		if (highlanderQueue.isSupportedType(62)) {
			synchronized (highlanderQueue.activeItems) {
				StorePurchaseTask tx;
				tx = (StorePurchaseTask) highlanderQueue.activeItems.get(62);
				if (tx == null) {
					log.error("Bad transaction state");
				} else {
					tx.setResult(success, completed, itemId);
					tx.onResponseReceived(false);
				}
			}
		} else {
			synchronized (fastLaneQueue.mainQueue) {
				StorePurchaseTask tx;
				tx = (StorePurchaseTask) fastLaneQueue.mainQueue.peek();
				if (tx == null) {
					log.error("Bad transaction state");
				} else {
					tx.setResult(success, completed, itemId);
					tx.onResponseReceived(false);
				}
			}
		}
	}
}
