package com.evtetec.GameApp.App.Lifecycles;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Broadcasts OpenGL context events to I_RenderStatusEarlobe listeners in attachment order.
 * Listener exceptions are not caught, so a throw stops delivery to the rest.
 */
public class RenderFlow
{
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Rendering lifecycle event for the first creation of the OpenGL ES context.
     */
    public final static int REND_EVENT_FIRST_CREATION           = 1;

    /**
     * Rendering lifecycle event for a recreation of the OpenGL ES context.
     */
    public final static int REND_EVENT_RECREATED                = 2;

    /**
     * Rendering lifecycle event for the OpenGL ES context being ready.
     */
    public final static int REND_EVENT_READY                    = 3;

    /**
     * Rendering lifecycle event for an invalid OpenGL ES context.
     */
    public final static int REND_EVENT_INVALID                  = 4;


    /**
     * Rendering lifecycle event for a changed window resolution.
     */
    public final static int REND_EVENT_RESOLUTION_CHANGED       = 5;


    /**
     * The registered listeners.
     */
    private final ArrayList<I_RenderStatusEarlobe> earList = new ArrayList<I_RenderStatusEarlobe>();


    public RenderFlow()
    {
    }


    /**
     * Attach an earlobe (listener) to the current {@link RenderFlow}
     *
     * @param earlobe The listener to attach.
     */
    public void AttachEarlobe( final I_RenderStatusEarlobe earlobe )
    {
        // A null listener throws NullPointerException at getClass() before it is added; duplicates
        // are kept and get each event twice.
        log.trace("Attaching Listener: " + earlobe.getClass());

        earList.add(earlobe);
    }

    public void DetachEarlobe( final I_RenderStatusEarlobe earlobe )
    {
        log.trace("Detaching Listener: " + earlobe.getClass());

        // Removes the first equal entry; an unknown listener is a no-op.
        earList.remove(earlobe);
    }


    /**
     * Shouts out the given Lifecycle event. Based on an externally given enum,
     * passed as an integer, iterates the event to all interested listeners.
     *
     * @param rego_shoutID The Rendering specific lifecycle event to
     *                     be shouted out.
     */
    public void ShoutEvent( final int rego_shoutID )
    {
        // Recorded before any listener runs, and also for unknown IDs.
        RecordEvent(rego_shoutID);

        // For each known listener...
        final int listener_ceiling = earList.size();
        // The size is read once, so listeners attached during a shout miss it, and a detach during
        // a shout can skip one or throw IndexOutOfBoundsException.
        for (int i = 0; i < listener_ceiling; i++)
        {
            I_RenderStatusEarlobe earlobe = earList.get(i);


            // And for certain active lifecycle enums, send on out
            switch (rego_shoutID)
            {
                case REND_EVENT_FIRST_CREATION:
                    log.trace("Shout out: Render Context First Created: #" + i);

                    earlobe.RendFlow_OGLContextFirstCreation();
                    break;

                // This event calls RendFlow_OGLContextRestarted; the constant and method names
                // differ.
                case REND_EVENT_RECREATED:
                    log.trace("Shout out: Render Context Recreated: #" + i);

                    earlobe.RendFlow_OGLContextRestarted();
                    break;

                case REND_EVENT_READY:
                    log.trace("Shout out: Render Context Ready: #" + i);

                    earlobe.RendFlow_OGLContextReady();
                    break;

                case REND_EVENT_INVALID:
                    log.trace("Shout out: Render Context Invalid: #" + i);

                    earlobe.RendFlow_OGLContextInvalid();
                    break;

                case REND_EVENT_RESOLUTION_CHANGED:
                    log.trace("Shout out: Render Context Resolution Change: #" + i);

                    earlobe.RendFlow_OGLResolutionChanged();
                    break;

                default:
                    // Logged once for each listener, and never when no listener is attached.
                    log.warn("Unrecognized Render Lifecycle Event: " + rego_shoutID);
                    break;
            }
        }
    }

    /**
     * Record the given event. Currently does nothing.
     * @param rego_shoutID Rendering lifecycle event to be recorded.
     */
    private final void RecordEvent (final int rego_shoutID)
    {
    }
}
