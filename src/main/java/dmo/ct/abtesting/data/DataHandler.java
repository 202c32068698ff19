/*
 * Caches A/B testing response header data as JSON in the private file abtestingconfig.json through
 * StorageUtil, and reads its etag and date values back. Each getter looks up the lowercase key,
 * then the capitalised one, and returns an empty string after logging when neither exists. A read
 * before any write fails in openFileInput, and the IOException reaches the caller.
 */
package dmo.ct.abtesting.data;

import android.content.Context;

import dmo.ct.abtesting.utils.ABUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataHandler {

    String TAG = "ABTesting-DataHandler";
    private final String localConfigFile="abtestingconfig.json";
    private static DataHandler mInstance = null;

    public DataHandler(){

    }

    public static synchronized DataHandler getInstance(){
        if(mInstance == null)
            mInstance =  new DataHandler();
        return mInstance;
    }

    /**
     * Writes are synchronized on the instance; reads are not.
     */
    public synchronized void writeABConfigToCache (Context context, JSONObject responseHeader) throws  IOException, JSONException{
        StorageUtil.writeToInternalStorage(context,responseHeader,localConfigFile);
    }

    public JSONObject readABTestConfigFromCache(Context context) throws  IOException, JSONException{
        return StorageUtil.readFromInternalStorage(context,localConfigFile);
    }

    public String getCachedEtag (Context context) throws JSONException, IOException {
        JSONObject responseHeader = readABTestConfigFromCache(context);
        // readFromInternalStorage returns a parsed object or throws, so this check passes whenever
        // the read succeeds.
        if (responseHeader instanceof  JSONObject) {
            if (responseHeader.has("etag"))
                return responseHeader.getString("etag");
            else if (responseHeader.has("ETag"))
                return responseHeader.getString("ETag");
            else
                ABUtil.loge(TAG, "getCachedDate- No etag tag found in header");
        }
        return "";
    }

    public String getCachedDate (Context context) throws  JSONException, IOException {
        JSONObject responseHeader = readABTestConfigFromCache(context);
        if (responseHeader instanceof  JSONObject) {
            if (responseHeader.has("date"))
                return responseHeader.getString("date");
            else if (responseHeader.has("Date"))
                return responseHeader.getString("Date");
            else
                ABUtil.loge(TAG, "getCachedDate- No date tag found in header");
        }

        return "";
    }




}
