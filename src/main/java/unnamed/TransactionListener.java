package unnamed;

/**
 * TransactionManager routes restore results to a StoreRestoreTask and purchase results to a
 * StorePurchaseTask.
 */
public interface TransactionListener
{
	public void onRestoreFinished(boolean success, String[] values);

	public void onPurchaseFinished(boolean success, boolean completed, String itemId);
}
