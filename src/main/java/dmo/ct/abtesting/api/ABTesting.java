package dmo.ct.abtesting.api;

import android.content.Context;
import android.os.Build;

import com.disneymobile.analytics.DMOAnalytics;

import abtesting.network.FetchRequest;
import abtesting.network.NetworkTask;
import abtesting.network.NetworkUtil;
import abtesting.network.ResponseListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbLog;
import unnamed.AnalyticsLogManager;
import unnamed.ConfigCache;
import unnamed.EndpointUrls;
import unnamed.LogConstants;
import unnamed.ServerEndpointStore;

/**
 *
 *
 * ABTesting is an API used for a/b testing.
 *
 * ABTesting connects to a backend server in order to manage a/b tests.
 *
 * 1) Initialize the ABTesting API via the
 * getInstance (Context context, String apiKey, String apiSecret, String gameId) method.
 *
 * 2) fetchConfig() queues a request for the test configuration
 * and the provided callback is used to notify the developer of the result.
 *
 * 3) The test configuration can then be obtained
 * via a call to getString (String testName, String key, String defaultValue)
 *
 */

public class ABTesting implements ResponseListener {

    /**
     * Must be set before any response arrives, since handleConfigResponse and handleError call it
     * without a null check.
     */
    private ABTestingCallback callback;

    /**
     * All state is static and shared. getInstance overwrites most of it on every call, but the
     * single instance is created only once.
     */
    private static ABTesting instance;
    private static Context context;
    private static ServerEndpointStore preferences;
    private static DMOAnalytics analytics;
    private static String apiKey;
    private static String apiSecret;
    private static String requestUrl;
    private static String osArch;
    private static String osVersion;
    private static String deviceModel;
    private static String appVersion;
    private static String timezoneOffset;
    private static String locale;
    private static String gameId;
    private static String appId;
    private static String storedId;
    /**
     * Holds LogConstants.LEVEL_NONE while a fetch is outstanding and LogConstants.LEVEL_DEBUG once
     * a result or error has come back.
     */
    private static int requestState;
    private static ConfigCache configCache;

    /**
     * The last loaded configuration. The per-test settings sit under its "config" key.
     */
    private JSONObject config;

    protected ABTesting() {
        if (configCache == null) {
            configCache = ConfigCache.getInstance();
        }
    }

    /**
     * Retrieves an instance of ABTesting.
     *
     * @param context
     *            Current Activity's Context
     * @param apiKey
     *            Basic username credential for ABTesting Server
     * @param apiSecret
     *            Basic password credential for ABTesting Server
     * @return Instance of ABTesting
     */

    public synchronized static ABTesting getInstance(Context context, String apiKey, String apiSecret, String gameId) {
        // Only the first non-null context is kept, and a null key or secret leaves the earlier
        // value in place. The device fields and gameId are replaced on every call.
        ABTesting.setContext(context);
        ABTesting.setApiKey(apiKey);
        ABTesting.setApiSecret(apiSecret);
        appVersion = AbLog.getAppVersion(ABTesting.context);
        osVersion = Build.VERSION.RELEASE;
        osArch = System.getProperty("os.arch");
        deviceModel = AbLog.getDeviceModel();
        timezoneOffset = AbLog.getTimezoneOffset();
        locale = AbLog.getDefaultLocale().toString();
        ABTesting.gameId = gameId;
        if (instance == null) {
            instance = new ABTesting();
        }
        return instance;
    }

    /**
     * Method for setting a callback to be invoked when either event happens:
     * 1) a config response from the server has been handled, or 2) an
     * error is returned from the network request (with an error message).
     *
     * @param callback
     */
    public void setABTestingCallback(ABTestingCallback callback) {
        this.callback = callback;
    }

    /**
     * Method for getting the stored id from the preferences store
     */
    public static String getStoredId() {
        // Needs getInstance to have supplied a context first, because getPreferences returns null
        // until then.
        return getPreferences().getServerHost();
    }

    /* Sets the stored id in the preferences store */
    public static void setStoredId(String id) {
        getPreferences().setServerHost(id);
    }

