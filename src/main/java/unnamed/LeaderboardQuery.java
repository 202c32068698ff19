/*
 * Runs one leaderboard request through the transaction queue and reports the outcome to the game
 * bridge. MigsHandler.queryLeaderboard builds it with a sort code and submits it, and the first
 * update issues requestLeaderboardInfo exactly once. The query then stays pending until
 * onResponseReceived is called, either from outside or by its own failure path. finish queues the
 * object on the view controller, which later calls deliver; deliver passes either the JSON result
 * or null to the bridge.
 */
package unnamed;

import com.evtetec.GameApp.Display.Views.ViewCallback;
import com.evtetec.GameApp.Display.Views.WalaberViewController;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaderboardQuery implements ViewCallback, Transaction {
    /**
     * Passed to the bridge by deliver only when the query was neither aborted nor unsuccessful.
     */
    private String leaderboardJson;

    /**
     * Created on the first update only when warn logging is enabled; finish logs the elapsed time
     * only if it exists.
     */
    OperationTimer timer = null;

    private boolean firstUpdate = true;
    private boolean responseReceived = false;
    private boolean aborted = false;
    /**
     * Chooses in deliver between sending the JSON and sending null.
     */
    private boolean responseSuccess = false;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final NativeCallbacks migsHandler;

    private final MigsHandler owner;
    private final String[] fieldNames;
    private final String sortField;
    /**
     * Set by MigsHandler.queryLeaderboard: descending sort gives 1000 and ascending gives 1001.
     */
    private final int sortCode;
    private final int numEntries;
    private final int numEntriesAfter;

    public LeaderboardQuery(NativeCallbacks handler,
                            MigsHandler owner,
                            ArrayList<String> fieldNames,
                            String sortField,
                            int sortCode,
                            int numEntries,
                            int numEntriesAfter) {
        this.migsHandler = handler;
        this.owner = owner;
        // The caller's list is copied into a new array here, so later changes to that list do not
        // alter the query; a null list throws at construction.
        this.fieldNames = fieldNames.toArray(new String[fieldNames.size()]);
        this.sortField = sortField;
        this.sortCode = sortCode;
        this.numEntries = numEntries;
        this.numEntriesAfter = numEntriesAfter;

        // Guarded so the long toString text is built only when it would actually be written.
        if (log.isTraceEnabled()) {
            log.trace("Leaderboard Query: " + toString());
        }
    }

    @Override
    public int getId() {
        return 30;
    }

    @Override
    public boolean update(float step) {
        // An aborted query reports done on its next update without issuing a request.
        if (aborted) return true;

        if (firstUpdate) {
            firstUpdate = false;
            CrashReporter.getInstance().recordEvent("Requesting Leaderbaord Info");
            log.trace("Requesting Leaderbaord Info");
            // The parameter dump is assembled whenever warn level is on, but it is written at
            // trace level.
            if (log.isWarnEnabled()) {
                if (timer == null) {
                    timer = new OperationTimer(getClass().getName(), false);
                } else {
                    timer.tick(step);
                }

                StringBuilder sb = new StringBuilder();
                sb.append("~~~~ MIGS Query Params - Begin ~~~~\n");
                sb.append("  Submitting Leaderboard Query Params to MIGS:\n");

                sb.append("    FieldNames: { ");
                int nameLen = fieldNames.length;
                for (int indexName=0; indexName < nameLen; indexName++) {
                    sb.append(" '" + fieldNames[indexName] + "'");
                }
                sb.append(" }\n");

                sb.append("    SortField: " + sortField + "\n");
                sb.append("    Sort Code: " + sortCode + " --> internal; converted to MIGS enum\n");
                sb.append("    Num Entries: " + numEntries + "\n");
                sb.append("    Num After: " + numEntriesAfter + "\n");
                sb.append("~~~~ MIGS Query Params - Ended ~~~~");
                log.trace(sb.toString());
            }

            boolean requestIssued = migsHandler.requestLeaderboardInfo(fieldNames, sortField,
                    sortCode, numEntries, numEntriesAfter);
            if (!requestIssued) {
                log.error("Failure requesting leaderboard info. Attempting to recover gracefully but may become unstable");
                // Flags the query as aborted, so this same update returns true and deliver later
                // sends null.
                onResponseReceived(true);
            }
        }
        // Completion depends only on onResponseReceived having been called, whether from outside or by the
        // failure path above.
        return responseReceived;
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
        // Queued for delivery every time, whether or not it was aborted, so the bridge always hears
        // back once.
        WalaberViewController.getInstance().enqueue(this);
    }

    @Override
    public void deliver() {
        BridgeDisMoMigs migs = owner.getBridge();

        // Abort and failure both produce null, so the bridge cannot tell them apart and null
        // simply means no leaderboard.
        if (aborted) {
            migs.NotifyNewMigsInfo_LeaderboardInfoResult(null);
        } else if (!responseSuccess) {
                migs.NotifyNewMigsInfo_LeaderboardInfoResult(null);
        } else {
            log.trace("Delivering Leaderboard Info - Begin");
            migs.NotifyNewMigsInfo_LeaderboardInfoResult(leaderboardJson);
            log.trace("Delivering Leaderboard Info - Ended");
        }
    }

    @Override
    public String toString() {
        // Reads the live flags, so the constructor's trace call always shows firstUpdate true and
        // no response yet.
        return "MigsTransLeaderboardGetInfo [isFirstUpdate=" + firstUpdate
                + ", flagQueryResponseReceived=" + responseReceived
                + ", flagQueryAbort=" + aborted
                + ", strzParmFieldNames=" + Arrays.toString(fieldNames)
                + ", strParmFieldNamesToSortOn=" + sortField
                + ", valParamMigsTransactInternalSortCode=" + sortCode
                + ", valParamNumEntriesToReturn=" + numEntries
                + ", valParamNumEntriesAfterUser=" + numEntriesAfter
                + ", responseMigsSuccess=" + responseSuccess
                + ", strJsonLeaderboardInfo=" + leaderboardJson + "]";
    }
}
