/*
 * Fetches a configuration over HTTP as a background task. It sends conditional-request headers and
 * a signature of the URL, then checks a signature on the returned JSON. fetch reads the context,
 * cache, URL and default headers from the first FetchRequest. It uses the cached ETag and
 * Last-Modified values in place of the supplied defaults, adds four headers to the shared HttpGet
 * and then calls executeRequest. executeRequest returns a JSONObject holding the status code,
 * every response header and the parsed body under "config", or an Exception when the call fails or
 * the body's signature does not verify.
 */
package abtesting.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbLog;
import unnamed.HmacSigner;
import unnamed.ResponseCache;

public class ConfigFetchTask extends NetworkTask {	
	
	String TAG = "ABTesting-DefaultHttpClientTask";
	private DefaultHttpClient httpClient;
	private ResponseCache cache;
	private HttpGet request;
	private String url;
	private Context context;
	private String signature;
	
	/**
	 * The request arrives already built and authorized by the caller; fetch adds its headers to
	 * this same object.
	 */
	public ConfigFetchTask(DefaultHttpClient httpClient, HttpGet request) {
		this.httpClient = httpClient;
		this.request = request;
	}

	@Override
	protected Object doInBackground(Object[] os) {
		// The cast needs an array whose runtime type is FetchRequest[]; a plain Object[] throws
		// ClassCastException here.
		return fetch((FetchRequest[]) os);
	}

	@Override
	protected Object fetch(FetchRequest... request) {
		String cachedETag = "";
		String cachedLastModified = "";
		String acceptEncoding = "";	
		// Only the first element is read, and this sits outside the try, so an empty array throws
		// ArrayIndexOutOfBoundsException to the caller.
		FetchRequest fetchRequest = request[0];
		try{
			this.context = fetchRequest.getContext();
			this.cache = fetchRequest.getCache();
		
			this.url = fetchRequest.getUrl();
			// The signature covers the URL string and is sent as a request header further down.
			this.signature = HmacSigner.sign(this.url);
			
			HashMap<String, String> headers = fetchRequest.getHeaders();
			// These caller-supplied values act as defaults; the cache values read next take their
			// place when available.
			cachedETag = headers.get("If-None-Match");
			cachedLastModified = headers.get("If-Modified-Since");
			acceptEncoding = headers.get("Accept-Encoding");
			// If reading the cache throws, for example because no cache was set, the caller's
			// header values are used.
			try{
				cachedETag = this.cache.getEtag(context);
				cachedLastModified = this.cache.getLastModified(context);			
			}catch(Exception e){
				AbLog.logDebug(TAG,e.getMessage());
				cachedETag = headers.get("If-None-Match");
				cachedLastModified = headers.get("If-Modified-Since");
			}
			// An empty cached value means nothing is stored yet, so the caller's default header is
			// used instead.
			if(cachedETag.equals("")){
				//first fetch, assign value
	    		AbLog.logDebug(TAG, "Assigning default ETag value");
	    		cachedETag = headers.get("If-None-Match");
	    	}
	    	if(cachedLastModified.equals("")){
	    		AbLog.logDebug(TAG, "Assigning default Date value");
	    		cachedLastModified = headers.get("If-Modified-Since");
	    	}
			
			AbLog.logDebug(TAG, "Cached ETag: ["+cachedETag+"], Cached lastModified: ["+cachedLastModified+"]");
			this.request.addHeader("If-Modified-Since", cachedLastModified);
			this.request.addHeader("If-None-Match", cachedETag);
			this.request.addHeader("Accept-Encoding", acceptEncoding);
			this.request.addHeader("Disney-Signature", this.signature);
			
		}catch(Exception e){
			AbLog.logDebug(TAG,e.getMessage());
		}
		return executeRequest();
	}