    /**
     * Created lazily, and only once a context exists.
     */
    public static ServerEndpointStore getPreferences() {
        if (preferences == null && context != null) {
            preferences = new ServerEndpointStore(context);
        }
        return preferences;
    }

    public void setLoggingEnabled(boolean flag) {
        AbLog.setDebugEnabled(flag);
    }

    /**
     * Create a Network Fetch Request; queue the request via the network util methods
     *
     * @param: <code>fetchType</code> related to different authType.
     */
    public void fetchConfig(int fetchType) {
        FetchRequest fetchRequest = null;

        // Only one fetch runs at a time. A call made while a request is outstanding is only
        // logged. The state is set before the request is built, so any second call is turned away.
        if (getRequestState() == LogConstants.LEVEL_NONE) {
            AbLog.logDebugMessage(LogConstants.TAG_API, "ABTesting networkcall is in Progress...");
        } else {
            try {
                setRequestState(LogConstants.LEVEL_NONE);
                storedId = getStoredId();
                // The URL for this fetch type is rebuilt from the current device fields, the
                // stored id and the current time in seconds, then read back below.
                EndpointUrls.updateUrl(fetchType, storedId, appId, osVersion, osArch, deviceModel, appVersion, "1.1.0",
                        timezoneOffset, locale, AbLog.currentTimeSeconds(), gameId);
                requestUrl = EndpointUrls.getUrlForType(fetchType);
                AbLog.logDebug(LogConstants.TAG_API, "Request url:" + requestUrl);
                // requestUrl goes to the network task as its urlSignature. This path is what the
                // FetchRequest itself is given.
                String url = EndpointUrls.getUrlPath(fetchType, storedId);
                AbLog.logDebug(LogConstants.TAG_API, "Signature url:" + url);
                fetchRequest = new FetchRequest();
                fetchRequest.setContext(context);
                fetchRequest.setCache(configCache);
                fetchRequest.setUrl(url);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("If-Modified-Since", "Mon, 17 Dec 2012 18:18:08 UTC");
                headers.put("If-None-Match", "5f091b2e1919168ea04353bdeed960bd");
                headers.put("Accept-Encoding", "gzip");
                fetchRequest.setHeaders(headers);
                executeRequest(fetchType, requestUrl, getApiKey(), getApiSecret(), fetchRequest);
            } catch (MalformedURLException ex) {
                AbLog.logDebugMessage(LogConstants.TAG_API, ex.getMessage());
                AbLog.incrementErrorCount();
                setRequestState(LogConstants.LEVEL_DEBUG);
                this.callback.onError(ex.toString());
            } catch (IOException ex) {
                AbLog.logDebugMessage(LogConstants.TAG_API, ex.getMessage());
                AbLog.incrementErrorCount();
                setRequestState(LogConstants.LEVEL_DEBUG);
                this.callback.onError(ex.toString());
            }
        }
    }

    /**
     * Method executeRequest
     *
     * @param authType
     *            int which basic or digest authentication type
     * @param urlSignature
     *            String request url
     * @param appKey
     *            String app/user name
     * @param appSecret
     *            String password
     * @param fetchRequest
     *            FetchRequest
     */

    public void executeRequest(int authType, String urlSignature, String appKey, String appSecret, FetchRequest fetchRequest) {
        NetworkTask task = NetworkUtil.createTask(authType, urlSignature, appKey, appSecret);
        task.setResponseCallback(this);
        // Runs asynchronously. onResult or onError on this object ends the in-flight state.
        task.execute(new FetchRequest[]{fetchRequest});
    }

    //
    // PRIVATE APIS //
    //
    /*
     * API Key setter; null values are ignored
     */
    private static void setApiKey(String apiKey) {
        if (apiKey != null) {
            ABTesting.apiKey = apiKey;
        }
    }

    private static String getApiKey() {
        return apiKey;
    }

    /*
     * API Secret Key setter; null values are ignored
     */
    private static void setApiSecret(String apiSecret) {
        if (apiSecret != null) {
            ABTesting.apiSecret = apiSecret;
        }
    }

