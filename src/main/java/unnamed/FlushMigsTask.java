/*
 * Wraps one native profile flush as a queued transaction; it reads no result back and delivers
 * nothing to the bridge, and finish has no work to do.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-shot request. The first update calls flushProfile and marks itself responded, and update
 * returns true every time, so it finishes after one pass.
 */
public class FlushMigsTask implements Transaction {
    private boolean firstRun = true;
    private boolean responseReceived = false;
    private boolean aborted = false;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final NativeCallbacks migsHandler;

    public FlushMigsTask(NativeCallbacks migsNative) {
        this.migsHandler = migsNative;
    }

    @Override
    public int getId() {
        return 14;
    }

    @Override
    public boolean update(float step) {
        // An item aborted from outside before its first pass completes immediately without ever
        // calling flushProfile.
        if (aborted) return true;

        if (firstRun) {
            firstRun = false;
            CrashReporter.getInstance().recordEvent("Flushing MIGS by request");
            log.trace("Flushing MIGS by request");

            migsHandler.flushProfile();

            // The task marks its own response as a success right after issuing the flush, because
            // nothing else in this class waits for or reads a reply from flushProfile.
            onResponseReceived(false);
        }
        if (responseReceived) {
        }

        return true;
    }

    @Override
    public void onResponseReceived(boolean abort) {
        responseReceived = true;
        aborted = abort;
    }

    @Override
    public void finish() {
    }
}
