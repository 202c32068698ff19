package com.zalmevia.gcs_lib;

import android.app.Activity;
import android.content.Context;

import com.zalmevia.gcs_lib.Net.JSONRetriever;
import com.zalmevia.gcs_lib.dbAPI.DBMgr;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Front for the asset manager, JSON retriever, database manager and sync command center, all
 * sharing one client delegate.
 */
public class GCSMgr  
{
	// Constants
	private static final String GCS_VERSION = "1.0.3 (20131210)";
	private static final String GCS_LABEL = "[DMO_GCS] Library " + GCS_VERSION;

    // Deps
	Logger logger;
	private Context context;
	private Activity activity;
	
	// Managers
    private static GCSMgr self;
    private GCSAssetManager assetManager;
    private JSONRetriever jsonRetriever;
    private DBMgr dbManager;
	DBUpdateCommandCenter commandCenter;
    
    // Delegates and other file references we've been given
    private static I_GCSDelegate clientCallbacks;

    
    /**
     * Constructor for the manager.
     * 
     * @param act               - activity used to run tasks on the UI thread
     * @param ctx               - application context
     * @param dbName            - the name of the db in, typically, assets
     * @param amps_file         - the folder in which to store and retrieve amps
     * @param serverStatus      - constant indicating the "catapault" of the server (dev, qa, staging, prod)
     * @param dataStatus        - constant indicating the "level" of the data on the server (dev tune, qa tune, dev feat, qa feat, staged, live...)
     * @param id                - id key for the application
     * @param clientDel         - delegate for the client application
     */
    public GCSMgr (Activity act, Context ctx, String dbName, String amps_file, 
    		int serverStatus, int[] dataStatus, String id,
    		I_GCSDelegate clientDel)
    {
        logger = LoggerFactory.getLogger (GCSMgr.class);
        logger.info (GCS_LABEL);
        this.context = ctx;
        this.activity = act;
        // Static, so InitAMPS calls pass the delegate stored by the most recently constructed
        // manager, while the retriever and command center keep the one given here.
        clientCallbacks = clientDel;

       	assetManager = new GCSAssetManager(amps_file);
       	jsonRetriever = new JSONRetriever (serverStatus, dataStatus, id, clientCallbacks);
        dbManager = new DBMgr (context, dbName);
        // The command center shares this retriever, so a sync uses the URLs set by Init.
        commandCenter = new DBUpdateCommandCenter(jsonRetriever, clientCallbacks);

        // GetManager returns the last constructed instance, and null before any construction.
        self = this;
    }
    
    public void Init (String appName, String language)
    {
        jsonRetriever.ConstructURLS (appName, language);
    }
    
    /**
     * Method to copy a database into the GCS Path.  This is used when
     * your app wants to load a known copy of the database (e.g., with
     * all the config data). 
     * 
     * @param toPath temp path wherein the database is stored
     * @return TRUE/FALSE on success / failure of copy
     */
    public Boolean CopyToGCSPath (File toPath)
    {
    	// Any exception from the copy is logged and turned into false; nothing is thrown to the
    	// caller.
    	Boolean status = true;
        // The directory the GCS database is opened from.
        File dbFile = dbManager.GetDbPath().getParentFile();

        try {
            dbManager.Copy (toPath, dbFile);
        } catch (Exception e)    {
        	logger.error ("[DMO_GCS] error copying file: " + e);
        	status = false;
    	}
        return status;
    }
    
    /**
     * The dual of CopyToGCSPath - this attempts to copy the DB from its 
     * home inside the GCS path out to a position of your choice.
     * 
     * @param client_db File reference - a place to store the database
     * @return result of the copy
     */
    public Boolean CopyFromGCSPath (File client_db)
    {
    	Boolean status = true;
    	
    	try { 
    		// Source is the database manager's GCS database path.
    		dbManager.CopyBackToPath(dbManager.GetGCSDbPath(), client_db);
    	} catch (Exception e)    {
    		logger.error ("[DMO_GCS] error copying file: " + e);
    		status = false;
    	}
    	
    	return status;
    }
    
