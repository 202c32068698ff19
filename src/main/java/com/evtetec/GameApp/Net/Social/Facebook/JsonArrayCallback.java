/*
 * Callback invoked with a response as an org.json JSONArray.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

import org.json.JSONArray;

public interface JsonArrayCallback {
    void onResponse(JSONArray jsonArray);
}
