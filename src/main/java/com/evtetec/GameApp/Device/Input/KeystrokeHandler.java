package com.evtetec.GameApp.Device.Input;

import android.view.KeyEvent;

import com.evtetec.GameLib.Bridge.DeviceIO.BridgeKeyboardHandling;

/**
 * Implementation of key event overrides.  Allows this information to be converted into a bridge call
 */

public class KeystrokeHandler {
    BridgeKeyboardHandling bridgeKeystroke = new BridgeKeyboardHandling();
    public KeystrokeHandler(){
    }

    /**
     * Returning true for back consumes the press so the system does not act on it. Other keys
     * return false and keep default handling.
     */
    public boolean KeyDownEvent(int keyCode, KeyEvent event){
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    public boolean KeyUpEvent(int keyCode, KeyEvent event){

        // The bridge is called on release only, so one press produces one BackKeyPressed.
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            bridgeKeystroke.BackKeyPressed();
            return true;
        }

        return false;
    }
}
