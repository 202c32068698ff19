/*
 * Runs one conditional HTTP GET for a configuration document in the background and turns the reply
 * into a JSONObject or an Exception. doInBackground takes the ETag and date validators from the
 * DataHandler cache, falling back to the request headers, and adds them with a signature of the
 * request URL to the HttpGet given to the constructor. executeDefaultHttpClientTask then sends
 * that request and copies the status code and every response header into one result object. It
 * parses the body, gzip-decoded when marked so, under "config", and checks the reply's signature
 * against the body's "__meta__" timestamp and timeout.
 */
package dmo.ct.abtesting.network;

import android.content.Context;
import android.util.Log;

import dmo.ct.abtesting.data.DataHandler;
import dmo.ct.abtesting.data.Encryption;
import dmo.ct.abtesting.utils.ABUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHttpClientTask extends NetworkTask{

    String TAG = "ABTesting-DefaultHttpClientTask";

    private DefaultHttpClient mHttpClient;
    private HttpGet mHttpGet;
    private Context mContext;
    private DataHandler mHandler;
    private String mUrlToBeSigned, mSignature;

    /**
     * The client and request come from the caller with auth and timeouts already set; this task
     * only adds headers to the request before it is sent.
     */
    public DefaultHttpClientTask(DefaultHttpClient httpClient, HttpGet httpGet) {
        mHttpClient = httpClient;
        mHttpGet = httpGet;

    }

    @Override
    protected Object doInBackground(Request... requests) {
        // Only the first Request is read; any further ones are ignored.
        Request request = requests[0];
        String cachedEtag, cachedDate, acceptEncodingVal;

        try
        {
            mContext = request.getApplicationContext();
            mHandler = request.getDataHandler();
            mUrlToBeSigned = request.getUrlToBeSigned();
            mSignature = Encryption.getDisneySignature(mUrlToBeSigned);
            HashMap<String, String> headers = request.getHeaders();

            // These request-header values are the fallback used when the cache lookup throws or
            // returns an empty string.
            cachedEtag = headers.get("If-None-Match");
            cachedDate = headers.get("If-Modified-Since");
            acceptEncodingVal = headers.get("Accept-Encoding");

            try {
                // Cached validators take precedence, so a cached ETag replaces the one passed in
                // the headers, and an empty cached value falls back to the header value just
                // below.
                cachedEtag = mHandler.getCachedEtag(mContext);
                cachedDate = mHandler.getCachedDate(mContext);
            } catch (Exception e) {

                ABUtil.logd(TAG, e.getMessage());
                cachedEtag = headers.get("If-None-Match");
                cachedDate = headers.get("If-Modified-Since");
            }

            if (cachedEtag.equals("")) {
                ABUtil.logd(TAG, "Assigning default ETag value");
                cachedEtag = headers.get("If-None-Match");
            }
            if (cachedDate.equals("")) {
                ABUtil.logd(TAG, "Assigning default Date value");
                cachedDate = headers.get("If-Modified-Since");
            }

            ABUtil.logd(TAG, "Cached ETag: [" + cachedEtag + "], Cached lastModified: [" + cachedDate + "]");
            mHttpGet.addHeader("If-Modified-Since", cachedDate);
            mHttpGet.addHeader("If-None-Match", cachedEtag);
            mHttpGet.addHeader("Accept-Encoding", acceptEncodingVal);

            mHttpGet.addHeader("Disney-Signature", mSignature);

        } catch (Exception e) {
            ABUtil.logd(TAG, e.getMessage());
        }
        // The request is sent even when header preparation threw, because that catch only logs;
        // the request then carries only the headers added before the failure.
        return executeDefaultHttpClientTask();
    }
    public Object executeDefaultHttpClientTask() {
        JSONObject results = new JSONObject();
        // finalResponse starts as the results object and is swapped for the caught exception on
        // failure, or for a new exception when the signature check fails.
        Object finalResponse=results;

        boolean signatureMatch=false;
        BufferedReader in = null;
        InputStream inputStream = null;
        StringBuilder sb = new StringBuilder();
        InputStream wrappedStream;
        int statusCode = 0;

        HttpResponse response;

        try {
            response = mHttpClient.execute(mHttpGet);
            statusCode = response.getStatusLine().getStatusCode();
            results.put("statuscode", statusCode);
            ABUtil.logd(TAG, "status code :: " + statusCode);

            for (Header header : response.getAllHeaders()) {
                Log.d(TAG, "Header:" + header.getName() + ":" + header.getValue() + "\n");
                // Header names are stored with the server's spelling, which is why the signature
                // is looked up below under two spellings.
                results.put(header.getName(), header.getValue());
            }
            if (response.getEntity() == null) {
                ABUtil.logd(TAG, "Empty contents returned. Status: " + statusCode);
            }
            else {
                inputStream = response.getEntity().getContent();

                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // gzip decoding is chosen only from the Content-Encoding header, compared ignoring
                // case; any other encoding is read as plain UTF-8 text.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    wrappedStream = new GZIPInputStream(inputStream);
                }
                else {
                    wrappedStream = inputStream;
                }

                in = new BufferedReader(
                        new InputStreamReader(
                                wrappedStream, Charset.forName("UTF-8")));

                // readLine drops the line breaks, so both the JSON parser and the signature check
                // see the body with its newlines removed.
                String line = in.readLine();
                while (line != null)
                {
                    sb.append(line);
                    line = in.readLine();

                }

                if (sb.length() > 0)
                {
                    JSONObject configResponse = new JSONObject(sb.toString());
                    results.put("config", configResponse);


                    //1. signature existence check
                    String encryptedSignature="";
                    // With neither header spelling present, an empty signature is passed to the
                    // check.
                    if(results.has("Disney-Signature")){
                        encryptedSignature = results.getString("Disney-Signature");
                    }
                    else if(results.has("disney-signature")){
                        encryptedSignature = results.getString("disney-signature");
                    }
                    // A body without "__meta__" or its numeric timestamp and timeout throws
                    // JSONException, which leaves signatureMatch false.
                    JSONObject metaData = configResponse.getJSONObject("__meta__");
                    signatureMatch = Encryption.isValidSignature(metaData.getLong("timestamp"), metaData.getLong("timeout"), sb.toString(), encryptedSignature);
                }
                 else
                {
                    ABUtil.loge(TAG, "No Configuration details returned from server");

                }
            }
            ABUtil.logd(TAG, "Server Response: " +  results.toString());

        } catch (ClientProtocolException e) {
            ABUtil.loge(TAG,e);
            finalResponse=e;

        } catch (IOException e) {
            ABUtil.loge(TAG,e);
            finalResponse=e;
        } catch (JSONException e) {
            ABUtil.loge(TAG,e);
            finalResponse=e;
        }
        catch (Exception e) {
            ABUtil.loge(TAG,e);
            finalResponse=e;
        }
        finally {
            try{
                // Closing the reader also closes the streams it wraps; the direct close below
                // covers the case where the reader was never built.
                if(in != null) {
                    in.close();
                }
                if(inputStream != null) {
                    inputStream.close();
                }
            }catch (IOException e)
            {
                ABUtil.loge(TAG,e);
            }
        }



        if(!signatureMatch)
        {
            // Example: a 304 with no body never sets signatureMatch, so the status code and
            // headers are returned as a success; a 200 whose signature fails becomes an Exception
            // even though its config was parsed.
            if(statusCode ==304 || statusCode ==401)
            {
                //Without a matching signature only a not-modified or unauthorized response is accepted
                ABUtil.logd(TAG, "No Data modified at server. So no signature sent from server OR unauthorizedstatus code returned from server");
                results.remove("config");
            }
            else
            {
                //signature failed and it is neither 304 nor 401
                ABUtil.loge(TAG, "Signature Check Failed");
                // This also replaces an exception caught above, unless the status was 304 or 401;
                // if execute failed, statusCode is still 0 and this branch is taken.
                finalResponse = new Exception("Signature Check Failed");
            }
        }

        return finalResponse;
    }

}
