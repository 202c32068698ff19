package com.zalmevia.gcs_lib;

import android.app.Activity;

import com.zalmevia.gcs_lib.Net.JSONRetriever;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that coordinates the retrieval of SQL statements from a GCS database
 * repository, and the application of those statements to the client database
 * - it is a coordinator of a threaded process that runs on the UI thread
 * - there is only one instance of the operation allowed to be in attempt at a time
 * - completion events are sent to the delegate object passed at construction
 * 
 *
 */
class DBUpdateCommandCenter {
	private Logger logger;
	private Activity act;						// Main activity thread
	private static final int STATUS_STANDBY		= 0;
	private static final int STATUS_FETCHING_SQL	= 1;
	private static final int STATUS_APPLYING_SQL	= 2;
	
	int status = STATUS_STANDBY;
	boolean fetchSuccessful = false;
	boolean applySuccessful = false;
	JSONRetriever jsonRetriever;
	I_GCSDelegate delegate;
	
	DBUpdateCommandCenter(JSONRetriever jsonRetriever, I_GCSDelegate delegate)
	{		
	     this.jsonRetriever = jsonRetriever;
	     this.delegate = delegate;
	     logger = LoggerFactory.getLogger(DBUpdateCommandCenter.class);
	}
	
	/*
	 * Calls the _DatabaseSyncResult(-1) delegate method for all errors...
	 */
	
	public void RetrieveSqlAndUpdateDatbase(Activity act)
	{
		// Only one sync may run at a time. A call made while fetching or applying is dropped with
		// a warning, and no delegate result is sent for it.
		if (this.status != STATUS_STANDBY)
		{
			logger.warn("Not in standby mode - aborting");
			return;
		}
		
		// The activity is kept so that both the fetch runner and the apply runner are posted to
		// the same UI thread.
		this.act = act;
		LaunchFetchOperation();
	}
	
	private void ResetForNextTime()
	{
		this.status = STATUS_STANDBY;
		this.fetchSuccessful = false;
		this.applySuccessful = false;
	}
	// -------------------------- server fetch operation
	
	private void LaunchFetchOperation()
	{
		this.status = STATUS_FETCHING_SQL;
		SQLRetrieverRunner retriever = new SQLRetrieverRunner(this, jsonRetriever);
		this.act.runOnUiThread(retriever);
	}
	
	/**
	 * Delegate codes are -1 when the fetch failed and 0 when it succeeded with a null or empty
	 * list. A non-empty list moves on to the apply step.
	 */
	void DeliveryOfSqlStatementsFromServer(boolean wasSuccessful, ArrayList<String> sqlCollection)
	{
		logger.trace("[DMO_GCS] HTTP query completed: " + (wasSuccessful? "Successfully" : "Badly"));
		this.fetchSuccessful = wasSuccessful;
		if (wasSuccessful == false)
		{
			DoFetchFailed();
			// The reset comes after the delegate call. Status is therefore still non-standby
			// during the callback, so a new sync started from inside it is ignored.
			ResetForNextTime();
		}
		else
		{
			// SQL may still be null...
			if (sqlCollection == null)
			{
				DoFetchSuccessButNoChanges();
				ResetForNextTime();
			}
			else if (sqlCollection.size() < 1)
			{
				DoFetchSuccessButNoChanges();
				ResetForNextTime();
			}
			else
			{
				// There is no reset here. Status stays STATUS_APPLYING_SQL until
				// DeliverResultOfApplyingSQL runs.
				LaunchApplyOperation(sqlCollection);
			}
		}
	}
	
	private void DoFetchFailed()
	{
		delegate.GCSClient_DatabaseSyncResult(I_GCSDelegate.RESULT_DBSYNC_FAILED_STRANGE_EXPECTIONS);
	}
	
	private void DoFetchSuccessButNoChanges()
	{
		// Tell the program database is up to date
		delegate.GCSClient_DatabaseSyncResult(I_GCSDelegate.RESULT_DBSYNC_SUCCESS_NO_CLIENT_CHANGE_NEEDED);
	}
	
	
	// ---------------------------- Sql application operation
	
	private void LaunchApplyOperation(ArrayList<String> sqlCollection)
	{
		this.status = STATUS_APPLYING_SQL;
		SQLApplierRunner applier = new SQLApplierRunner(this, jsonRetriever);
		this.act.runOnUiThread(applier);
	}
	
	/**
	 * Called once all SQL entries in the list have been applied, one way or another
	 * 
	 * @param wasSuccessful	If true, all SQL statements applied successfully, otherwise false
	 */
	void DeliverResultOfApplyingSQL(boolean wasSuccessful)
	{
		// Sends 1 on success and -1 on failure. The reset then always runs, after the delegate has
		// been told.
		this.applySuccessful = wasSuccessful;
		if (wasSuccessful)
		{
			ReportModifieDatabaseReadyForCopyByClient();
		}
		else
		{
			DoFailureAppyingSQL();
		}
		
		ResetForNextTime();
	}
	
	private void DoFailureAppyingSQL()
	{
		delegate.GCSClient_DatabaseSyncResult(I_GCSDelegate.RESULT_DBSYNC_FAILED_STRANGE_EXPECTIONS);
	}
	
	private void ReportModifieDatabaseReadyForCopyByClient()
	{
		// Signal the database has been transformed to match the server...
		delegate.GCSClient_DatabaseSyncResult(I_GCSDelegate.RESULT_DBSYNC_SUCCESS);
	}
}