    private static String getApiSecret() {
        return apiSecret;
    }

    private static void setContext(Context context) {
        if (ABTesting.context == null) {
            ABTesting.context = context != null ? context.getApplicationContext() : null;
        }
    }

    /**
     * Returns a result string based on the configuration parameters as defined
     * in the parameters (testName, key, defaultValue). Returns defaultValue if
     * the result string cannot be retrieved.
     *
     * @param testName
     * @param key
     * @param defaultValue
     * @return String
     */
    public String getString(String testName, String key, String defaultValue) {
        // Returns defaultValue when there is no configuration, when the test or key is missing, or
        // when a JSONException occurs. Reading a test that is present also queues analytics
        // values.
        JSONObject testConfigObjectResult;
        String stringResult = defaultValue;
        try {

            testConfigObjectResult = getTestConfig(testName);
            if (testConfigObjectResult != null && testConfigObjectResult.has(key)) {
                stringResult = testConfigObjectResult.getString(key);

                if (stringResult == null) {
                    stringResult = defaultValue;
                } else {
                    AbLog.logDebug(LogConstants.TAG_API, "getStringResult-value:" + stringResult);
                }
            }
        } catch (JSONException ex) {
            AbLog.logException(LogConstants.TAG_API, ex);
        }

        return stringResult;
    }

    /**
     * Returns the loaded configuration as a JSON string, or null if there is none
     *
     * @return String
     */
    public String getConfigJson() {
        if (config instanceof JSONObject) {
            return config.toString();
        }
        return null;
    }

    /**
     * Returns the JSON object that contains parameters for the respective test
     * as set in a/b testing backend server end.
     *
     * @param testName
     */
    private JSONObject getTestConfig(String testName) throws JSONException {

        JSONObject configObject = getConfigObject();

        // An empty object is returned when the test is absent, so getString falls back to its
        // default.
        JSONObject testObject = new JSONObject();
        if (configObject instanceof JSONObject && configObject.has(testName)) {
            try {
                testObject = (JSONObject) configObject.get(testName);
                // Both markers are required. If either is missing, the exception reaches
                // getString, which returns the default and records no analytics values.
                int variant = testObject.getInt("__variant__");
                int control = testObject.getInt("__control__");

                // Send the test details to the Analytics Manager.
                putAnalyticsValue("test", testName);
                putAnalyticsValue("variant", variant);
                putAnalyticsValue("control", control);

            } catch (JSONException e) {
                AbLog.logException(LogConstants.TAG_API, e);
                throw e;
            }
        } else {
            AbLog.logDebug(LogConstants.TAG_API, "JSON AB Testing configuration object is null : [" + configObject + "]");
        }
        return testObject;
    }

    /*
     * Response handler OnResult for NetworkRequest
     */
    @Override
    public void onResult(JSONObject resp) {
        // The request is marked finished before handling, so the 401 retry in handleConfigResponse
        // can start a new fetch.
        setRequestState(LogConstants.LEVEL_DEBUG);
        this.handleConfigResponse(resp);
    }

    /*
     * Response handler OnError for NetworkRequest
     */
    @Override
    public void onError(Exception ex) {
        setRequestState(LogConstants.LEVEL_DEBUG);
        this.handleError(ex);
    }

    /*
     * Error callback handler
     */
    private void handleError(Exception ex) {
        if (ex instanceof Exception) {
            String error = ex.toString();
            AbLog.logDebug(LogConstants.TAG_API, "Error from server:" + error);
            try {
                // On a network error the cached configuration is used. If reading the cache fails,
                // an empty configuration is used instead.
                this.config = this.readCache();
            } catch (Exception e) {
                AbLog.logException(LogConstants.TAG_API, e);
                this.config = new JSONObject();
            }
            AbLog.incrementErrorCount();
            this.callback.onError(error);
        }
    }

