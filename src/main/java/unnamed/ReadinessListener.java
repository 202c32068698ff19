package unnamed;

/**
 * Notified once the analytics library is ready.
 */
public interface ReadinessListener
{
	/**
	 * Called from AnalyticsManager.update() once the library has been created. This happens at
	 * most once per manager.
	 */
	public void onReady();
}
