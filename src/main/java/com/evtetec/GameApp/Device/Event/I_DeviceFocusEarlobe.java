package com.evtetec.GameApp.Device.Event;

/**
 * Interface to get reported the focus status of the application
 *
 * This interface provides notice of when the game focus between the menu and the game
 */

public interface I_DeviceFocusEarlobe {
    /**
     * Called from DeviceAppFocus.ShoutEvent only on real transitions, so gain and loss alternate.
     */
    void DeviceFocus_FocusGain();
    void DeviceFocus_FocusLost();
}
