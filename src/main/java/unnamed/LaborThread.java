/*
 * Worker thread of a LaborManager: while the owner's workerRunning flag is set, it passes the
 * seconds since the previous pass to each updating laborer, then sleeps to aim for one pass every
 * 66 milliseconds.
 */
package unnamed;

import android.os.SystemClock;

/**
 * <p>Labor Subscribers update thread</p>
 * 
 *
 */
final class LaborThread extends Thread {

	private long startTime = 0 ;
	private long lastFrameTime = 0 ;
	private long lastTickTime = 0 ;
	final LaborManager  owner ;
		
	/**
	 * <p>Create the labor update thread</p>
	 * @param labors
	 */
	public LaborThread( LaborManager labors ) {

		super("LaborThread") ;
		owner = labors ;
	}
	
	public void run() {
		// Timestamps are seeded only on the first run, so the first pass gets a delta near zero.
		if ( startTime == 0 ) {
			startTime = SystemClock.uptimeMillis() ;
			lastFrameTime = startTime ;
			lastTickTime = startTime ;
		}
		
		while ( owner.workerRunning ) {
			lastTickTime = SystemClock.uptimeMillis() ;
			final long overTime = lastTickTime - lastFrameTime ;
			
			final long sinceLastTick = lastTickTime - startTime ;
			// Milliseconds become seconds: a 70 ms gap gives dts = 0.07.
			final float dts = (float) sinceLastTick * 0.001f ;
			startTime = lastTickTime ;

			
			updateLaborers(dts) ;
			
			final long endTime = SystemClock.uptimeMillis() ;
			final long exeTime = endTime - lastTickTime ;
			lastFrameTime = endTime ;
			
			if(!owner.workerRunning) {
				break ;
			}

			final long sleepTime ;			
			final long frameTime = 66 ;
			final long remaining = frameTime - exeTime ;
			// Example: a 20 ms pass sleeps 46 ms, while a pass of 65 ms or longer still sleeps 2
			// ms, so the loop always yields.
			if ( remaining < 2 ) {
				sleepTime = 2 ;
			} else {
				sleepTime = remaining ;	
			}
			
			if ( BuildFlavor.TRACE_LABOR_TIMING && owner.logger.isTraceEnabled() ) {
				owner.logger.trace("NapTime: " + sleepTime + " ExeTime: " + exeTime + 
						" dt= " + dts + " ot= " + overTime ) ;
			}
			
			try {				
				// An interrupt only cuts the nap short; the loop then rechecks workerRunning.
				Thread.sleep(sleepTime) ;
			} catch (InterruptedException e) { }
	
		}
		
	}

	/**
	 * <p>Update the laborers on individual time bases</p>
	 * @param dts
	 */
	private void updateLaborers(float dts) {

		// Holds the owner's laborers monitor for the whole pass, so registration, start and stop
		// wait for it; a failing laborer is logged and the rest still update.
		synchronized( owner.laborers ) {
			final int laborerCount = owner.updatingLaborers.size() ;
			for( int i = 0 ; i < laborerCount ; i++ ) {
				Laborer laborer = owner.updatingLaborers.get(i) ;
				try {
					laborer.update(dts) ;
				} catch( Exception e) {
					owner.logger.warn("Error Updating: " + laborer.getClass() );
					CrashReporter.getInstance().recordException(e);
					if ( BuildFlavor.DEBUG )
					{
						e.printStackTrace() ;
					}
				}
			}
		}
	}
}
