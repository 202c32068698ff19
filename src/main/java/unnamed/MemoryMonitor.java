/*
 * A laborer that logs heap figures from Runtime at start, stop and suspend, and again roughly
 * every 61 seconds of accumulated update time. Figures are logged only in debug builds, though the
 * countdown runs regardless.
 */
package unnamed;

/**
 * <p>Memory Usage Monitor</p>
 * 
 *
 */
public class MemoryMonitor implements Laborer {

	/** Flag indicating the the monitor is active*/
	private static final boolean enabled = BuildFlavor.DEBUG ;
	
	/**
	 * Seconds left until the next periodic log, counted down by each update's dts.
	 */
	private float remainingSeconds ;
	private final Logger logger = LoggerFactory.getLogger(getClass()) ;
	
	public MemoryMonitor() {
		remainingSeconds = 61 ;
	}
	
	@Override
	public void start() {
		logMemoryUsage() ;
	}

	@Override
	public void update(float dts) {
		remainingSeconds = remainingSeconds - dts;
		// Example: with 66 ms passes the counter drops below zero after about 925 updates, then
		// resets to 61 and discards the overshoot.
		if ( remainingSeconds < 0 ) {
			remainingSeconds = 61 ;
			logMemoryUsage() ;
		}
	}

	@Override
	public void stop() {
		logMemoryUsage() ;
	}

	/**
	 * <p>Log current memory usage</p>
	 */
	private void logMemoryUsage() {
		if ( enabled ) {
			Runtime rt = Runtime.getRuntime() ;
			long maxMemory = rt.maxMemory() ;
			long totalMemory = rt.totalMemory() ;
			long availableMemory = rt.freeMemory() ;
		
			// Used is total heap minus free heap; Max is the ceiling the heap may grow to.
			logger.trace(String.format(
					"Memory levels - Max: %,d  Used:  %,d  Free: %,d",
					maxMemory, totalMemory - availableMemory, availableMemory));
		}
	}

	
	@Override
	public void suspend() {
		logMemoryUsage() ;
	}

	
	@Override
	public void resume() {
		
	}

}
