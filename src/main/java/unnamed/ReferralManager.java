/*
 * Launches the referral store activity on every onResume call. The intent extras carry bootstrap
 * and config endpoints, the current userId and the app's package name. start creates a
 * BridgeDisMoReferralStore bound to this manager and stop disposes of it. The remaining lifecycle
 * hooks do nothing.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoReferralStore;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

public class ReferralManager implements Laborer, Resumable {

    private BridgeDisMoReferralStore referralStore;
    /**
     * Read on each onResume, so it must be set before then for the store to receive it; it is
     * empty by default.
     */
    public String userId = "";

    @Override
    public void onResume()
    {
        Bundle b = new Bundle();
        b.putString( "boot_url", "https://cdn.example/mobilenetwork/referralstore/bootstrap/" );
        b.putString( "gcs_url", "https://api.example/mobilenetwork/referralstore/v1/config" );
        b.putString( "dmo_user_id", this.userId );
        b.putString( "disney_id", "YOUR_APP_ID" );
        b.putString("app_id", BaseActivity.getActivity().getPackageName());
        Intent refstore = new Intent(BaseActivity.getActivity(), DMNReferralStoreActivity.class);
        refstore.putExtras(b);
        BaseActivity.getActivity().startActivity(refstore);
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void start() {
        // The bridge is created here, so stop() before start() throws NullPointerException.
        referralStore = new BridgeDisMoReferralStore( this );
    }

    @Override
    public void stop() {
        // Disposes of the bridge but keeps the reference, so a later start() builds a fresh one.
        referralStore.Bridge_Dispose();
    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float seconds) {

    }
}
