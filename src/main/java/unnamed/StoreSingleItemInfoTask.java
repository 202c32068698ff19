/*
 * Fetches store info for one item id during a single update, stores it with setItem and marks the
 * task answered without abort, so update reports done right away. finish queues this task on the
 * game view only when info is pending, non-null and the task was not aborted; a null reply is only
 * logged with the item id. execute sends both the id and the JSON info to the bridge.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;

public class StoreSingleItemInfoTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private final String itemId;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean pendingDelivery = false;
    private JSONObject info = null;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public StoreSingleItemInfoTask(MigsService migsService, MigsBridgeHolder bridgeHolder, String itemId) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.itemId = itemId;
    }

    @Override
    public int getId() {
        return 60;
    }

    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                log.trace("Requesting Single Store Item Info: " + itemId);
                first = false;
                // The call returns the info directly; setItem flags it pending even when it is
                // null, leaving finish to handle null.
                JSONObject result = migsService.getSingleStoreItem(itemId);
                setItem(result);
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
        if (!aborted && pendingDelivery) {
            if (info == null) {
                log.warn("Received a 'null' result from MIGS for Single Store Item: " + itemId);
            } else {
                BaseActivity.getInstance().getGameView().queueEvent(this);
            }
        }
    }

    /**
     * Each call replaces info and sets pendingDelivery, which nothing here clears.
     */
    public void setItem(JSONObject info) {
        this.info = info;
        this.pendingDelivery = true;
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        log.trace("Delivering Single Store Item Info - Begin");
        migs.NotifyNewMigsInfo_StoreSingleItemInfoResult(itemId, info);
        log.trace("Delivering Single Store Item Info - Ended");
    }
}
