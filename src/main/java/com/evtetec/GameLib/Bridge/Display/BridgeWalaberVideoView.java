/*
 * Links a WalaberVideoView to native code: the constructor registers the bridge natively and
 * Bridge_Dispose releases it. In between, GetVideoVolume lets Java callers read the volume the
 * native side reports.
 */
package com.evtetec.GameLib.Bridge.Display;

import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeWalaberVideoView implements I_BridgeDisposal {

	WalaberVideoView ownerWalaberVideoView;
	public BridgeWalaberVideoView (WalaberVideoView ownerWalaberVideoView){

		this.ownerWalaberVideoView = ownerWalaberVideoView;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	private final native void jniBridgeInit();

	private final native void jniBridgeDone();

	private final native float jniRequestVideoVolume();

	/**
	 * Each call asks native code afresh; no volume is stored on the Java side.
	 */
	public float GetVideoVolume (){
		return jniRequestVideoVolume();
	}
}
