/*
 * Builds HTTP GET tasks with credentials and timeouts, delivers their results to callbacks, and
 * reports connectivity. obtainDefaultHttpClientTaskGet creates a fresh client for each call,
 * attaches credentials for the chosen auth type, sets timeouts and wraps the client and request in
 * a DefaultHttpClientTask. dispatchResponse routes what such a task returns to a weakly held
 * ResponseCallback.
 */
package dmo.ct.abtesting.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dmo.ct.abtesting.utils.ABUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class NetworkUtil {

    private static final String TAG = "ABTesting-NetworkUtil";

    /**
     * Auth type codes compared by obtainDefaultHttpClientTaskGet; any other value sends the
     * request with no credentials.
     */
    public static int BASIC_AUTH = 1;
    public static int DIGEST_AUTH = 2;

    public static final DefaultHttpClientTask obtainDefaultHttpClientTaskGet(
            int authType, String urlStr, String user, String pass) throws MalformedURLException, IOException {

        DefaultHttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(urlStr);

        ABUtil.logd(TAG,"executing request" + httpGet.getRequestLine());
        if(authType == BASIC_AUTH) {
            // The credentials go into the Authorization header as text after a fixed prefix;
            // unlike the digest branch, nulls are not rejected and are written as the text null.
            String auth = "FD " + user + ":" +pass;
            httpGet.setHeader("Authorization", auth);
        }else if(authType == DIGEST_AUTH) {
            if(user == null || pass == null) {
                throw new MalformedURLException("ABTesting-NetworkUtil:Either server host or credentials are null");
            }

            // Digest credentials are held by the client's credentials provider for any host, realm
            // and scheme, so they are sent only in answer to a server challenge.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(AuthScope.ANY),
                    new UsernamePasswordCredentials(user, pass));

        }

        //Connection timeout is 3 s, socket timeout is 5 s
        HttpParams params = new BasicHttpParams();
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        // setParams replaces the client's default params set in getHttpClient, so the request uses
        // these timeouts.
        httpClient.setParams(params);

        return new DefaultHttpClientTask(httpClient, httpGet);
    }

    /**
     * http is registered on port 80 and https on port 443 with the default SSL socket factory,
     * behind a thread-safe connection manager that pools connections across threads.
     */
    private static DefaultHttpClient getHttpClient()
    {
        HttpParams params=new BasicHttpParams();
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);

        return httpClient;
    }

    /**
     * A JSONObject goes to onRequestSuccess and an Exception to onRequestError; anything else,
     * null included since instanceof is false for null, becomes a generic IOException error.
     */
    public static void dispatchResponse(final Object response, final WeakReference<ResponseCallback> listener)
    {
        // Once the weak reference has been cleared, the response is dropped without notice.
        if(listener ==null || listener.get() == null)
        {
            //Caller doesn't have any callback
            return;
        }

        if(response instanceof JSONObject)
        {
            listener.get().onRequestSuccess((JSONObject) response);
        }else if (response instanceof Exception) {
            listener.get().onRequestError((Exception) response);
        }else{
            listener.get().onRequestError(new IOException("Unknown network error"));
        }
    }

    public static boolean isNetworkAvailable(Context context)
    {
        boolean has3G = false;
        boolean hasWifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true if any mobile network or any network named exactly WIFI is connected; for
        // example, connected wifi with disconnected mobile scans every entry and returns true
        // through hasWifi.
        NetworkInfo[] networkinfos = cm.getAllNetworkInfo();

        for(NetworkInfo info : networkinfos)
        {
            String connectionType = info.getTypeName();
            // The mobile type name is compared ignoring case, the wifi one case-sensitively. The
            // loop stops at the first connected mobile network.
            if (connectionType != null && connectionType.equalsIgnoreCase("mobile") && info.isConnected())
            {
                has3G = true;
                break;

            } else if (connectionType != null && connectionType.equals("WIFI") && info.isConnected())
            {
                hasWifi = true;
            }
        }
        return hasWifi || has3G;
    }
}
