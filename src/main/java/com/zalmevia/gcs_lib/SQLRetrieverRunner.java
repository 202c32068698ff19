/*
 * When run, builds a new SQLRetrieverTask from the stored command center and retriever and calls
 * execute on it, so each run starts a new retrieval.
 */
package com.zalmevia.gcs_lib;

import com.zalmevia.gcs_lib.Net.JSONRetriever;

/**
 * Runnable for a sequence method in DBUpdateCommandCenter
 *
 */
class SQLRetrieverRunner 
implements Runnable 
{
    private final DBUpdateCommandCenter owner;
    private final JSONRetriever retriever;
    
	SQLRetrieverRunner (DBUpdateCommandCenter controller, 
			               JSONRetriever retr)
	{
		owner = controller;
		retriever = retr;
	}

	@Override
	public void run ()
	{
		SQLRetrieverTask task = new SQLRetrieverTask (owner, retriever);
		task.execute ();
	}

}
