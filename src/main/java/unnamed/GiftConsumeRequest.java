package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumes one gift by id. It finishes once onResponseReceived is called, either from outside or by its own
 * failure path.
 */
public class GiftConsumeRequest implements ViewCallback, Transaction {
    OperationTimer timer = null;

    private boolean firstRun = true;
    private boolean responseReceived = false;
    private boolean aborted = false;
    private boolean deferred = false;

    private int giftCount = 0;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final MigsHandler owner;
    private final NativeCallbacks migsHandler;
    private final int giftId;

    public GiftConsumeRequest(NativeCallbacks migsNative, MigsHandler handler, int giftId) {
        this.owner = handler;
        this.migsHandler = migsNative;
        this.giftId = giftId;
    }

    @Override
    public int getId() {
        return 51;
    }

    @Override
    public boolean update(float step) {
        // Once aborted, every update reports done, and finish then skips resubmission.
        if (aborted) return true;

        if (log.isTraceEnabled()) {
            if (timer == null) {
                timer = new OperationTimer(getClass().getName(), false);
            } else {
                timer.tick(step);
            }
        }

        boolean result = false;
        if (firstRun) {
            log.trace("Requesting Migs Gift Consumption: " + giftId);
            firstRun = false;
            // A false result is treated as the request not being issued. onResponseReceived(true) marks the
            // item aborted.
            boolean requestIssued = migsHandler.consumeGift(giftId);
            if (!requestIssued) {
                log.error("Failure requesting gift consumption. Attempting to recover gracefully but may become unstable");
                onResponseReceived(true);
                result = false;
            }
        }
        // responseReceived is set by onResponseReceived, so a failed issue also completes within this same
        // update call.
        if (responseReceived) {
            result = true;
        }
        return result;
    }

    @Override
    public void onResponseReceived(boolean abort) {
        log.trace("Response to Query Received (abort?= " + (abort ? "Yes" : "No") + ")");
        responseReceived = true;
        aborted = abort;
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.logElapsed(null);
        }
        // Resubmission to the app's transaction manager happens only when the item is not aborted
        // and deferred is set.
        if (!aborted) {
            if (deferred) {
                // Resubmit for another pass
                BaseActivity.getApp().getTransactionManager().submit(this);
            }
        }
    }

    @Override
    public void deliver() {
        owner.getBridge().NotifyNewMigsInfo_GiftConsumed(giftCount);
    }
}
