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
	 * Set the active flag of the transaction.
	 * @param yesNo : new value of the flag
	 */
	void setActive(boolean yesNo);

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
