package unnamed;

public class RequestIdManufacture implements Task {
    private final MigsService migsService;
    private final MigsBridgeHolder bridgeHolder;
    private boolean first = true;
    private boolean responded = false;
    private boolean aborted = false;
    private final String customerId;
    private final String pendingId = null;
    private final Logger log = LoggerFactory.getLogger(getClass());

    public RequestIdManufacture(MigsService migsService, MigsBridgeHolder bridgeHolder, String customerId) {
        this.migsService = migsService;
        this.bridgeHolder = bridgeHolder;
        this.customerId = customerId;
    }

    @Override
    public int getId() {
        return 13;
    }

    /**
     * Sends the login request once, on the first unaborted call. After that it reports done only
     * once onResponseReceived has run; an aborted task reports done at once.
     */
    @Override
    public boolean update(float dt) {
        boolean result = true;
        if (!aborted) {
            if (first) {
                first = false;
                log.trace("Requesting ID Manufacture");
                migsService.makeFakeId(customerId);
            }
            result = responded;
        }
        return result;
    }

    /**
     * Any call, abort or not, marks the reply as received, so the next update returns true.
     */
    @Override
    public void onResponseReceived(boolean mustAbort) {
        responded = true;
        aborted = mustAbort;
    }

    @Override
    public void finish() {
    }
}
