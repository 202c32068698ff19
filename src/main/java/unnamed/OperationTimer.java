package unnamed;

public class OperationTimer {

    private boolean warned = false;
    private float elapsed = 0.0f;
    private float threshold = 5f;
    private final String owner;
    private final boolean warnOnce;

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * @param owner A description of the owner for the operation
     * @param warnOnce If false, it will push a warning message about the duration of the operation every X seconds for each
     *                 new iteration beyond a default warning threshold of 5 seconds.
     *                 If true, it will warn through 1 warning message per occurrence of a long operation.
     */
    public OperationTimer (final String owner, final boolean warnOnce) {
        this.owner = owner;
        this.warnOnce = warnOnce;
    }

    public void reset () {
        // Reports the finished operation only if it ran past 5 s, then restores all fields to
        // their defaults.
        if (elapsed > 5f) {
            log.warn("Previous operation elapsed time: " + elapsed + " seconds for Owner: " + owner);
        }
        elapsed = 0.0f;
        warned = false;
        threshold = 5f;
    }

    /**
     *
     * @param seconds time passed since the previous tick
     * @return true if the operation went beyond the warning threshold, false otherwise.
     */
    public boolean tick (float seconds) {
        boolean reachedThreshold = false;
        elapsed += seconds;
        // Fires once elapsed reaches threshold. With warnOnce, only the first crossing after reset
        // warns. Otherwise each crossing raises threshold by 1 s, so warnings come at 5, 6, 7 s.
        if (!(elapsed < threshold) && (false == warnOnce || warned == false)) {
            log.warn("Long Operation detected: " + elapsed + " seconds for Owner: " + owner);
            warned = true;
            // After a tick longer than 1 s, threshold can trail elapsed, so the following ticks
            // keep warning until it catches up.
            threshold += 1f;
            reachedThreshold = true;
        }
        return reachedThreshold;
    }

    public float getElapsed () {
        return elapsed;
    }

    public void logElapsed (final String message) {
        if (log.isTraceEnabled()) {
            if (null != message) {
                log.trace(String.format("Operation Elapsed: %.2f - %s", elapsed, message));
            } else {
                log.trace(String.format("Operation Elapsed: %.2f", elapsed));
            }
        }
    }

}
