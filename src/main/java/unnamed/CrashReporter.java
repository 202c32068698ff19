package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Handles initialization of crash reporting and the application meta data. </p>
 *
 */
public class CrashReporter
{
    // =========================================================================
    // Members
    // =========================================================================

    /** Set when the debug build flag is off */
    private static final boolean releaseBuild = !BuildFlavor.DEBUG ;

    /** Application meta data */
    private JSONObject metaData = null ;

    /** Meta mutex */
    private final Object metaLock = new Object() ;

    /** Logger */
    private final Logger log = LoggerFactory.getLogger(getClass()) ;

    /** Singleton instance */
    private static CrashReporter instance = null ;

    // =========================================================================
    // Operation
    // =========================================================================

    /**
     * <p>
     * Initialize the crash reporter
     * </p>
     * @param activity The hosting activity
     * @param extra Additional startup value
     */
    public CrashReporter(final Activity activity, final int extra) {
    	// Each construction replaces the static instance. getInstance returns null until the first
    	// construction, so callers must run after it.
    	instance = this ;
    	init(activity, extra) ;
    }
    
    public static final CrashReporter getInstance() {
    	return instance ;
    }
    
    private void init(final Activity activity, final int extra) {
    	
        final JSONObject config = buildConfig();

        final Context context = activity.getApplicationContext() ;
        // metaData is created here. putMeta needs it to exist first.
        setUpMetaData();
     
    }

    /**
     * <p>
     * Build the config
     * </p>
     *
     * @return The configuration
     */
    private JSONObject buildConfig()
    {
        final JSONObject config = new JSONObject();

        try
        {
            // Same label as MetaVersionLabel in addMetaData. Keep the two in step.
            config.put("includeVersionCode", "102QA10" );
            config.put("ndkCrashReportingEnabled", true);
            config.put("delaySendingAppLoad", false);

            // shouldCollectLogcat is set only on API level 16 and above.
            if (Build.VERSION.SDK_INT >= 16)
                config.put("shouldCollectLogcat", true);
        }
        catch (JSONException e)
        {
            log.warn("Config Failure");
            if (BuildFlavor.DEBUG)
                e.printStackTrace();
        }
        return config;
    }


    /**
     * <p>
     * Add meta data for crash reports
     * </p>
     */
    private void addMetaData()
    {
        // A fresh object on each call drops any keys put earlier.
        metaData = new JSONObject();
        
        putMeta("MetaApp", "WMW2" );
        putMeta("MetaVersionLabel", "102QA10" ) ;
        // The target code is written as a plain decimal string.
        putMeta("MetaNetworkTargetCode", String.format("%d", BuildTarget.current.getCode())); ;
    }

    private void setUpMetaData()
    {
            addMetaData();
    }

    /**
     * <p>
     * Record a event with the parameters
     * </p>
     *
     * @param event The event to track
     */
    public final synchronized void recordEvent(final String event) {

        // Returns early only in a release build (DEBUG off) when no instance exists.
        if (releaseBuild && instance == null) {
            return;
        }
        
        // TODO stub for logging 
    }

    /**
     * <p>
     * Record an exception
     * </p>
     *
     * @param exception The exception to track
     */
    public final synchronized void recordException(final Exception exception) {
        if (releaseBuild && instance == null) {
            return;
        }


		// TODO stub for logging 
    }

    /**
     * <p>
     * Put meta data with a key value pair
     * </p>
     *
     * @param key The key for the value
     * @param value The value to be tracked
     */
    public final synchronized void putMeta(final String key, final String value)
    {
	        try {
				// Needs metaData from addMetaData. A JSONException, for example for a null key, is
				// logged and ignored.
				metaData.put(key, value);
			}
			catch (JSONException e1) {
				log.warn("Error setting up meta data");
	            if (BuildFlavor.DEBUG)
					e1.printStackTrace();
				
			}
    }
}
