/*
 * Callback contract that GCSMgr hands to its JSON retriever, command center and asset manager,
 * plus the integer codes shared with callers. The AMPS download and database sync result groups
 * reuse the same numbers from -2 to 1, so a code's meaning depends on which group it belongs to.
 */
package com.zalmevia.gcs_lib;

import java.util.ArrayList;

public interface I_GCSDelegate 
{
	// Result defns.
	int RESULT_AMPS_DOWNLOAD_FAILED = -2;
	int RESULT_AMPS_DOWNLOAD_STARTED = -1;
	int RESULT_AMPS_DOWNLOAD_DID_NOTHING = 0;
	int RESULT_AMPS_DOWNLOAD_COMPLETED = 1;

	/**
	 * Negative values are failures; 0 means success with nothing changed on the client.
	 */
	int RESULT_DBSYNC_FAILED_NO_NET                    = -2;
	int RESULT_DBSYNC_FAILED_STRANGE_EXPECTIONS        = -1;
	int RESULT_DBSYNC_SUCCESS_NO_CLIENT_CHANGE_NEEDED  = 0;
	int RESULT_DBSYNC_SUCCESS                          = 1;
	
	// defines for what server to use
	int GCS_SERVER_STATUS_DEV			=  -1;
	int GCS_SERVER_STATUS_QA 			=  0;
	int GCS_SERVER_STATUS_STAGING 		=  1;
	int GCS_SERVER_STATUS_PROD 			=  2;

	// defines for data types
	int GCS_DATA_STATUS_QA_FEAT 		= -1;
	int GCS_DATA_STATUS_DEV_FEAT		= -2;
	int GCS_DATA_STATUS_QA_TUNE			= -3;
	int GCS_DATA_STATUS_DEV_TUNE		= -4;
	int GCS_DATA_STATUS_STAGED			= 0;
	int GCS_DATA_STATUS_LIVE			= 1;
	int GCS_DATA_STATUS_HOTFIX			= 2;
    
	// Callback methods
    public void GCSClient_ServerTimeResult (String iso8601);
    
    public void GCSClient_EpochServerTimeResult (long epoch_sec);
    
    public void GCSClient_DatabaseSyncResult (int result);
    
    public void GCSClient_AMPSDownloadSize (final float size);
    
    public void GCSClient_AMPSAssetDownloadStarted (final String name, final ArrayList <String> list_of_files);
    
    public void GCSClient_SingleAssetProgressUpdate (final String name, final float size);
    
    public void GCSClient_AMPSAssetDownloadComplete (final String name);
    
    public void GCSClient_AMPSAssetDownloadCancelled (final String name);
    
    public void GCSClient_AMPSAssetDownloadFailed (final String name, final Exception error);
    
    public void GCSClient_AMPSDownloadAllComplete ();
    
    public void GCSClient_AMPSCatalogFailedToLoad ();
	
}
