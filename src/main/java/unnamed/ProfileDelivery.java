/*
 * Carries the startup user profile to the game database: initUserProfile enqueues it on the view
 * controller, and deliver later hands the JSON to the bridge.
 */
package unnamed;

import com.evtetec.GameApp.Display.Views.ViewCallback;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;

class ProfileDelivery implements ViewCallback {
    final MigsHandler owner;
    final BridgeDisMoMigs bridge;
    final JSONObject profile;

    public ProfileDelivery(MigsHandler owner, BridgeDisMoMigs bridge, JSONObject profile) {
        this.owner = owner;
        // The bridge is fixed at construction instead of being looked up again at delivery time.
        this.bridge = bridge;
        this.profile = profile;
    }

    @Override
    public void deliver() {
        owner.log.trace("Delivering Startup User Profile - Begin");
        bridge.UpdateGameDatabaseWith_MigsUserProfile(profile);
        owner.log.trace("Delivering Startup User Profile - Ended");
    }
}
