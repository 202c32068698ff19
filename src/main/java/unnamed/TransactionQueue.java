package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Fast-lane queue: incoming transactions are moved to the main queue and
 * processed in order on each update.
 */
class TransactionQueue
{
	final TransactionManager owner;

	/**
	 * Main list of transaction items destined to be processed
	 */
	final Queue<Transaction> mainQueue;

	/**
	 * Transactions submitted since the last update
	 */
	final ArrayList<Transaction> incomingQueue;

	final OperationTimer timer;

	TransactionQueue(TransactionManager m)
	{
		owner = m;
		mainQueue = new LinkedList<Transaction>();
		incomingQueue = new ArrayList<Transaction>();
		timer = new OperationTimer(getClass().getSimpleName(), false);
	}

	public void update(float dt)
	{
		// The lock order is mainQueue and then incomingQueue. Nesting these locks the other way
		// elsewhere could deadlock against this update.
		synchronized (mainQueue) {

			// Copy over incoming items into main queue
			moveIncoming();

			boolean taskProcessed = this.processMain(dt);
			if (taskProcessed) {
				if (owner.log.isTraceEnabled())
					logState();
			}
		}
	}

	private void moveIncoming()
	{
		synchronized (incomingQueue) {
			int numEntries = incomingQueue.size();

			for (int i = 0; i < numEntries; i++) {
				Transaction ti = incomingQueue.get(i);
				mainQueue.add(ti);
			}
			if (numEntries > 0) {
				incomingQueue.clear();
			}
		}
	}

	/**
	 * Processes the main queue in order until a transaction is not done.
	 *
	 * @param  dt
	 * 
	 * @return true if at least one transaction was completed */
	private boolean processMain(float dt)
	{
		boolean result = false;
		// A warning fires at 10 or more entries. The loop yields after the item at index 10, so at
		// most 11 transactions finish per update.
		final int MAX = 10;
		int numEntries = mainQueue.size();
		if (numEntries >= 1) {
			if (numEntries >= MAX) {
				owner.log.warn("MIGSQueue backlogged. Count: " + numEntries);
			}

			// The size is read once before the loop, so transactions added by finish() wait until
			// the next update.
			for (int i = 0; i < numEntries; i++) {
				// The timer is ticked with the full dt once per item checked. It is reset whenever
				// a transaction finishes, so it measures how long the current head has been
				// pending.
				if (timer.tick(dt)) {
					if (owner.log.isTraceEnabled())
						logState();
				}
				// Peek at the next item; it is only removed once it is done
				Transaction t = mainQueue.peek();
				// A transaction that is not done blocks every transaction behind it until it
				// reports done.
				boolean done = t.update(dt);
				if (!done) {
					break;
				} else {
					if (owner.log.isTraceEnabled())
						owner.log.trace("Popping Transaction Type: " + t.getId());
					// The transaction is removed before finish(), as the Transaction contract
					// requires.
					mainQueue.remove(t);
					t.finish();
					timer.reset();


					result = true;

					if (i >= MAX) {
						owner.log.trace("Taking a breather and yielding to others");
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	final void logState()
	{
		if (owner.log.isTraceEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("MIGSQueue Info: \n");
			int numThings;
			synchronized (incomingQueue) {
				numThings = incomingQueue.size();
				sb.append("FastLane Incoming Count: " + numThings + "\n");
				sb.append("FastLane Incoming Ordered ID:{ ");
				boolean first = true;
				for (int i = 0; i < numThings; i++) {
					Transaction t = incomingQueue.get(i);
					if (first) {
						sb.append(t.getId());
						first = false;
					} else {
						sb.append(", " + t.getId());
					}
				}
				sb.append(" }\n");
			}

			synchronized (mainQueue) {
				numThings = mainQueue.size();
				sb.append("FastLane Main Count: " + numThings + "\n");
				sb.append("FastLane Main Ordered ID:{ ");
				boolean first = true;

				final Iterator<Transaction> it = mainQueue.iterator();
				while (it.hasNext()) {
					Transaction t = it.next();
					if (first) {
						sb.append(t.getId());
						first = false;
					} else {
						sb.append(", " + t.getId());
					}
				}

				sb.append(" }");
			}
			owner.log.trace(sb.toString());
		}
	}
}
