/*
 * Passes the app's audio state to native game code through JNI. The constructor registers the
 * bridge, ToGame_Audio_SafeToPlay forwards one boolean per call, and Bridge_Dispose undoes the
 * registration, so audio updates are sent between those two points.
 */
package com.evtetec.GameLib.Bridge.AppEvents;

import com.evtetec.GameApp.Device.Audio.AudioCoordinator;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// -------------------------------------------------------------------------------------------------
// BridgeAudioAppInfo to provide App Audio information to Game..
// -------------------------------------------------------------------------------------------------
public class BridgeAudioAppInfo implements I_BridgeDisposal
{
    // == Fields ==================================================================================
    private final Logger log = LoggerFactory.getLogger(getClass());

	final AudioCoordinator audioCoordinatorRef;
	
	// == Methods =================================================================================
    public BridgeAudioAppInfo(AudioCoordinator _audioCoordinatorRef)
    {
        // Set before jniBridgeInit so the reference is in place once the native side is
        // registered.
        this.audioCoordinatorRef = _audioCoordinatorRef;

     	jniBridgeInit();
    }

    /**
     * Undoes the constructor's jniBridgeInit.
     */
    @Override
    public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

	// ============================================================================================
	// == Calls from Java to native
	// ============================================================================================
	public void ToGame_Audio_SafeToPlay(boolean isAudioSafeToPlay)
	{
		// The flag goes through unchanged: true says audio may play, false says it may not.
		jniAudioIsSafeToPlay(isAudioSafeToPlay);
	}
	
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
    
    private final native void jniAudioIsSafeToPlay(boolean isAudioSafeToPlay);
}
