/*
 * Reloads the store item list from the service within a single update, stores it through
 * setStoreItems and marks the task answered without abort, so update reports done right away.
 * finish queues this task on the game view only when a non-null list is pending and no abort was
 * recorded; a null list only produces a warning. execute then hands the JSON object to the bridge
 * to update the game database.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;

public class StoreItemsQueryTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean pendingDelivery = false;
    private JSONObject storeItems = null;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public StoreItemsQueryTask(MigsService migsService, MigsBridgeHolder bridgeHolder) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
    }

    @Override
    public int getId() {
        return 61;
    }

    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                first = false;
                Tracker.getInstance().recordEvent("Requesting Reload of StoreItems Info");
                log.trace("Requesting Reload of StoreItems Info");
                // The store items come from retrieveStoreItemsList; setStoreItems flags them pending even
                // when null.
                JSONObject result = migsService.retrieveStoreItemsList();
                setStoreItems(result);
                onResponseReceived(false);
            }
        }
        return true;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        log.trace("Response to Query Received (abort?= " + (mustAbort ? "Yes" : "No") + ")");
        responded = true;
        aborted = mustAbort;
    }

    @Override
    public void finish() {
        // Both checks guard delivery: an aborted task, or one with nothing stored, queues nothing.
        if (!aborted && pendingDelivery) {
            if (storeItems == null) {
                log.warn("Received a 'null' result from MIGS for StoreItems Info");
            } else {
                BaseActivity.getInstance().getGameView().queueEvent(this);
            }
        }
    }

    /**
     * Public, so a result can be set outside update too; each call replaces the stored list and
     * sets pendingDelivery, which nothing here resets.
     */
    public void setStoreItems(JSONObject storeItems) {
        this.storeItems = storeItems;
        this.pendingDelivery = true;
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        log.trace("Delivering Store Items Query Result - Begin");
        migs.UpdateGameDatabaseWith_StoreItems(storeItems);
        log.trace("Delivering Store Items Query Result - Ended");
    }

}
