package com.evtetec.GameApp.App.Worker;

import com.evtetec.GameApp.App.Data.AppDataInstance;
import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;
import com.evtetec.GameApp.Device.Event.I_DeviceFocusEarlobe;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the laborers. Runs startup and shutdown once, pauses and resumes them on app pause and
 * focus loss, and drives a thread calling Labor_Update roughly every 66 ms.
 */
public class AppWorker implements I_AppFlowEarlobe, I_DeviceFocusEarlobe
{	
	// Constants
	private final static Logger log = LoggerFactory.getLogger( AppWorker.class );
	private static final long REJOIN_WAIT_DELAY			= 1000L;

	
	// Members
	private final AppDataInstance ownerInstance;
	private final ArrayList<I_Labor> laborList = new ArrayList<I_Labor>();
	private final ArrayList<I_Labor> updatableLabor = new ArrayList<I_Labor>();
	private boolean registryStartupCompleted = false;
	private WorkLaborThread laborThread = null;
	private volatile boolean keepWorking = false;
	private final ReentrantLock mutexLabor = new ReentrantLock();

	
	// Constructor
	public AppWorker( AppDataInstance _ownerInstance ) 
	{ 
		this.ownerInstance = _ownerInstance;
	}
	
	
	// Laborer Management
	public void RegisterLaborer( I_Labor _laborer, boolean _callAppUpdate )
	{
		log.trace( "Registering Laborer: " + _laborer.getClass().getSimpleName() );
		final boolean startNow;
		synchronized ( laborList )
		{
			laborList.add( _laborer );
			
			if ( _callAppUpdate )
			{
				updatableLabor.add( _laborer );
			}
			startNow = registryStartupCompleted;
		}
		
		// Laborers registered after AppFlow_Startup get Labor_AppStartup at once. Its exceptions
		// are logged and the laborer is no longer updated, as in startup.
		if ( startNow )
		{
			try { _laborer.Labor_AppStartup(); }
			catch (Exception exc)
			{
				log.warn( "Error Starting: " + _laborer.getClass(), exc );
				synchronized ( laborList ) { updatableLabor.remove( _laborer ); }
			}
		}
	}
	
	public void UnregisterLaborer( I_Labor _laborer )
	{
		log.trace( "Unregistering Laborer: " + _laborer.getClass() );
		synchronized ( laborList )
		{
			updatableLabor.remove( _laborer );
			laborList.remove( _laborer );
			_laborer.Labor_AppShutdown();
		}
	}
	
	
	// App Flow
	@Override
	public void AppFlow_Startup()
	{
		log.trace( "Starting Laborers" );
		synchronized ( laborList )
		{
			int numLabor = laborList.size();
			I_Labor curLaborer;
			for ( int i = 0 ; i < numLabor ; i++ )
			{
				curLaborer = laborList.get( i );
				try { curLaborer.Labor_AppStartup(); }
				catch (Exception exc)
				{
					log.warn( "Error Starting: " + curLaborer.getClass(), exc );
					updatableLabor.remove( curLaborer );
				}
			}

			registryStartupCompleted = true;
		}
	}
	
	
	@Override
	public void AppFlow_Shutdown()
	{
		log.trace( "Stopping Laborers" );
		synchronized ( laborList )
		{
			updatableLabor.clear();
			// Shutdown runs in reverse registration order. A throw here ends the loop before
			// clear().
			for ( int i = laborList.size()-1 ; i >= 0 ; --i )
			{
				laborList.get(i).Labor_AppShutdown();
			}
			laborList.clear();
		}
		
		StopLaborThread();
	}

	
	@Override
	public void AppFlow_AppPause()
	{
		DisengageLaborersIfNecessary();
	}


	@Override
	public void AppFlow_AppResume()
	{		
		EngageLaborersIfNecessary();
	}
	

	@Override
	public void DeviceFocus_FocusGain()
	{
		EngageLaborersIfNecessary();
	}

	
	@Override
	public void DeviceFocus_FocusLost()
	{
		DisengageLaborersIfNecessary();
	}

	
	// Helpers for engage/disengage
	private void EngageLaborersIfNecessary()
	{
		// Return if already running
		if ( laborThread != null )
		{
			return;
		}
		
		// Pause and focus loss both route here. Whichever comes second finds the thread running
		// and returns, so resume is not called twice.
		log.trace( "Resuming Laborers" );
		synchronized ( laborList )
		{
			int numLabor = laborList.size();
			I_Labor curLaborer;
			for ( int i = 0 ; i < numLabor ; i++ )
			{
				curLaborer = laborList.get( i );
				curLaborer.Labor_AppResume();
			}
		}

		StartLaborThread();
	}
	
	
	private void DisengageLaborersIfNecessary()
	{
		// Return if already suspended
		if ( laborThread == null )
		{
			return;
		}
		
		// The thread is stopped and joined before Labor_AppPause, so no Labor_Update runs during
		// or after pause.
		StopLaborThread();
		
		log.trace( "Suspending Laborers" );
		synchronized ( laborList )
		{
			int numLabor = laborList.size();
			I_Labor curLaborer;
			for ( int i = 0 ; i < numLabor ; i++ )
			{
				curLaborer = laborList.get( i );
				curLaborer.Labor_AppPause();
			}
		}
	}
	
	
	// Laborer Thread
	private final class WorkLaborThread extends Thread
	{
		// Constants
		private static final String THREAD_NAME = "LaborThread";
		
