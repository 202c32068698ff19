package unnamed;

import android.view.KeyEvent;

import com.evtetec.GameLib.Bridge.DeviceIO.BridgeKeyboardHandling;

/**
 * Simple handler to catch the back key and forward it to the game.
 *
 */

public class BackKeyHandler {

    BridgeKeyboardHandling keyHandling;


    public BackKeyHandler(){
        keyHandling = new BridgeKeyboardHandling();
    }

    /**
     * Is this a back key
     * @param keyCode the raw numeric value of the key
     * @param event the actual event produced when the key is pressed
     * @return whether the event refers to a backkey
     */
    public boolean isBackKey(int keyCode, KeyEvent event){
        // The keyCode argument is ignored; only event.getKeyCode() decides, so event must not be
        // null.
        switch(event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK: return true;
        default: return false;
        }
    }

    /**
     * If a back button is pressed, handle it
     * @param keyCode the raw numeric value of the key
     * @param event the actual event produced when the key is pressed
     * @return whether we handled the back button
     */
    public boolean handleBackKey(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Only the back key is forwarded to the game. Returning true tells the caller it was
        // consumed. Other keys return false and are not forwarded.
        switch(event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
            {
                ret = true;
                keyHandling.BackKeyPressed();
                break;
            }
            default:
            {
                ret = false;
                break;
            }
        }

        return ret;
    }
}
