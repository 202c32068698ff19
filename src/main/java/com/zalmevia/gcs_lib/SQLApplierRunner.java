/*
 * When run, builds a new SQLApplierTask from the stored command center and retriever and executes
 * it. A fresh task is needed each time because an AsyncTask runs only once.
 */
package com.zalmevia.gcs_lib;

import com.zalmevia.gcs_lib.Net.JSONRetriever;

/**
 * Runnable for a sequence method in DBUpdateCommandCenter
 *
 */
class SQLApplierRunner 
implements Runnable 
{
    private final DBUpdateCommandCenter owner;
    private final JSONRetriever jsonRet;
    
	SQLApplierRunner (DBUpdateCommandCenter controller, 
			               JSONRetriever retr)
	{
		owner = controller;
		jsonRet = retr;
	}

	@Override
	public void run ()
	{
		SQLApplierTask task = new SQLApplierTask (owner, jsonRet);
		task.execute ();
	}

}