    /**
     * This method Initializes the the client - making it ready for downloading
     * 
     * @param amps_appID	Application name
     * @param screenScale    Physical Screen characteristics
     */
    public void InitAMPSWithAppName(String amps_appID, String screenScale) 
    {
    	assetManager.InitAMPSWithAppName (amps_appID, screenScale, clientCallbacks);
    }
    
    /**
     * This method Initializes the the client - making it ready for downloading
     * 
     * @param appName	Application name
     * @param locale    Locale
     * @param quality	Quality
     * @param appVersion    Version
     * @param device	Device "iphone"
     * @param screenScale    Screen Scale
     */
    public void InitAMPSWithValues(final String appName, final String locale, final String quality, 
    								final String appVersion, final String device, final String screenScale) 
    {
        assetManager.InitAMPSWithValues(appName, locale, quality, appVersion, device, screenScale, clientCallbacks);
    }
	
	
	/**
     * Kick off the asynchronous (server) timestamp request, and post it up to the response
     * after the fact if poss.
     */
    public void RequestServerTime () 
    {
    	jsonRetriever.RequestServerTime ();
    }
    
    /**
     * Kick off the asynchronous (server) timestamp request, and post it up to the response
     * after the fact if poss.
     */
    public void RequestServerEpochTime () 
    {
    	jsonRetriever.RequestEpochServerTime ();
    }
    
    /**
     * Alias from the service object - start putting some messages through the commandCenter.
     */
    public void GCSRequestDatabaseSync ()
    {
    	// Syncs post to the activity passed to the constructor.
    	commandCenter.RetrieveSqlAndUpdateDatbase (activity);
    }
    
    
    /**
     * Alias for the asset manager from the service object - trigger a download of catalog
     * to work out download size.
     */
    public void GCSRequestAMPSDownloadSize ()
    {
    	// The flag must be set before the catalog request, so the catalog callback counts sizes
    	// instead of starting downloads.
    	assetManager.RequestCatalogSize();
    	assetManager.RequestAMPSAssetCatalog();
    }
    
    public void GCSRequestAMPSAssetCatalog ()
    {
    	assetManager.RequestAMPSAssetCatalog();
    }
    
    public void GCSStopAMPSDownloads ()
    {
    	assetManager.StopDownloads();
    }
    
    public void GCSPauseAMPSDownloads ()
    {
    	assetManager.PauseDownloads();
    }
    
    public void GCSResumeAMPSDownloads ()
    {
    	assetManager.ResumeDownloads();
    }
	
	// Vending property/file access operations and support
	
    /**
     * Alias the dbManager's GetDbPath method.
     */
    public String GetGCSDbPath  ()
    {
    	// Throws if GetDbPath returns null.
    	File gcsPath = dbManager.GetDbPath ();
        
        return gcsPath.toString();
    }
	
    public Boolean DoesAssetExist(final String name)
    {
    	return assetManager.AssetDoesExist(name);
    }
    
    public Boolean IsAssetInstalled(final String name)
    {
    	return assetManager.AssetIsInstalled(name);
    }
    
    public Boolean IsAssetArchive(final String name)
    {
    	return assetManager.AssetIsArchive(name);
    }
    
    public Boolean IsAssetExtractedToSubdirectory(final String name)
    {
    	return assetManager.AssetExtractsToSubdirectory(name);
    }
    
    public void DownloadAsset(final String name)
    {
    	assetManager.DownloadAsset(name);
    }
    
    public ArrayList<String> GetAssetNames()
    {
    	return assetManager.GetAssetNames();
    }
    
    public ArrayList<String> GetAssetFileNames(final String name)
    {
    	return assetManager.GetAssetFiles(name);
    }
    
    // Statics
    
    /**
     * Utility getter / accessor for anyone wishing to talk to the server.
     * 
     * return GCSMgr singleton instance
     */
    public static GCSMgr GetManager ()
    {
    	return self;
    }
    
    /**
     * Lifecycle hooks for done / paused / resumed; currently they do nothing.
     */
	public void Done ()   { }
	public void Pause ()  {  }
	public void Resume () {  }
}
