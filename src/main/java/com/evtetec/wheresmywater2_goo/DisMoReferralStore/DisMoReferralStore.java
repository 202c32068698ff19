/*
 * Worker module that owns a BridgeDisMoReferralStore for the life of the app and opens the
 * referral-store activity when asked. Labor_AppStartup creates the bridge and passes it this
 * object, and Labor_AppShutdown disposes it. Shutdown must therefore come after startup, or it
 * dereferences a null field. The pause, resume, update and hide methods do nothing. show builds
 * and starts its intent from the activity returned by BaseActivity.GetActivity.
 */
package com.evtetec.wheresmywater2_goo.DisMoReferralStore;

import android.content.Intent;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.DisMoReferralStore.I_ReferralStore;
import com.evtetec.GameApp.Utils.ExperimentGuid;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoReferralStore;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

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
        // Each startup call makes a new bridge, replacing any earlier one without disposing it.
        bridgeReferralStore = new BridgeDisMoReferralStore(this);
    }

    @Override
    public void Labor_AppShutdown() {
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
        // Opens the referral-store SDK activity with its URLs, the user id and this app's package.
        Intent refstore = new Intent(BaseActivity.GetActivity(), DMNReferralStoreActivity.class);
        refstore.putExtra( "boot_url", "https://cdn.example/mobilenetwork/referralstore/bootstrap/" );
        refstore.putExtra( "gcs_url", "https://api.example/mobilenetwork/referralstore/v1/config" );
        // The user id is the ExperimentGuid value for the current activity.
        refstore.putExtra( "dmo_user_id", ExperimentGuid.GetGuid(BaseActivity.GetActivity()) );
        refstore.putExtra( "disney_id", "YOUR_APP_ID" );
        // app_id is the package name of the running app, not a fixed string.
        refstore.putExtra( "app_id", BaseActivity.GetActivity().getPackageName() );
        BaseActivity.GetActivity().startActivity(refstore);
    }
    @Override
    public void    hide()
    {
    }
}
