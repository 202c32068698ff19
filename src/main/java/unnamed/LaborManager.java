/*
 * Owns a list of Laborer objects, drives their start, stop, suspend and resume calls, and runs a
 * LaborThread that periodically calls update on the subset registered for updates. The laborers
 * list doubles as the monitor guarding both lists and the started flag, and the worker thread
 * takes it for every update pass. Suspend and resume, whether from the lifecycle or from device
 * events, stop or start the worker, while stop also drops every registration.
 */
package unnamed;

import com.evtetec.GameApp.App.Data.AppData;
import com.evtetec.GameApp.Device.Event.DeviceEventListener;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * Laborer Host
 *
 *
 */
public class LaborManager implements LaborLifecycle, DeviceEventListener
{

	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	
	/** Flag indicating the state of the worker */
	volatile boolean workerRunning = false ;
	
	/** The laborers mutex. Used to control iteration and access to employed laborers and those updating */
	final ArrayList<Laborer> laborers = new ArrayList<Laborer>() ;
	
	/** Logger */
	static final Logger logger = LoggerFactory.getLogger(LaborManager.class) ;
	
	/**
	 * Subset of laborers the worker updates each pass; guarded by the laborers monitor, not by
	 * itself.
	 */
	final ArrayList<Laborer> updatingLaborers = new ArrayList<Laborer>() ;
	/**
	 * True between start and stop; a laborer registered while it is true is started at once.
	 */
	private boolean started = false ;

	private LaborThread worker = null ;
	/**
	 * Separate from the laborers monitor and used only by lockLaborers and unlockLaborers, so each
	 * lock must be matched by an unlock on the same thread.
	 */
	private final ReentrantLock lock = new ReentrantLock() ;

private final AppData appData;
	// =========================================================================
	// Construction
	// =========================================================================

	public LaborManager(AppData appData) {
		this.appData = appData;
	}

	// =========================================================================
	// Methods
	// =========================================================================

	/**
	 * <p>
	 * Register a new Laborer
	 * </p>
	 *
	 * @param labor
	 * @param requestUpdate
	 */
	public void registerLaborer(final Laborer labor, final boolean requestUpdate)
	{


		logger.trace("Registering Laborer: " + labor.getClass().getSimpleName()) ;
		final boolean startNow ;
		synchronized (laborers)
		{
			laborers.add(labor) ;
			if (requestUpdate)
				updatingLaborers.add(labor) ;
			// The flag is copied inside the lock so that labor.start runs after the monitor is
			// released.
			startNow = started ;
		}

		if (startNow)
		{
			try
			{
				labor.start() ;
			}
			catch (Exception e)
			{

				CrashReporter.getInstance().recordException(e);


				if ( BuildFlavor.DEBUG )
				{
					e.printStackTrace() ;
				}

			}
		}

	}

	@Override
	public void start()
	{


		logger.trace("Starting Laborers") ;
		synchronized (laborers)
		{
			final int laborerCount = laborers.size() ;
			for (int i = 0; i < laborerCount; i++)
			{
				final Laborer laborer = laborers.get(i) ;

				try
				{
					laborer.start() ;
				}
				catch (Exception e)
				{

					CrashReporter.getInstance().recordException(e);
					if ( BuildFlavor.DEBUG )
					{
						e.printStackTrace();
					}

				}
			}
			// Set under the same lock after every listed laborer has started, so a concurrent
			// registration is either already in the list or sees true and starts its laborer
			// itself.
			started = true ;
		}
	}

	@Override
	public void stop()
	{

		logger.trace("Stopping Laborers") ;
		synchronized (laborers)
		{
			// Laborers are stopped in reverse registration order, so the last one registered stops
			// first.
			for (int i = laborers.size() - 1; i >= 0; i--)
			{

				final Laborer laborer = laborers.get(i) ;
				laborer.stop();
			}
			laborers.clear() ;
			updatingLaborers.clear() ;
			started = false ;
		}

		// Called after the monitor is released: stopWorker waits for the thread to end, and the
		// thread needs this monitor to finish its current update pass.
		stopWorker() ;
	}


	@Override
	public void suspend() {
		suspendLaborers() ;

	}

	@Override
	public void resume() {
		resumeLaborers() ;		
	}

	@Override
	public void onDeviceResume() {
		resumeLaborers() ;		
	}

	@Override
	public void onDeviceSuspend() {
		suspendLaborers() ;
	}

	
	/**
	 * Resume Laborers work day
	 */
	private void resumeLaborers() {
		// A null worker marks the suspended state, so repeated resume calls start only one thread.
		if ( worker == null ) {
			CrashReporter.getInstance().recordEvent("Resuming Laborers");	
			logger.trace("Resuming Laborers") ;
			synchronized (laborers)
			{
				final int laborerCount = laborers.size() ;
				for (int i = 0; i < laborerCount; i++)
				{
					final Laborer laborer = laborers.get(i) ;
					laborer.resume() ;
				}
			}
			startWorker() ;
		}
	}

	private void suspendLaborers() {
		// The worker is stopped before laborers are suspended, so no update pass runs on a
		// suspended laborer.
		if ( worker != null ) {
			CrashReporter.getInstance().recordEvent("Suspending Laborers");	
			stopWorker() ;
			logger.trace("Suspending Laborers") ;
			synchronized (laborers)
			{
				final int laborCount = laborers.size() ;
				for(int i = 0; i < laborCount; i++) {
					Laborer laborer = laborers.get(i) ;
					laborer.suspend() ;
				}
			}
		}
	}
	/**
	 * Start the worker
	 */
	private void startWorker() {
		logger.trace("Starting Worker") ;
		// Set before the thread starts, so its loop sees true on the first check.
		workerRunning = true ;
		worker = new LaborThread(this) ;
		worker.start() ;
		logger.trace("Started Worker") ;
	}
	/**
	 * Stop the worker
	 */
	private void stopWorker() {
		logger.trace("Stopping Worker") ;
		// Clearing the flag makes the thread's loop end after its current pass or nap.
		workerRunning = false ;
		if ( worker != null ) {
			boolean waiting = true ;
			do {
				try {
					// Each join waits at most one second. The loop repeats until the thread has
					// ended.
					worker.join(1000) ;
					// If the join is interrupted, waiting keeps its last value, so the loop joins
					// again.
					waiting = worker.isAlive() ;
				} catch (InterruptedException e) {

					CrashReporter.getInstance().recordException(e);

					if ( BuildFlavor.DEBUG )
					{
						e.printStackTrace() ;
					}

				}
			} while (waiting ) ;
			worker = null ;
			logger.trace("Stopped Worker") ;
		}
	}
	
	/** 
	 * Prevent a client from processing a laborer request
	 */
	public void lockLaborers() {
		lock.lock() ;		
	}
	
	/**
	 * Allow a client to process laborer request
	 */
	public void unlockLaborers() {
		lock.unlock() ;		
	}
}
