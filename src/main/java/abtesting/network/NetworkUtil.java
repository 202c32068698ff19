/*
 * Builds ConfigFetchTask instances whose HTTP client is set up for one of two authorization
 * schemes and fixed timeouts. It also routes a task's result object to a listener and reports
 * whether a mobile or Wi-Fi network is connected. createTask prepares the client and request, and
 * deliverResult takes whatever the task returned.
 */
package abtesting.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

import unnamed.AbLog;

public class NetworkUtil {

	/**
	 * Selector values for createTask; any other value sends the request with no authorization.
	 */
	public static int AUTH_FD = 1;
	public static int AUTH_BASIC = 2;
	
	public final static ConfigFetchTask createTask(int auth_type, String url, String user, String password) throws MalformedURLException {
		
		DefaultHttpClient hc = createHttpClient();
		HttpGet request = new HttpGet(url);
		AbLog.logDebug("ABTesting-NetworkUtil","executing request" + request.getRequestLine());
		if (auth_type == NetworkUtil.AUTH_FD) {
			// This scheme puts the user and password into the Authorization header as "FD
			// user:password"; null values are not checked on this path and are concatenated as the
			// text "null".
			request.setHeader("Authorization", "FD " + user + ":" + "" + password);
		} else if (auth_type == NetworkUtil.AUTH_BASIC) {
			// Basic authorization needs both values and signals their absence with
			// MalformedURLException.
			if (user == null || password == null) {
				throw new MalformedURLException("ABTesting-NetworkUtil:Either server host or credentials are null");
			}
			// AuthScope.ANY makes these credentials apply to any host, port and realm.
			hc.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY),
				new UsernamePasswordCredentials(user, password)
			);
		}
		
		HttpParams httpParameters = new BasicHttpParams();
		// in milliseconds
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		// Setting these params on the client applies a 3 second connect timeout and a 5 second
		// read timeout.
		hc.setParams(httpParameters);
		ConfigFetchTask task = new ConfigFetchTask(hc, request);
		return task;
	}
	
	/**
	 * Plain sockets serve http on port 80 and the default SSL factory serves https on port 443;
	 * the thread-safe connection manager lets the client be used from more than one thread.
	 */
	private static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager cm =  new ThreadSafeClientConnManager(params, schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}
	
	/**
	 * A JSONObject goes to onResult and an Exception goes to onError; anything else, including
	 * null, becomes an IOException. If the listener is missing or already cleared, the result is
	 * dropped.
	 */
	public static void deliverResult(Object data, WeakReference<ResponseListener> listener) {
		if(listener != null && listener.get() != null){
			if(data instanceof JSONObject) {
				listener.get().onResult((JSONObject) data);
			} else if (data instanceof Exception) {
				listener.get().onError((Exception) data);
			}else {
				listener.get().onError(new IOException("Unknown network error"));
			}
		}
	}

	/**
	 * Only types named "mobile" (in any case) or exactly "WIFI" count. Other connected types return false.
	 */
	public static boolean isNetworkAvailable(Context ctx)
	{
	    boolean isMobile = false, isWifi = false;
	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Each listed network is checked, so one connected mobile or Wi-Fi entry is enough to
	    // return true.
	    NetworkInfo[] info = cm.getAllNetworkInfo();
	    int siz = info.length;
	    for(int i = 0; i < siz; i++)
	    {
	    	String typen = info[i].getTypeName();
	        if(typen!= null && typen.equalsIgnoreCase("mobile") && info[i].isConnected())
	        	isMobile = true;
	        if(typen != null && typen.equals("WIFI") && info[i].isConnected())
	        	isWifi = true;
	    }
	    return (isMobile || isWifi);
	}
}
