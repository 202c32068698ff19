package com.evtetec.GameApp.App.Lifecycles;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The "App Flow" contains the main lifecycles of the game. It has tight
 * connections to the major lifecycles associated with the Android OS and
 * closely related interactions.
 */
public class AppFlow
{
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Application lifecycle event for when our Application activity is freshly
     * starting up.
     */
    public final static int APP_EVENT_STARTUP           = 1;

    /**
     * Application lifecycle event for when our Application activity is shutting
     * down.
     */
    public final static int APP_EVENT_SHUTDOWN          = 2;

    /**
     * Application lifecycle event for when our Application activity is being
     * paused or moved to the background.
     */
    public final static int APP_EVENT_PAUSE             = 3;

    /**
     * Application lifecycle event for when our Application activity is being
     * brought back from the paused state.
     */
    public final static int APP_EVENT_RESUME            = 4;


    /**
     * The registered listeners.
     */
    private final ArrayList<I_AppFlowEarlobe> earList = new ArrayList<I_AppFlowEarlobe>();


    public AppFlow()
    {
    }


    /**
     * Attach an earlobe (listener) to the current {@link AppFlow}. Null listeners are ignored.
     */
    public void AttachEarlobe( final I_AppFlowEarlobe earlobe )
    {
        // Null is rejected here, so ShoutEvent can call each listener without checking it.
        if (earlobe != null)
        {
            log.trace("Attaching Listener: " + earlobe.getClass());

            // Duplicates are not checked: a listener attached twice hears every event twice, and
            // one DetachEarlobe call removes only the first copy.
            earList.add(earlobe);
        }
        else
        {
            log.warn("Attempt to attach a null earlobe - ignored");
        }
    }


    public void DetachEarlobe( final I_AppFlowEarlobe earlobe )
    {
        if (earlobe == null)
        {
            return;
        }

        log.trace("Detaching Listener: " + earlobe.getClass());

        // Removes the first match by equals(); a listener that was never attached is a no-op.
        earList.remove(earlobe);
    }


    /**
     * Shouts out the given AppFlow lifecycle event. Based on an externally given enum,
     * passed as an integer, iterates the event to all interested listeners.
     *
     * @param flo_shoutID The value for the described lifecycle event. Unknown values
     *                    are logged and otherwise ignored.
     */
    public void ShoutEvent( final int flo_shoutID )
    {
        // Recorded once per shout, before any listener runs, and also for unknown IDs.
        RecordEvent(flo_shoutID);

        // For each known listener...
        final int listener_ceiling = earList.size();
        // The size is read once. A listener attached during a shout misses that shout, and a
        // detach during a shout can skip a listener or throw IndexOutOfBoundsException.
        for (int i = 0; i < listener_ceiling; i++)
        {
            I_AppFlowEarlobe earlobe = earList.get(i);


            // And for certain active lifecycle enums, send on out
            switch (flo_shoutID)
            {
                // Startup & Shutdown
                case APP_EVENT_STARTUP:
                    log.trace("Shout out: Startup: #" + i);

                    earlobe.AppFlow_Startup();
                    break;

                case APP_EVENT_SHUTDOWN:
                    log.trace("Shout out: Shutdown: #" + i);

                    earlobe.AppFlow_Shutdown();
                    break;


                // Pause & Resume
                case APP_EVENT_PAUSE:
                    log.trace("Shout out: Pause: #" + i);

                    earlobe.AppFlow_AppPause();
                    break;

                case APP_EVENT_RESUME:
                    log.trace("Shout out: Resume: #" + i);
                    // Only resume is guarded. An exception from any other event stops the loop and
                    // reaches the caller, so later listeners miss that event.
                    try
                    {
                        earlobe.AppFlow_AppResume();
                    }
                    catch (Exception e)
                    {
                        // Failures of a single listener on resume are logged; the others still resume.
                        log.error("Listener failed on resume: #" + i + " " + earlobe.getClass(), e);
                    }
                    break;

                // Catch All
                default:
                    // Logged once for each listener, and never when no listener is attached.
                    log.warn("Unrecognized Application Lifecycle Event: " + flo_shoutID);
                    break;
            }
        }
    }

    /**
     * Record the given event. Currently does nothing.
     * @param flo_shoutID Lifecycle event to be recorded.
     */
    private final void RecordEvent (final int flo_shoutID)
    {
    }

    /**
     * Handle a user-driven application shutdown request by moving the
     * activity's task to the background.
     */
    public void InitiateApplicationShutdown()
    {
        // With true, this works even when the activity is not the task root. The task goes to the
        // back without being finished, and no APP_EVENT_SHUTDOWN is shouted here.
        BaseActivity.GetActivity().moveTaskToBack(true);
    }
}
