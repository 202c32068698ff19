/*
 * Holds a logger; initialize, called from DebugHelper.initBootstrap, does no work.
 */
package unnamed;

/**
 * <p>Startup task</p>
 * 
 *
 */
public class StartupTask {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public StartupTask() {
		
	}
	
	public void initialize() {

		
	}
}