		// Frame timer
		private static final long TARGET_FPS_MS = 66;
		private static final int MIN_SLEEP_TIME = 2;
		private static final float TARGET_DT = 0.06666667f;
		
		private long tymPrev = 0L;
		private long tymOthersBegan = 0L;
		private long tymOthersEnded = 0L;

		
		// Constructor
		public WorkLaborThread() 
		{
			super( THREAD_NAME );
		}

		
		// Thread
		@Override
		public void run() 
		{
			// Get time now if it hasn't been set yet
			if ( 0L == tymPrev )
			{
				tymPrev = android.os.SystemClock.uptimeMillis();
				tymOthersBegan = tymOthersEnded = tymPrev;
			}
			
			// Run
			while ( keepWorking )
			{
				// Get current time
				long tymNow = android.os.SystemClock.uptimeMillis();
				
				// The frame began after the others frame ended
				tymOthersEnded = tymNow;
				
				// Get times
				long tymOthersFrame = tymOthersEnded - tymOthersBegan;

				// Set the frame started time
				tymOthersBegan = tymNow;
				
				// Get delta time and update for next
				float dt = (tymNow - tymPrev) * 0.001f;
				// dt is in seconds: 66 ms gives 0.066. The first pass of each new thread gives 0.
				tymPrev = tymNow;

				// Update all the laborers
				UpdateLaborers( dt );
				
				// Get the new time now
				tymNow = android.os.SystemClock.uptimeMillis();

				// Time the update took
				tymOthersFrame = tymNow - tymOthersBegan;
				
				// The frame ended but others may draw now
				tymOthersBegan = tymNow;

				// Rechecked after the update, so a stop requested mid-update skips the sleep.
				if ( !keepWorking )
				{
					break;
				}
				
				// Sleep for the rest of the target frame time
				long tymSleep = Math.max( MIN_SLEEP_TIME, TARGET_FPS_MS - tymOthersFrame );
				
				// The sleep is 66 ms minus update time, floored at 2 ms. For example, a 10 ms
				// update sleeps 56 ms and a 70 ms update sleeps 2 ms.
				try {
					Thread.sleep( tymSleep );
				} catch (InterruptedException e) {}
			}
		}
		

		// Helpers
		private void UpdateLaborers( float dt )
		{
			// The laborList monitor also guards updatableLabor. Register and Unregister wait while
			// an update pass runs.
			synchronized ( laborList )
			{
				int numLabor = updatableLabor.size();
				for ( int i = 0 ; i < numLabor ; i++ )
				{
					I_Labor curLaborer = updatableLabor.get( i );
					try { curLaborer.Labor_Update( dt ); }
					catch ( Exception exc ) { log.warn( "Error Updating: " + curLaborer.getClass() ); }
				}
			}
		}
	}
	
	
	// Labor Thread Management
	private void StartLaborThread()
	{
		log.trace( "Starting Worker" );
		keepWorking = true;
		laborThread = new WorkLaborThread();
		laborThread.start();
		log.trace( "Started Worker" );
	}
	

	private void StopLaborThread()
	{
		log.trace( "Stopping Worker" );
		// The join repeats until the thread has ended, so an old thread never runs beside a new one.
		keepWorking = false;
		if ( laborThread == null ) { return; }
		
		boolean continueJoin = false;
		do
		{
			try {
				laborThread.join( REJOIN_WAIT_DELAY );
				continueJoin = laborThread.isAlive();
			} catch ( InterruptedException e ) {
				continueJoin = true;
			}
		} while ( continueJoin );
		
		laborThread = null;
		log.trace( "Stopped Worker" );
	}
	
	
	// Mutex	
	public void AcquireLaborLock()
	{
		// Not taken by this class. Each call must be paired with ReleaseLaborLock on the same
		// thread.
		mutexLabor.lock();
	}
	
	
	public void ReleaseLaborLock()
	{
		mutexLabor.unlock();
	}
}
