package unnamed;

/**
 * TransactionManager routes string results to a StoreRestoreTask and flag results to a
 * StorePurchaseTask.
 */
public interface TransactionListener
{
	public void onStringsResult(boolean success, String[] values);

	public void onFlagsResult(boolean success, boolean completed, String failureReason);
}
