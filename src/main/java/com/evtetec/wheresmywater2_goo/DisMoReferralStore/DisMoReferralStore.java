package com.evtetec.wheresmywater2_goo.DisMoReferralStore;

import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.DisMoReferralStore.I_ReferralStore;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoReferralStore;

public class DisMoReferralStore
        implements I_Labor,
                   I_ReferralStore
{
    /* Member Fields */
    private BridgeDisMoReferralStore bridgeReferralStore;


    /* Code */
    public DisMoReferralStore() {
    }

    /* I_Labor */
    @Override
    public void Labor_AppStartup() {
        // The bridge is created on startup and receives this store as its argument.
        bridgeReferralStore = new BridgeDisMoReferralStore(this);
    }

    @Override
    public void Labor_AppShutdown() {
        // Disposes the bridge created in Labor_AppStartup, so startup must have run first or this
        // call throws NullPointerException.
        bridgeReferralStore.Bridge_Dispose();
    }

    @Override
    public void Labor_AppPause() {
    }

    @Override
    public void Labor_AppResume() {
    }
    @Override
    public void Labor_Update(float tymInterval) {
    }

    /* I_ReferralStore */
    @Override
    public void    show()
    {
    }
    @Override
    public void    hide()
    {
    }
}
