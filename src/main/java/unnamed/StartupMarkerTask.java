package unnamed;

/**
 * Keeps the queue online from construction until it finishes. Its id 100 is what MigsHandler
 * completes with completeTransaction(100).
 */
public class StartupMarkerTask implements Transaction {
    final OperationTimer timer;
    final TransactionManager taskQueue;
    boolean finished;

    public StartupMarkerTask(TransactionManager manager) {
        timer = new OperationTimer(getClass().getName(), false);
        finished = false;
        taskQueue = manager;

        taskQueue.setStartupMarkerActive(true);
        CrashReporter.getInstance().recordEvent("MigsTransMarkerStartup: Started");
    }

    @Override
    public int getId() {
        return 100;
    }

    @Override
    public boolean update(float step) {
        // Only onResponseReceived ends the wait. Until then, each update just advances the elapsed-time
        // timer.
        if (finished) return true;

        timer.tick(step);
        return false;
    }

    @Override
    public void finish() {
        CrashReporter.getInstance().recordEvent("MigsTransMarkerStartup: Finished");
        taskQueue.setStartupMarkerActive(false);
        timer.logElapsed("From Instantiation to Finish");
    }

    @Override
    public void onResponseReceived(boolean failure) {
        // Any onResponseReceived call ends the marker, whether it reports failure or not.
        finished = true;
    }
}
