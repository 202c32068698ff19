/*
 * Drives a restore of earlier store purchases: the first unaborted update calls restorePurchases,
 * and a false return records a failed, empty result and ends the task straight away. Otherwise
 * setResult stores the success flag and product ids, and onResponseReceived ends the wait. When
 * trace logging is on, a timer spans the updates and finish logs its elapsed time. execute warns
 * on a failed or partial restore, then picks the bridge notification by whether any product ids
 * are held.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

/**
 * Asks for the products to restore and waits for onResponseReceived. Finish always queues delivery, which
 * reports either nothing to restore or the product list.
 */
public class StoreRestoreTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean restoreSucceeded = false;
    private String[] restoredProducts = null;
    private final Logger log = LoggerFactory.getLogger(getClass());
    Timer timer = null;

    public StoreRestoreTask(MigsService migsService, MigsBridgeHolder bridgeHolder) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
    }

    @Override
    public int getId() {
        return 63;
    }

    @Override
    public boolean update(float dt) {
        boolean result = true;
        if (!aborted) {
            // The timer is created on the first traced update and ticked on later ones, so the
            // first update's dt is not counted.
            if (log.isTraceEnabled()) {
                if (timer == null) {
                    timer = new Timer(this.getClass().getName(), false);
                } else {
                    timer.tick(dt);
                }
            }
            if (first) {
                first = false;
                Tracker.getInstance().recordEvent("Requesting List of all products to restore");
                log.trace("Requesting List of all products to restore");
                if (!migsService.restorePurchases()) {
                    // Null ids with success false lead execute to report nothing to restore, after
                    // a warning.
                    setResult(false, null);
                    onResponseReceived(false);
                }
            }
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
        if (timer != null) {
            timer.logElapsed("Finished");
        }
        BaseActivity.getInstance().getGameView().queueEvent(this);
    }

    public void setResult(boolean success, String[] productIds) {
        restoredProducts = productIds;
        restoreSucceeded = success;
        try {
            if (log.isTraceEnabled()) {
                StringBuilder allEntries = new StringBuilder();
                int len = productIds.length;
                allEntries.append("Restore purchases completely successful?  " + (success ? "Yes" : "No") + "\n");
                allEntries.append("Number of Products to restore: " + len + "\n");
                for (int i = 0; i < len; i++) {
                    allEntries.append(String.format("  %d: '%s'\n", i + 1, productIds[i]));
                }
                log.trace(allEntries.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void execute() {
        if (!restoreSucceeded) {
            log.warn("Full or partial error from MIGS restore purchases");
        }
        log.trace("Delivering Store Restore Complete - Begin");
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        // Null and empty arrays are treated alike, both reporting nothing to restore.
        if ((restoredProducts == null) || (restoredProducts.length <= 0)) {
            log.trace("No purchases to restore - letting WalaberGame know");
            migs.NotifyNewMigsInfo_StoreNothingToRestore();
        } else {
            log.trace("Forwarding restore purchases info");
            migs.NotifyNewMigsInfo_StoreProductToRestore(restoredProducts);
        }
        log.trace("Delivering Store Restore Complete - Ended");
    }
}
