/*
 * Fetches the user profile from the service on the first unaborted update and, if one arrives,
 * queues itself on the game view so execute can write it into the game database through the
 * bridge. A null profile marks the task aborted, and finish then only logs a warning. update
 * returns true on every call, so the fetch and its answer both happen within the first call.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.ViewEvent;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;

public class ReloadProfileTask implements ViewEvent, Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    /**
     * Package-private and null until the fetch; finish uses null to choose between a warning and
     * delivery.
     */
    JSONObject profile = null;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public ReloadProfileTask(MigsService migsService, MigsBridgeHolder bridgeHolder) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
    }

    @Override
    public int getId() {
        return 12;
    }

    @Override
    public boolean update(float dt) {
        if (!aborted) {
            if (first) {
                first = false;
                Tracker.getInstance().recordEvent("Reloading MIGS profile by request");
                log.trace("Reloading MIGS profile by request");
                // retrieveUserProfile returns its result directly, so the response is recorded
                // right after it without waiting for another update.
                profile = migsService.retrieveUserProfile();
                if (profile != null) {
                    onResponseReceived(false);
                } else {
                    log.warn("Received an empty profile");
                    onResponseReceived(true);
                }
            }

            if (responded) ;
        }
        return true;
    }

    @Override
    public void onResponseReceived(boolean mustAbort) {
        responded = true;
        aborted = mustAbort;
    }

    @Override
    public void finish() {
        if (profile == null) {
            log.warn("Failure retrieving profile");
        } else {
            BaseActivity.getInstance().getGameView().queueEvent(this);
        }
    }

    @Override
    public void execute() {
        BridgeDisMoMigs migs = bridgeHolder.getBridge();
        log.trace("Delivering Reloaded Profile Info - Begin");
        migs.UpdateGameDatabaseWith_MigsUserProfile(profile);
        log.trace("Delivering Reloaded Profile Info - Ended");
    }
}
