/*
 * Fans gameplay life-cycle events, given as integer codes, out to registered AbTestListener
 * objects. dispatchEvent first reports the code to the CrashReporter singleton as a named event,
 * then calls the matching callback on each listener in registration order, and for code 3 finally
 * asks the app controller to quit. A BridgeGameFlowEvents is created with this dispatcher when the
 * dispatcher is constructed.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeGameFlowEvents;

import java.util.ArrayList;

/**
 * Handles Dispatching gameplay life-cycle events to registered
 * listeners
 * 
 *
 */
public class GameFlowDispatcher  {

	/**
	 * Listeners in registration order; a listener added twice is called twice per event.
	 */
	private final ArrayList<AbTestListener> listeners = new ArrayList<AbTestListener>();
	
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final BridgeGameFlowEvents gameFlowEvents = new BridgeGameFlowEvents(this) ;
	
	

		public void addListener(AbTestListener listener ) {
			logger.trace("Attaching Listener: " + listener.getClass() );
			listeners.add(listener);
		}
	

	public void dispatchEvent( int evt ) {
		reportGameEvent(evt) ;
		// The size is read once, so a listener added during a dispatch is not called for that
		// event.
		final int listenersCount = listeners.size() ;
		for( int i = 0 ; i < listenersCount ; i++ ) {
			
			final AbTestListener listener = listeners.get(i) ;
		
			// For an unknown code the warning is logged once per listener, and with no listeners
			// it is not logged at all.
			switch( evt ) 
			{

			case 20: 
				logger.trace("Shout out: Game Level Begin: #" + i);
				listener.onGameLevelBegin() ;
				break;
			case 21: 
				logger.trace("Shout out: Game Level Ended: #" + i);
				listener.onGameLevelEnded() ;
				break;

			case 22: 
				logger.trace("Shout out: Graphics Restoration Begin: #" + i);
				listener.onGraphicsRestoreBegin() ;
				break;

			case 23: 
				logger.trace("Shout out: Graphics Restoration Ended: #" + i);
				listener.onGraphicsRestoreEnded() ;
				break;
				
			case 1: 
				logger.trace("Shout out: PauseMenu Enter: #" + i);
				listener.onPauseMenuEnter() ;
				break;
			case 6 :
				logger.trace("GameFlow: Engine Deactivated: #" + i);
				listener.onEngineDeactivated() ;
				break;
			case 4 : 
				logger.trace("GameFlow: Engine Exists: #" + i);
				listener.onEngineExists() ;
				break;
			case 5 : 
				logger.trace("GameFlow: Engine Fully Initialized: #" + i);
				listener.onEngineFullyInitialized() ;
				break;
			case 2: 
				logger.trace("Shout out: PauseMenu Exit: #" + i);
				listener.onPauseMenuExit();
				break;
			case 3: 
				logger.trace("Gameplay Request: Quit App: #" + i);
				listener.onQuitApp() ;
				break ;

			default:
				logger.warn(("Unrecognized Gamplay Lifecycle Event: " + evt));
			break;
			}	
			
		}
		// the quit request is carried out after all listeners were told
		if ( evt == 3 ) {
			BaseActivity.getInstance().getAppController().quit() ;
		}
	}
	
	/**
	 * <p>Record a game event with the crash reporter</p>
	 * @param gameEvent
	 */
	private final void reportGameEvent(int gameEvent) {
		
		// getInstance stays null until a CrashReporter has been constructed, so events may only be
		// dispatched after that.
		CrashReporter tracker = 	CrashReporter.getInstance() ;
		
		// Every code maps to one event name and unknown codes to GameEvent_Unknown, so each
		// dispatch is recorded even when no listener is registered.
		switch( gameEvent ) 
		{

		case 20: 
			tracker.recordEvent("GameEvent_GameLevel_Begin") ;
			break;
			
		case 21: 
			tracker.recordEvent("GameEvent_GameLevel_Ended") ;
			break;
			
		case 22: 
			tracker.recordEvent("GameEvent_GraphicsRestore_Begin") ;
			break;
		
		case 23: 
			tracker.recordEvent("GameEvent_GraphicsRestore_Ended") ;
			break;
		case 1: 
			tracker.recordEvent("GameEvent_PauseMenu_Activated") ;
			break;
		
		case 4 : 
			tracker.recordEvent("GameEvent_Engine_ExistsNoGL") ;
		break;

		case 6: 
			tracker.recordEvent("GameEvent_Engine_Deactivated") ;
		break;
			
		case 5: 
			tracker.recordEvent("GameEvent_Engine_FullyReady") ;
		break;
		
		case 2 : 
			tracker.recordEvent("GameEvent_PauseMenu_Deactivated") ;
		break;
		
		case 3: 
			tracker.recordEvent("GameEvent_QuitApp") ;
		break;
		
		default:
		tracker.recordEvent("GameEvent_Unknown") ;
		break;
		}
	}

}
