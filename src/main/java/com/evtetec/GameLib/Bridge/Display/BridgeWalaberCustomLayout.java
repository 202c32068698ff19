/*
 * Connects native code to a WalaberCustomLayout. The constructor registers the bridge natively,
 * jniPlayMovie forwards movie requests to the layout, NotifyMovieFinished reports completion back
 * to native code, and Bridge_Dispose ends the native registration.
 */
package com.evtetec.GameLib.Bridge.Display;

import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeWalaberCustomLayout implements I_BridgeDisposal {

	WalaberCustomLayout ownerCustomlayout;
	public BridgeWalaberCustomLayout (WalaberCustomLayout ownerCustomlayout){

		this.ownerCustomlayout = ownerCustomlayout;
		// Runs only after the owner field is assigned, so any native call that arrives as soon as
		// registration happens finds a layout to forward to.
		jniBridgeInit();
	}


	public void jniPlayMovie (String movieFilename,String textureName, boolean isCinemascopeMovie){

		this.ownerCustomlayout.requestStreamMovieWithURLToTexture(movieFilename,textureName,isCinemascopeMovie);
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();


	public void NotifyMovieFinished (){
		jniNotifyMovieFinished();

	}

	private final native void jniNotifyMovieFinished();
}
