/*
 * Runs the retrieved SQL in the background and returns whether it worked to the command center.
 */
package com.zalmevia.gcs_lib;

import android.os.AsyncTask;

import com.zalmevia.gcs_lib.Net.JSONRetriever;

/**
 * Asynchronous task to apply the SQL Statement
 */
class SQLApplierTask 
extends AsyncTask <Void, Void, Boolean> 
{
    private final DBUpdateCommandCenter owner;
    JSONRetriever jsonRet;

	public SQLApplierTask (DBUpdateCommandCenter controller, JSONRetriever retr)
	{
		owner = controller;
		jsonRet = retr;
	}
	
	@Override
	protected Boolean doInBackground (Void... v) 
	{
		boolean result = jsonRet.ExecuteSql();
		
		// UpdateFile is called only after ExecuteSql reports success, so a failed run writes
		// nothing out.
		if (result == true) {   // write out if we can
			jsonRet.UpdateFile();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute (Boolean res) 
	{
		super.onPostExecute(res);
		// This runs on the UI thread, so the owner gets the result there.
		owner.DeliverResultOfApplyingSQL(res);
	}

}
