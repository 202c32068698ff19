package com.evtetec.GameApp.Device.Event;

/**
 * Listens for special device events such as low battery or low memory
 */

public interface I_DeviceEventEarlobe {
    /**
     * @param power_low - True if the power level just dropped to low
     */
    void DeviceEvent_LowBattery( boolean power_low );

    /**
     * Memory is running low.
     */
    void DeviceEvent_LowMemory();
}
