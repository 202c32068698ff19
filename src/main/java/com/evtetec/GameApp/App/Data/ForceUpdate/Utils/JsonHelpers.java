/*
 * Wraps org.json calls so that failures are logged under the ForceUpdate tag instead of being
 * thrown.
 */
package com.evtetec.GameApp.App.Data.ForceUpdate.Utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelpers {

    /**
     * Returns null when the text is not valid JSON.
     */
    public static JSONObject GetJson(String jsonAsString) {
        try {
            return new JSONObject(jsonAsString);
        } catch (JSONException e) {
            Log.d("ForceUpdate", "Exception while parsing to JSON: "+ e.getMessage());
        }
        return null;
    }

    /**
     * Returns "" for a missing key, so callers cannot tell it apart from an empty value.
     */
    public static String GetValueFromJsonObject(JSONObject jsonObject, String keyname)  {
        try {
            return jsonObject.getString(keyname);
        } catch (JSONException e) {
            Log.d("ForceUpdate", "Exception while get value from json object: "+ e.getMessage());
        }
        return "";
    }
}
