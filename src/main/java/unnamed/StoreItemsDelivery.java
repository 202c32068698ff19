/*
 * Carries the startup store item list to the game database: initStoreAndGifts enqueues it only
 * when the list is not null, and deliver passes it on to the bridge.
 */
package unnamed;

import com.evtetec.GameApp.Display.Views.ViewCallback;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;

class StoreItemsDelivery implements ViewCallback {
    final MigsHandler owner;
    final BridgeDisMoMigs bridge;
    final JSONObject items;

    public StoreItemsDelivery(MigsHandler owner, BridgeDisMoMigs bridge, JSONObject items) {
        this.owner = owner;
        // The bridge is fixed at construction instead of being looked up again at delivery time.
        this.bridge = bridge;
        this.items = items;
    }


    @Override
    public void deliver() {
        owner.log.trace("Delivering Startup Store Info (Items) - Begin");
        bridge.UpdateGameDatabaseWith_StoreItems(items);
        owner.log.trace("Delivering Startup Store Info (Items) - Ended");
    }
}
