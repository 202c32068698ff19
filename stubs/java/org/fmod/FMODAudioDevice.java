/*
 * Stand-in for the FMOD Ex audio device class (fmodex.jar), outside code that is not served on
 * Maven Central. The real class feeds Android's audio output from the native FMOD mixer; there is
 * no mixer here, so starting and stopping the output does nothing.
 */
package org.fmod;

public class FMODAudioDevice
{
    public void start()
    {
    }

    public void stop()
    {
    }
}
