package unnamed;

/**
 * Simple mechanism to monitor clean up
 *
 */
public interface Cleanable {
	/**
	 * NestLevelTracker polls this about every 1.23 s while the ticket is still registered.
	 */
	public boolean isCleanedUp();
}
