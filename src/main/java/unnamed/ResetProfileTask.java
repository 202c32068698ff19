/*
 * Resets the user profile through the service, after recording the request with the tracker and
 * the trace log. It has nothing to deliver: finish is empty and the return of resetUserProfile, if
 * any, is not read.
 */
package unnamed;

public class ResetProfileTask implements Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private final boolean profileModified = false;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public ResetProfileTask(MigsService migsService, MigsBridgeHolder bridgeHolder) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
    }

    @Override
    public int getId() {
        return 10;
    }

    /**
     * Calls resetUserProfile once and marks itself answered without abort. It returns true on every call,
     * so the task ends after its first update.
     */
    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                // first is cleared before the call, so a later update never calls resetUserProfile
                // again, even if this one threw.
                first = false;
                Tracker.getInstance().recordEvent("Reseting MIGS User Profile to Factory defaults");
                log.trace("Reseting MIGS User Profile to Factory defaults");
                migsService.resetUserProfile();
                onResponseReceived(false);
            }
        }
        return true;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        // Logs whether an abort was asked for before storing both flags.
        log.trace("Response to Query Received (abort?= " + (mustAbort ? "Yes" : "No") + ")");
        responded = true;
        aborted = mustAbort;
    }

    @Override
    public void finish() {
    }
}
