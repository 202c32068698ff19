package unnamed;

/**
 * A unit of work processed by the TransactionManager over one or more update cycles.
 */
public interface Transaction
{
	/**
	 * Get the id of this transaction type
	 */
	int getId();

	/**
	 * Tells the transaction that its response has arrived.
	 * @param aborted : true when the response is an abort
	 */
	void onResponseReceived(boolean aborted);

	/**
	 * Update the transaction logic.
	 * @param dt : time delta
	 * @return true if the transaction is done, false if not done. A done
	 *              transaction is removed from its queue.
	 */
	boolean update(float dt);

	/**
	 * Called after the transaction has been removed from its queue.
	 */
	void finish();
}//interface Transaction
