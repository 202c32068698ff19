/*
 * Four lifecycle calls shared by hosts such as LaborManager.
 */
package unnamed;

/**
 * <p>Common Lifecycle
 *
 *
 */
public interface LaborLifecycle {
	public void start() ;
	public void stop() ;
	public void suspend() ;
	public void resume() ;
	
}
