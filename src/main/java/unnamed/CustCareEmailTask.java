/*
 * Sends one customer-care email request for the given address and reports the outcome to the
 * bridge. The first unaborted update calls the service, keeps its boolean reply in emailSent and
 * marks the task answered without abort, so update returns true from its first call on. finish
 * queues the task on the game view unconditionally, and execute forwards emailSent, so a failed
 * send is still delivered, as false.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

public class CustCareEmailTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private final String customerEmail;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private final boolean profileModified = false;
    private boolean emailSent = false;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public CustCareEmailTask(MigsService migsService, MigsBridgeHolder bridgeHolder, String customerEmail) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.customerEmail = customerEmail;
    }

    @Override
    public int getId() {
        return 50;
    }

    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                // first is cleared before the send, so no later update repeats it, even if
                // sendCustCareEmail throws.
                first = false;
                Tracker.getInstance().recordEvent("Asking MIGS to open email to customer care");
                log.trace("Asking MIGS to open email to customer care");
                emailSent = migsService.sendCustCareEmail(customerEmail);
                // A false reply is only logged as a warning; it does not set aborted.
                if (!emailSent) {
                    log.warn("Email creation error");
                }
                onResponseReceived(false);
            }

            if (responded) ;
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
        BaseActivity.getInstance().getGameView().queueEvent(this);
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        log.trace("Delivering Email CustCare Result - Begin");
        migs.NotifyNewMigsInfo_CustCareEmailResult(emailSent);
        log.trace("Delivering Email CustCare Result - Ended");
    }
}
