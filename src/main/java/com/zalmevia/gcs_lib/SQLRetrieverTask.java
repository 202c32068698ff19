/*
 * Runs the retriever's blocking HTTP request off the main thread, then passes its success flag and
 * the database manager's SQL statement list back to the owning command center on the main thread.
 */
package com.zalmevia.gcs_lib;

import android.os.AsyncTask;

import com.zalmevia.gcs_lib.Net.JSONRetriever;

import java.util.ArrayList;

class SQLRetrieverTask extends AsyncTask<Void, Void, Boolean> {

    private final JSONRetriever retriever;
    private final DBUpdateCommandCenter owner;
    ArrayList<String> listSqlStatementsRetrieved = new ArrayList<String>();

    SQLRetrieverTask (DBUpdateCommandCenter owner, JSONRetriever retriever) {
        this.owner = owner;
        this.retriever = retriever;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return retriever.StartRequest();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean executionResult) {
        super.onPostExecute(executionResult);

        // The SQL list is read even when the request failed, so the owner must check
        // executionResult before using it.
        owner.DeliveryOfSqlStatementsFromServer(executionResult, retriever.GetSqlList());
    }
}
