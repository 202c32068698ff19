package com.evtetec.GameApp.App.Lifecycles;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeGameFlowEvents;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The "Game Flow Lifecycle" is a more concrete and gameplay specific set of
 * lifecycle type events that are more tightly bound to the actual gameplay
 * scene goings on.
 */
public class GameFlow
{
    private final Logger log = LoggerFactory.getLogger(getClass());
    private final BridgeGameFlowEvents bridgeGameFlowEvents;

    /**
     * Game lifecycle event for entering Pause in the UI/Engine
     */
    public final static int GAME_EVENT_PAUSE                    = 1;

    /**
     * Game lifecycle event for leaving Pause in the UI/Engine
     */
    public final static int GAME_EVENT_RESUME                   = 2;

    /**
     * Game lifecycle event for a user requested application quit.
     *
     * This also initiates the application shutdown through the {@link AppFlow}.
     */
    public final static int GAME_EVENT_QUITAPP                  = 3;

    /**
     * Game lifecycle event for when the engine exists, but has no GL yet.
     */
    public final static int GAME_EVENT_ENGINE_EXISTS_NO_GL     = 4;

    /**
     * Game lifecycle event for when the engine has fully initialized.
     */
    public final static int GAME_EVENT_ENGINE_FULLY_READY      = 5;

    /**
     * Game lifecycle event for when the engine is deactivated.
     */
    public final static int GAME_EVENT_ENGINE_DEACTIVATED       = 6;


    /**
     * Game lifecycle event for when the Game Scene has begun.
     */
    public final static int GAME_EVENT_SN_GAME_BEGIN                 = 20;

    /**
     * Game lifecycle event for when the Game Scene has ended.
     */
    public final static int GAME_EVENT_SN_GAME_ENDED                  = 21;

    /**
     * Game lifecycle event for when a Graphics Restore has just begun.
     */
    public final static int GAME_EVENT_SN_GFXRESTORE_BEGIN           = 22;

    /**
     * Game lifecycle event for when the Graphics Restore has ended.
     */
    public final static int GAME_EVENT_SN_GFXRESTORE_ENDED           = 23;


    /**
     * The registered listeners.
     */
    private final ArrayList<I_GameFlowEarlobe> earList = new ArrayList<I_GameFlowEarlobe>();


    public GameFlow()
    {
        super();
        // Field initialisers have already run, so earList exists while the bridge gets this;
        // anything shouted at this point reaches an empty list.
        this.bridgeGameFlowEvents = new BridgeGameFlowEvents(this);
    }

    /**
     * Attach an earlobe (listener) to the current {@link GameFlow}
     */
    public void AttachEarlobe( final I_GameFlowEarlobe earlobe )
    {
        // There is no null check here: a null listener throws NullPointerException at getClass()
        // before it is added.
        log.trace("Attaching Listener: " + earlobe.getClass());

        earList.add(earlobe);
    }

    public void DetachEarlobe( final I_GameFlowEarlobe earlobe )
    {
        // A null listener throws here as well. Otherwise the first equal entry is removed, and an
        // unknown listener is a no-op.
        log.trace("Detaching Listener: " + earlobe.getClass());

        earList.remove(earlobe);
    }


    /**
     * Shouts out the given Gameplay lifecycle event. Based on an externally given enum,
     * passed as an integer, iterates the event to all interested listeners.
     *
     * @param flo_shoutID The value for the described lifecycle event.
     */
    public void ShoutEvent( final int flo_shoutID )
    {
        // Recorded before any listener runs, and also for unknown IDs.
        RecordEvent(flo_shoutID);

        // For each known listener...
        final int listener_ceiling = earList.size();
        // The size is read once, so listeners must not attach or detach during a shout. A detach
        // can skip a listener or throw IndexOutOfBoundsException.
        for (int i = 0; i < listener_ceiling; i++)
        {
            // No exception is caught in this loop: a throwing listener stops delivery to later
            // listeners and also skips the quit shutdown below.
            I_GameFlowEarlobe earlobe = earList.get(i);

            // And for certain active lifecycle enums, send on out
            switch (flo_shoutID)
            {
                // In-game Pause & Resume.
                case GAME_EVENT_PAUSE:
                    log.trace("Shout out: PauseMenu Enter: #" + i);

                    earlobe.GameFlow_GamePause();
                    break;

                case GAME_EVENT_RESUME:
                    log.trace("Shout out: PauseMenu Exit: #" + i);

                    earlobe.GameFlow_GameResume();
                    break;


                // Quit Request.
                case GAME_EVENT_QUITAPP:
                    log.trace("Gameplay Request: Quit App: #" + i);

                    // Listeners only hear the request here; the actual shutdown happens after the
                    // loop.
                    earlobe.GameFlow_GameAppQuit();
                    break;

                case GAME_EVENT_ENGINE_EXISTS_NO_GL:
                    log.trace("GameFlow: Engine Exists: #" + i);
                    earlobe.GameFlow_EngineExists_NoGL();
                    break;

                case GAME_EVENT_ENGINE_FULLY_READY:
                    log.trace("GameFlow: Engine Fully Initialized: #" + i);
                    earlobe.GameFlow_EngineFullyInitialized();
                    break;

                case GAME_EVENT_ENGINE_DEACTIVATED:
                    log.trace("GameFlow: Engine Deactivated: #" + i);
                    earlobe.GameFlow_EngineDeactivated();
                    break;


                // Game Scene

                case GAME_EVENT_SN_GAME_BEGIN:
                    log.trace("Shout out: Game Level Begin: #" + i);

                    earlobe.GameFlow_SceneGame_Begin();
                    break;

                case GAME_EVENT_SN_GAME_ENDED:
                    log.trace("Shout out: Game Level Ended: #" + i);

                    earlobe.GameFlow_SceneGame_Ended();
                    break;

                // Graphics Restoration

                case GAME_EVENT_SN_GFXRESTORE_BEGIN:
                    log.trace("Shout out: Graphics Restoration Begin: #" + i);

                    earlobe.GameFlow_SceneGraphicsRestore_Begin();
                    break;

                case GAME_EVENT_SN_GFXRESTORE_ENDED:
                    log.trace("Shout out: Graphics Restoration Ended: #" + i);

                    earlobe.GameFlow_SceneGraphicsRestore_Ended();
                    break;


                // Catch All
                default:
                    // Logged once for each listener, and never when no listener is attached.
                    log.warn("Unrecognized Gamplay Lifecycle Event: " + flo_shoutID);
                    break;

            } // switch()
        }


        // A quit request also shuts the application down
        if (flo_shoutID == GAME_EVENT_QUITAPP)
        {
            // Runs after every listener has heard the quit, and even when none are attached. It
            // moves the task to the back through the app flow rather than shouting
            // APP_EVENT_SHUTDOWN.
            BaseActivity.GetCoreData().GetAppFlowManager().InitiateApplicationShutdown();
        }
    }

    /**
     * Record the given event. Currently does nothing.
     * @param flo_shoutID Lifecycle event to be recorded.
     */
    private final void RecordEvent (final int flo_shoutID)
    {
    }
}
