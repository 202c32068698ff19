/*
 * Runs two startup aids: initBootstrap creates a StartupTask and calls its initialize, and
 * waitForDebugger, when the WAIT_FOR_DEBUGGER flag is set, logs a banner and blocks the calling
 * thread ten seconds.
 */
package unnamed;

/**
 * <p>Debug Helper</p>
 * 
 *
 */
public class DebugHelper {

	private static StartupTask bootstrap ;
	private static final Logger logger = LoggerFactory.getLogger(DebugHelper.class);
	
	/**
	 * <p>Initialize startup bootstrapper</p>
	 */
	public static final void initBootstrap() {
		bootstrap = new StartupTask() ;
		bootstrap.initialize() ;
	}
	
	/**
	 * <p>Wait for the debugger to attach</p>
	 */
	public static final void waitForDebugger()
    {
        if( BuildFlavor.WAIT_FOR_DEBUGGER ) {
        	try {
	        	logger.debug("\n####\n####\n" +
	        	"  Please Stand By ... Hanging 10 for debugger\n" +
	        	"  (re)Enable native breakpoints now\n" +
	        		"####\n####\n");

	        	// An interrupt ends the wait early; the exception is swallowed and the method
	        	// returns normally.
	        	Thread.sleep(10000);
        	} catch ( InterruptedException e ) {
        		
        	}
        }
    }

}
