/*
 * Sends a profile JSON string to the service once, on the first unaborted update, and delivers
 * nothing back: finish is empty and no bridge notification is made. A true reply from
 * modifyUserProfile leaves responded and aborted unset, while update still returns true on every
 * call.
 */
package unnamed;

public class ModifyUserProfileTask implements Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private final String profileJson;
    private final boolean profileModified = false;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public ModifyUserProfileTask(MigsService migsService, MigsBridgeHolder bridgeHolder, String profileJson) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.profileJson = profileJson;
    }

    @Override
    public int getId() {
        return 11;
    }

    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                // The full profile string is written to the trace log.
                log.trace("Requesting Migs Modify User's Profile: " + profileJson);
                // first is cleared before the call, so a later update never repeats the request,
                // even after a failure.
                first = false;
                // When modifyUserProfile returns false, onResponseReceived(true) aborts the task. It still
                // reports done either way.
                if (!migsService.modifyUserProfile(profileJson)) {
                    log.error("Failure attempting to modify user profile. Attempting to recover gracefully but may become unstable");
                    onResponseReceived(true);
                }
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
    }
}
