/*
 * A holder for the context, response cache, URL and default header map that ConfigFetchTask.fetch
 * reads. Each setter stores the reference it is given.
 */
package abtesting.network;

import android.content.Context;

import java.util.HashMap;

import unnamed.ResponseCache;

public class FetchRequest {
	Context context;
	ResponseCache cache;
	String url;
	/**
	 * fetch reads the If-None-Match, If-Modified-Since and Accept-Encoding keys from this map.
	 */
	HashMap<String, String> headers;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setCache(ResponseCache cache) {
		this.cache = cache;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Context getContext() {
		return context;
	}
	
	public ResponseCache getCache() {
		return cache;
	}
	
	public String getUrl() {
		return url;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}
}
