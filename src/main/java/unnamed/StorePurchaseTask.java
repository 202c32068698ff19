/*
 * Runs one product purchase and always reports its outcome to the bridge. The constructor
 * registers the task with the EventBus and finish unregisters it, so registration lasts for the
 * task's life. The first unaborted update starts the purchase and resets the timer; update then
 * returns false until onResponseReceived runs, ticking the timer each call. A reply stored through
 * setResult supplies success, completion and the actual item id. finish always queues the task on
 * the game view, and execute reports a plain failure when aborted, else the stored flags.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

public class StorePurchaseTask implements ViewEvent, Persistent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private final String desiredItemId;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean resultReady = false;
    private String actualItemId = null;
    private boolean completed = false;
    private boolean succeeded = false;
    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Unlike the other tasks' timers this one always exists; getProgress returns its elapsed time
     * as a float.
     */
    Timer timer = new Timer(this.getClass().getName(), false);

    public StorePurchaseTask(MigsService migsService, MigsBridgeHolder bridgeHolder, String desiredItemId) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.desiredItemId = desiredItemId;
        EventBus.getInstance().register(this);
    }

    @Override
    public boolean isCleanedUp() {
        return true;
    }

    @Override
    public int getId() {
        return 62;
    }

    @Override
    public boolean update(float dt) {
        boolean result = true;
        if (!aborted) {
            if (first) {
                first = false;
                String item = "Requesting Item Purchase: " + desiredItemId;
                Tracker.getInstance().recordEvent(item);
                log.trace(item);
                timer.reset();
                // When purchaseProduct is false, the task ends at once as a failed, incomplete purchase
                // with no actual id.
                if (!migsService.purchaseProduct(desiredItemId)) {
                    setResult(false, false, null);
                    onResponseReceived(false);
                }
            }
            // Ticks on every unaborted update, including the first, after the reset above.
            timer.tick(dt);
            result = responded;
        }
        return result;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        log.trace("Response to Query Received (abort?= " + (mustAbort ? "Yes" : "No") + ")");
        responded = true;
        aborted = mustAbort;
    }

    @Override
    public void finish() {
        Tracker.getInstance().recordEvent("Store Purchase: Finished");
        EventBus.getInstance().unregister(this);
        if (timer != null) {
            timer.logElapsed("Finished");
        }
        BaseActivity.getInstance().getGameView().queueEvent(this);
    }

    public float getProgress() {
        return timer.getElapsed();
    }

    /**
     * Stores the reply without touching responded; onResponseReceived must still be called to end the task.
     */
    public void setResult(boolean success, boolean completed, String itemId) {
        actualItemId = itemId;
        succeeded = success;
        this.completed = completed;
        resultReady = true;
        if (log.isTraceEnabled()) {
            log.trace("Desired: " + desiredItemId + "  Actual: " + actualItemId);
        }
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        String id = actualItemId;
        if (actualItemId == null) {
            log.warn("Purchase ID is null");
            // With no actual id from the reply, the desired id is reported instead, so the bridge
            // still gets the id that was requested.
            id = desiredItemId;
        } else if (desiredItemId.compareToIgnoreCase(actualItemId) != 0) {
            log.warn("ID Desired does not match actual: " + desiredItemId + " / " + actualItemId);
        }
        // An aborted purchase reports false for both success and completion regardless of any
        // stored result.
        if (aborted) {
            log.trace("Delivering Store Purchase Aborted Info - Begin");
            migs.NotifyNewMigsInfo_StoreProductPurchased(false, false, id);
            log.trace("Delivering Store Purchase Aborted Info - Ended");
        } else {
            log.trace("Delivering Store Purchase Complete Info - Begin");
            migs.NotifyNewMigsInfo_StoreProductPurchased(succeeded, completed, id);
            log.trace("Delivering Store Purchase Complete Info - Ended");
        }
    }
}
