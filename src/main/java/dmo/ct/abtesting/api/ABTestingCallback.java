package dmo.ct.abtesting.api;

/**
 * Receives the results of fetchConfig. Register one before fetching, because ABTesting calls it
 * without a null check.
 */
public interface ABTestingCallback {
    /**
     * Invoked after a config response from the server has been handled.
     *
     * @param resultJsonObject
     *            String with the loaded configuration as a Json object,
     *            or null if there is none.
     */
    void onConfigLoaded(String resultJsonObject);

    /**
     * Invoked when the config request fails with an error.
     *
     * @param error
     *            Error Message
     */
    void onError(String error);
}
