/*
 * Asks the service to consume a given amount of rewards once and ends when onResponseReceived is
 * called; a response with mustAbort set makes later updates return true at once. finish logs the
 * timer, if one exists, and queues this task on the game view only when no abort happened and
 * pendingDelivery is set; execute then passes consumedAmount to the bridge.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

public class RewardsConsumeTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private final int amount;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean pendingDelivery = false;
    private int consumedAmount = 0;
    private final Logger log = LoggerFactory.getLogger(getClass());
    Timer timer = null;

    public RewardsConsumeTask(MigsService migsService, MigsBridgeHolder bridgeHolder, int amount) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.amount = amount;
    }

    @Override
    public int getId() {
        return 41;
    }

    @Override
    public boolean update(float dt) {
        boolean result = true;
        if (!aborted) {
            // Unlike the balance task, the timer here is created or ticked on every unaborted
            // update, not only the first, so it spans the whole wait.
            if (log.isTraceEnabled()) {
                if (timer == null) {
                    timer = new Timer(this.getClass().getName(), false);
                } else {
                    timer.tick(dt);
                }
            }
            if (first) {
                // The amount goes to the trace log before the request, and first is cleared before
                // the call so no later update repeats it.
                log.trace("Requesting Migs Rewards Consumption: " + amount);
                first = false;
                migsService.consumeRewards(amount);
            }

            // Done only after onResponseReceived; until then update is called again each frame.
            result = responded;
        }
        return result;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        log.trace("Response to Query Received (abort?= " + (mustAbort ? "Yes" : "No") + ")");
        responded = true;
        // Setting aborted makes any later update return true without ticking the timer.
        aborted = mustAbort;
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.logElapsed(null);
        }
        if (!aborted && pendingDelivery) {
            BaseActivity.getInstance().getGameView().queueEvent(this);
        }
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        log.trace("Delivering Rewards Consumed Info - Begin");

        migs.NotifyNewMigsInfo_RewardsConsumed(consumedAmount);

        log.trace("Delivering Rewards Consumed Info - Ended");
    }
}