	public Object executeRequest(){
		Object data = null;
		BufferedReader reader = null;
		InputStream ins = null;
		int statusCode = 0;
		// Stays false unless verification succeeds, and that decides the final check below.
		boolean signatureFlag = false;
		JSONObject resp = new JSONObject();
		try {
			HttpResponse response;
			response = this.httpClient.execute(this.request);
			statusCode = response.getStatusLine().getStatusCode();	
			resp.put("statuscode", statusCode);
			AbLog.logDebug(TAG, "status code :: " + statusCode);
			// Each response header is copied into the result under its own name so the signature
			// header can be found later; a repeated name keeps the last value.
			Header h[] = response.getAllHeaders();
			for(int i=0;i<h.length;i++){
				Log.d(TAG, "Header:"+h[i].getName()+":"+h[i].getValue()+"\n");
				resp.put(h[i].getName(), h[i].getValue());
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				ins = response.getEntity().getContent();
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				// Only a gzip Content-Encoding is unwrapped; any other encoding is read as plain
				// UTF-8 text.
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					
					ins = new GZIPInputStream(ins);		
				}
	
				reader = new BufferedReader(new InputStreamReader(ins,Charset.forName("UTF-8")));
				String line = reader.readLine();
				StringBuilder builder = new StringBuilder();
				// Lines are joined without separators, so the text that is parsed and verified has
				// its line breaks removed.
				while(line != null) {
					builder.append(line);
					line = reader.readLine();
				}

				if(builder.length()>0){
					// A body that is not JSON, or lacks "__meta__" with numeric "timestamp" and
					// "timeout", throws JSONException, and that exception becomes the result.
					resp.put("config", new JSONObject(builder.toString()));
					String sign = "";
					// The header name is checked in two casings; if neither is present, an empty
					// signature is verified.
					if(resp.has("Disney-Signature"))
						sign = resp.getString("Disney-Signature");
					else if(resp.has("disney-signature"))
						sign = resp.getString("disney-signature");
					
					JSONObject metaJSON = resp.getJSONObject("config").getJSONObject("__meta__");
					long timestamp = metaJSON.getLong("timestamp");
					long timeout = metaJSON.getLong("timeout");
					signatureFlag = HmacSigner.verifySignature(timestamp, timeout, builder.toString(), sign);
				}else{
					signatureFlag = false;
					AbLog.logDebugMessage(TAG, "No Configuration details returned from server");
				}
			} else {
				AbLog.logDebug(TAG, "Empty contents returned. Status: " + statusCode);
			}
			AbLog.logDebug(TAG, "Server Response: "+ resp.toString());
			data = resp;
		} catch (ClientProtocolException e) {
			data = e;
			AbLog.logException(TAG, e);
			signatureFlag = false;
		} catch (JSONException e) {
			data = e;
			AbLog.logException(TAG, e);
		} catch (IOException e) {
			data = e;
			AbLog.logException(TAG, e);
		}catch (Exception e) {
			data = e;
			AbLog.logException(TAG, e);
		}
		finally {
			// The reader and the raw stream are closed even when parsing failed, and a close
			// failure replaces the result with that exception.
			try {
				if (reader != null) {
					reader.close();
				}			
				if(ins != null) {
					ins.close();
				}
			} catch (IOException e) {
				data = e;
				AbLog.logException(TAG, e);
			}
		}
		// Unverified results become a failure, except for 304 and 401, which return the status and
		// headers without any config. For example, a 200 with no body returns the failure
		// exception, while a 304 returns the JSON with only status and headers.
		if (!signatureFlag) {
			if(statusCode == 304 || statusCode == 401){
				/* 304 No Data is modified at server and so no signature through server and cached data will be used
				 * 401 - status code is unauthorized status code*/
				AbLog.logDebug(TAG, "No Data modified at server. So no signature sent from server OR unauthorizedstatus code returned from server");
				resp.remove("config");
			}else{
				AbLog.logDebugMessage(TAG, "Signature Check Failed");
				data = new Exception("Signature Check Failed");	
			}			
		}
		return data;
	}
}
