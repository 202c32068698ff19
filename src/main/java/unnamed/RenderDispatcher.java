/*
 * Fans rendering-context events, given as codes 1 to 5, out to registered RenderListener objects.
 * Each dispatch first records a named event with the CrashReporter singleton, then calls the
 * matching callback on every listener in registration order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <p>Handles Dispatching rendering life-cycle events to registered
 * listeners
 * 
 *
 */

public class RenderDispatcher {

	/**
	 * Listeners in registration order; a listener added twice is called twice.
	 */
	private final ArrayList<RenderListener> listeners = new ArrayList<RenderListener>();
	private final Logger logger = LoggerFactory.getLogger(getClass());
	

		public void addListener(RenderListener listener ) {
			logger.trace("Attaching Listener: " + listener.getClass() );
			listeners.add(listener);
		}
	


	public void dispatchEvent( int evt ) {

		reportRenderEvent(evt) ;
		
		// The size is read once, so a listener added during a dispatch first hears the next event.
		final int listenersCount = listeners.size() ;
		for( int i = 0 ; i < listenersCount ; i++ ) {
			
			final RenderListener listener = listeners.get(i) ;
		
			switch( evt ) 
			{

			case 1 : {
				logger.trace("Shout out: Render Context First Created: #" + i);
				listener.onContextFirstCreated() ;
				break;
			}
			case 2 : {
				logger.trace("Shout out: Render Context Recreated: #" + i);
				listener.onContextRecreated() ;
				break;
			}
			case 3 : {
				logger.trace("Shout out: Render Context Ready: #" + i);
				listener.onContextReady() ;
				break;
			}
			case 4 : {
				logger.trace("Shout out: Render Context Invalid: #" + i);
				listener.onContextInvalid() ;
				break;
			}
			case 5 :  {
				logger.trace("Shout out: Render Context Resolution Change: #" + i);
				listener.onResolutionChanged() ;
			break;
			}
			default: {
				// Logged once per listener; with none registered, an unknown code reaches only the
				// crash reporter.
				logger.warn("Unrecognized Render Lifecycle Event: " + evt);
			
			}
			}	
		}
	}

	

	/**
	 * <p>Record a Render event with the crash reporter</p>
	 * @param gameEvent
	 */
	private final void reportRenderEvent(int gameEvent) {
		
		// getInstance stays null until a CrashReporter has been constructed, so render events may
		// only be dispatched after that.
		CrashReporter tracker = 	CrashReporter.getInstance() ;
		
		switch( gameEvent ) 
		{

		case 1: {
			tracker.recordEvent("RendEvent_FirstCreation") ;
			break;
		}
		case 2: {
			tracker.recordEvent("RendEvent_Recreated") ;
			break;
		}
		case 3: {
			tracker.recordEvent("RendEvent_Ready") ;
			break;
		}
		case 4: {
			tracker.recordEvent("RendEvent_Invalid") ;
			break;
		}
		case 5: {
			tracker.recordEvent("RendEvent_ResolutionChanged") ;
			break;
		}
		default: {
			tracker.recordEvent("RendEvent_Unknown") ;
			break;
		}
		}
	}
}
