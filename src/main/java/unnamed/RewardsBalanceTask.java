/*
 * Requests the rewards balance from the service once and takes the reply only through
 * onResponseReceived. When trace logging is on, a Timer is made for the request and finish logs
 * the elapsed time. execute hands the balance field to the bridge's rewards-balance notification.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

/**
 * Waits for onResponseReceived before reporting done. The balance goes to the bridge only when finish sees
 * pendingDelivery set and no abort.
 */
public class RewardsBalanceTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private boolean pendingDelivery = false;
    private int balance = 0;
    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Created only on a first update with trace logging enabled; finish checks for null before
     * logging elapsed time.
     */
    Timer timer = null;

    public RewardsBalanceTask(MigsService migsService, MigsBridgeHolder bridgeHolder) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
    }

    @Override
    public int getId() {
        return 40;
    }

    @Override
    public boolean update(float dt) {
        boolean result = true;
        if (!aborted) {
            if (first) {
                // Timing and the request trace are skipped entirely when trace logging is off, so
                // timer stays null.
                if (log.isTraceEnabled()) {
                    if (timer == null) {
                        timer = new Timer(this.getClass().getName(), false);
                    } else {
                        timer.tick(dt);
                    }
                    log.trace("Requesting Rewards Balance");
                }
                first = false;
                // Nothing is taken from this call's return; responded and aborted change only
                // through onResponseReceived.
                migsService.getRewardsBalance();
            }
            // Stays false until onResponseReceived is called, which keeps the task alive across frames.
            result = responded;
        }
        return result;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        log.trace("Response to Query Received (abort?= " + (mustAbort ? "Yes" : "No") + ")");
        responded = true;
        // A mustAbort of true makes later updates return true at once and stops finish from
        // queueing delivery.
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
        log.trace("Delivering Rewards Balance Info - Begin");
        migs.NotifyNewMigsInfo_RewardsBalance(balance);
        log.trace("Delivering Rewards Balance Info - Ended");
    }
}