    private JSONObject getConfigObject() throws JSONException {
        JSONObject configObject = new JSONObject();
        try {
            if (config != null) {
                // A configuration with no "config" key throws here, and the exception is rethrown
                // to the caller.
                configObject = (JSONObject) this.config.get("config");
            }
            if (configObject instanceof JSONObject == false) {
                configObject = new JSONObject();
                AbLog.logDebug(LogConstants.TAG_API, "Bad ABTestConfiguration is found: [ " + configObject + "]");
            }
        } catch (JSONException e) {
            AbLog.logException(LogConstants.TAG_API, e);
            throw e;
        }
        return configObject;
    }

    /**
     * 304 reads the cache, 200 stores and uses the response, 401 retries once and then falls back
     * to the cache, and any other code falls back to the cache. An exception leaves an empty
     * configuration. The callback always runs afterwards, even right after a 401 retry has been
     * started.
     */
    public void handleConfigResponse(JSONObject resp) {
        try {
            int code = resp.getInt("statuscode");
            if (code == 304) {
                this.config = this.readCache();
                AbLog.logDebug(LogConstants.TAG_API, "[Cache-Hit] reading AB Configuration from cache:" + config);
            } else if (code == 200) {
                this.writeCache(resp);
                this.config = resp;
                AbLog.logDebug(LogConstants.TAG_API, "[Cache-Miss] writing AB Configuration to cache:" + config);
            } else if (code == 401) {
                // The verbose count serves as the 401 retry counter. A retry is made only while it
                // is below 1, and it is incremented after the retry starts.
                int retryCount = AbLog.getVerboseCount();
                if (retryCount < 1) {
                    fetchConfig(NetworkUtil.AUTH_BASIC);
                    AbLog.logDebug(LogConstants.TAG_API, "Retrying Digest...[" + retryCount + "]Unauthorized request: " + resp.toString());
                    AbLog.incrementVerboseCount();
                } else {
                    this.config = this.readCache();
                    AbLog.incrementErrorCount();
                }
            } else {
                this.config = this.readCache();
                AbLog.incrementErrorCount();
                AbLog.logDebugMessage(LogConstants.TAG_API, "Unacceptable server response code. [" + code
                        + "], " + "Better to send analytics server to "
                        + "check on how many times server failed to respond in desired manner");
            }
        } catch (Exception e) {
            AbLog.logException(LogConstants.TAG_API, e);
            this.config = new JSONObject();
        }
        this.callback.onConfigLoaded(getConfigJson());
    }

    private void writeCache(JSONObject config) throws IOException {
        try {
            if (context instanceof Context) {
                configCache.write(context, config);
                AbLog.incrementWarnCount();
            } else {
                AbLog.logDebug(LogConstants.TAG_API, "Application Context is not available");
            }
        } catch (IOException e) {
            AbLog.logException(LogConstants.TAG_API, e);
            throw e;
        }
    }

    private JSONObject readCache() throws IOException, JSONException {
        JSONObject config = new JSONObject();
        try {
            if (context instanceof Context) {
                // Without a context this returns an empty object, so the configuration looks empty
                // rather than missing.
                config = configCache.read(context);
                AbLog.incrementInfoCount();
            }
        } catch (Exception e) {
            AbLog.logException(LogConstants.TAG_API, e);
            throw e;
        }
        return config;
    }

    /**
     * Stores analytics log entity field values.
     *
     * @param analyticsField
     * @param data
     */
    public void putAnalyticsValue(String analyticsField, Object data) throws JSONException {
       AnalyticsLogManager.addLog(analyticsField, data);
    }

    /**
     * Sends Analytics Log Entities to the Analytic Server/Endpoint.
     */
    public void sendAnalytics() {
        // Nothing is sent unless both context and analytics are set.
        if (context != null && analytics != null) {
            try {
                AnalyticsLogManager.sendLogs(context, analytics);
            } catch (IOException ex) {
                AbLog.logException(LogConstants.TAG_API, ex);
            } catch (JSONException ex) {
                AbLog.logException(LogConstants.TAG_API, ex);
            }
        }
    }

    private static int getRequestState() {
        return requestState;
    }

    private static void setRequestState(int requestState) {
        ABTesting.requestState = requestState;
    }
}
