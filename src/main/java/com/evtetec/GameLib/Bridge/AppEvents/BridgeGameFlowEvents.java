/*
 * Lets native game code report flow events and query the device model through JNI. Native code
 * calls jniGameFlowEvent with an integer code, which goes unchanged to the shared GameFlow
 * object's ShoutEvent, and jniIsNexusSix answers a device check. The constructor registers the
 * bridge and Bridge_Dispose releases it, so callbacks are expected only in between.
 */
package com.evtetec.GameLib.Bridge.AppEvents;

import android.os.Build;

import com.evtetec.GameApp.App.Lifecycles.GameFlow;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// -------------------------------------------------------------------------------------------------
// BridgeGameFlowEvents to notify Game of Pause/Resume/Other flow events..
// -------------------------------------------------------------------------------------------------
public class BridgeGameFlowEvents implements I_BridgeDisposal
{
	// == Constants ===============================================================================
	private final static int GAMEFLOW_PAUSED 				= 1;
	private final static int GAMEFLOW_RESUMED 				= 2;
	private final static int GAMEFLOW_QUITAPP 				= 3;
	/**
	 * Session codes start at 20, apart from the basic 1 to 3 set, and come as begin and ended
	 * pairs.
	 */
	private final static int GAMEFLOW_SN_GAME_BEGIN 		= 20;
	private final static int GAMEFLOW_SN_GAME_ENDED 		= 21;
	private final static int GAMEFLOW_SN_GFXRESTORE_BEGIN   = 22;
	private final static int GAMEFLOW_SN_GFXRESTORE_ENDED   = 23;


    // == Fields ==================================================================================
    private final Logger log = LoggerFactory.getLogger(getClass());


	final GameFlow gameFlowRef;
	
	// == Methods =================================================================================
    public BridgeGameFlowEvents(GameFlow _gameFlowRef)
    {
        this.gameFlowRef = _gameFlowRef;

		jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

	// ============================================================================================
	// == Calls from native to Java
	// ============================================================================================
	private final void jniGameFlowEvent(int gameFlowEvent)
	{
		// No translation or range check happens here; a code such as 22 reaches ShoutEvent as 22.
		gameFlowRef.ShoutEvent(gameFlowEvent);
	}

	public boolean jniIsNexusSix()
	{
		// Exact, case-sensitive match: a model string of "Nexus 6" gives true, while "Nexus 6P" or
		// "nexus 6" gives false.
		return (Build.MODEL.equals("Nexus 6"));
	}
	
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
    
}
