/*
 * Lets native game code show or hide the referral store held by the I_ReferralStore parent. Native
 * code calls jniShowReferralStore or jniHideReferralStore, each forwarding to show or hide on that
 * parent; the constructor registers the bridge and Bridge_Dispose releases it.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import com.evtetec.GameApp.DisMoReferralStore.I_ReferralStore;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeDisMoReferralStore implements I_BridgeDisposal
{
	// == Fields ==================================================================================
	private final I_ReferralStore parent;

	// == Methods =================================================================================
    public BridgeDisMoReferralStore(I_ReferralStore _parent)
    {
     	jniBridgeInit();

     	this.parent = _parent;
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
	private void jniShowReferralStore()
	{
		// Each call forwards once; Java keeps no visible-state flag, so repeat calls reach the
		// parent again.
		parent.show();
	}

	private void jniHideReferralStore()
	{
		parent.hide();
	}

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	
}
