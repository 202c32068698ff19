/*
 * Keeps a catalog of downloadable assets for an app and downloads their files into a documents
 * directory. A background thread fetches a JSON asset list from a content server. For each asset
 * name it records the highest version and can copy chosen entries into a local catalog keyed by
 * asset name. Downloads are DMOAssetDownloader objects placed on a concurrent queue and started
 * from a Looper thread created in the constructor, with at most maximumDownloads tracked in
 * currentDownload at once. Listener callbacks update the local catalog's downloaded flags and
 * forward events to the caller's delegate, and the local catalog can be saved to and rebuilt from
 * a text file with one asset per line.
 */
package com.zalmevia.ampslib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances must be constructed before any download call, because resumeDownloadQueue waits until
 * the Looper thread started in the constructor has assigned handler.
 */
public class DMOAssetManager{
	
	//Constants
	private final String kDMOAMPSVersion = "AMPS Android Client Library v1.0.01 (20131007)";
	/**
	 * Sent as the api query parameter of the listing request only; download URLs do not carry it.
	 */
	private final String kServerAPIVersion = "2";
	
	//App Config
	private int minFileSpace = 10; //MegaBytes
	/**
	 * Upper bound on entries in currentDownload before the queue loop starts another downloader;
	 * changed through setMaxConcurrentDownloads.
	 */
	private int maximumDownloads = 2;
	/**
	 * When true, isNetworkReachable looks only at the Wi-Fi connection and ignores mobile data.
	 */
	private boolean useWifiOnly = true;
	/**
	 * Chooses which base URL serverToUse returns for both listing and download requests.
	 */
	private boolean useStagingServer = false;
	/**
	 * Set true once a listing response has been read and parsed, and reset to false by either
	 * failure handler; exposed through getDownloadState.
	 */
	private boolean assetCatalogDownloaded = false;
	/**
	 * Volatile because it is set on the calling thread and cleared on the listing thread; while it
	 * is true, further listing requests are ignored.
	 */
	private volatile boolean jsonDownloadInProgress;
	/**
	 * Runs a Looper whose handler executes the queue-draining loops posted by resumeDownloadQueue.
	 */
	private Thread dlThread;
	/**
	 * Sum of server file sizes of the assets queued by resumeDownloadingAssets; total progress is
	 * only reported while this is positive.
	 */
	private long totalFileSize;//unit Byte
	/**
	 * Set from the number of assets resumeDownloadingAssets managed to queue.
	 */
	private int  totalNumberOfAssetsToDownload;
	private int  numberOfPendingAssetsToDownload;
	/**
	 * Running total fed by each progress callback and divided by totalFileSize to get the overall
	 * percentage.
	 */
	private long totalDataDownloaded;

	
	//Lists and dictionaries
	private List<DMOAsset> 						serverAssetCatalog;
	/**
	 * Local catalog, one asset object per name; later puts for the same name replace the earlier
	 * object.
	 */
	private HashMap<String, DMOAsset> 			currentLocalAssetCatalog;
	/**
	 * Maps each asset name to the highest version string seen in the most recent listing response.
	 */
	private HashMap<String, String> 			serverVersionCatalog;
	/**
	 * Pending downloaders; a concurrent queue because it is filled on caller threads and polled on
	 * the Looper thread.
	 */
	private Queue<DMOAssetDownloader> 			queue;
	/**
	 * Volatile run flag for the drain loop: suspendDownloadQueue clears it, resumeDownloadQueue
	 * sets it, and the loop clears it itself once the queue is empty.
	 */
	private volatile boolean contDl;
	/**
	 * Downloads that have started and not yet ended, keyed by the downloader's userInfo; every
	 * access inside this class synchronizes on the map itself.
	 */
	private HashMap<String, DMOAssetDownloader> currentDownload;
	
	//used to build the server requests
	private String appName;
	private String locale;
	private String quality;
	private String appVer;
	private String device;
	/**
	 * Height and width, each left-padded with zeros to four digits and joined by "x".
	 */
	private String sizeString;
	private String docsDir;
	/**
	 * Volatile so the spin in resumeDownloadQueue sees the assignment made on dlThread.
	 */
	private volatile Handler handler;
	
	/**
	 * Reads the screen size from the activity's default display and sets the device to "android";
	 * the other constructor takes both as plain strings.
	 */
	public DMOAssetManager(String docDir, String appName, String locale, String quality, String currAppVer, Activity activity){
		serverAssetCatalog = new ArrayList<DMOAsset>();
		currentLocalAssetCatalog = new HashMap<String, DMOAsset>();
		serverVersionCatalog = new HashMap<String, String>();
		queue = new ConcurrentLinkedQueue<DMOAssetDownloader>();
		contDl = true;
		this.jsonDownloadInProgress = false;
		currentDownload = new HashMap<String, DMOAssetDownloader>();
		
		// The thread must call Looper.prepare before creating the Handler, and Looper.loop never
		// returns, so the handler stays alive to run posted drain loops for the life of the
		// manager.
		dlThread = new Thread(new Runnable() {
			public void run() {
				 Looper.prepare();
				 handler = new Handler();
				 Looper.loop();
		    }
		});
		
		Log.i(DMOConstants.TAG, kDMOAMPSVersion);
		
		this.docsDir = docDir;
		// mkdirs also creates any missing parent directories of docsDir.
		File f = new File(docsDir);
		if(!f.exists()){
			f.mkdirs();
		}
		
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a height of 800 formats with "%4s" as " 800", and replacing the space gives
        // "0800"; values of five or more digits are kept whole, not cut.
        String hP = String.format("%4s", height).replace(' ', '0');
        String wP = String.format("%4s", width).replace(' ', '0');
        
        this.appName = appName;
        this.locale = locale;
        this.quality = quality;
        this.appVer = currAppVer;
        this.device = "android";
        // Height comes first, so an 800 by 480 display gives "0800x0480".
        this.sizeString = hP + "x" + wP;
        
		// Started last, so that all fields are set before the handler can run anything.
		dlThread.start();
	}
	
	/**
	 * Same setup as the activity constructor, but device and screenSize are used exactly as given
	 * instead of being read from the display.
	 */
	public DMOAssetManager(String docDir, String appName, String locale, String quality, String currAppVer, String device, String screenSize){

		serverAssetCatalog = new ArrayList<DMOAsset>();
		currentLocalAssetCatalog = new HashMap<String, DMOAsset>();
		serverVersionCatalog = new HashMap<String, String>();
		queue = new ConcurrentLinkedQueue<DMOAssetDownloader>();
		contDl = true;
		this.jsonDownloadInProgress = false;
		currentDownload = new HashMap<String, DMOAssetDownloader>();
		
		dlThread = new Thread(new Runnable() {
			public void run() {
				 Looper.prepare();
				 handler = new Handler();
				 Looper.loop();
		    }
		});
		
		Log.i(DMOConstants.TAG, kDMOAMPSVersion);

		this.docsDir = docDir;
		File f = new File(docsDir);
		if(!f.exists()){
			f.mkdirs();
		}
        this.appName = appName;
        this.locale = locale;
        this.quality = quality;
        this.appVer = currAppVer;
        this.device = device;
        this.sizeString = screenSize;
        
		dlThread.start();
	}
	
	 /**
	  * Any exception, including a null Wi-Fi NetworkInfo, makes the result false rather than
	  * propagating.
	  */
	 public boolean isNetworkReachable(Context applicationContext) {

	        boolean mobileNetwork = false;
	        boolean wifiNetwork = false;

	        try {
	            ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	            // In Wi-Fi-only mode the answer is just the Wi-Fi connection state, even when
	            // mobile data is connected.
	            if (useWifiOnly) {
	                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                wifiNetwork = wifiNetworkInfo.isConnected();
	                return wifiNetwork;
	            } else {
	                NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	                //Some devices don't have mobile data
	                if (mobileNetworkInfo != null) {
	                    mobileNetwork = mobileNetworkInfo.isConnected();
	                }
	                NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	                wifiNetwork = wifiNetworkInfo.isConnected();
	            }
	        } catch (Exception e) {
	        	return false;
	        }

	        // Without the Wi-Fi-only setting, either a connected mobile network or a connected
	        // Wi-Fi network is enough.
	        return (mobileNetwork || wifiNetwork);
	    }
	    
	 /**
	  * Returns at once and does the request on a new thread, so the delegate callbacks run on that
	  * thread; a call made while a listing is still running does nothing and gets no callback.
	  */
	 public void downloadAssetCatalogFromServerBuildAssetCatalog(final boolean buildCatalog, final DMOAssetManagerDelegateProtocol delegate){
		 
		 // Query parameters carry device, language, screen size, quality and API version, e.g.
		 // "...listassets/MyApp?deviceModel=android&language=en&screenSize=0800x0480&assetQuality=high&api=2".
		 final String compURL = serverToUse() + "listassets/" + appName + "?deviceModel=" + device + "&language=" + locale + "&screenSize=" + this.sizeString + "&assetQuality=" + quality + "&api=" + kServerAPIVersion;
		 
		 if(DMOConstants.DEBUG_LOGGING)
			 Log.d(DMOConstants.TAG, "request uri: " + compURL);

		 // A second call made while the flag is set skips the whole block, so only one listing
		 // thread runs at a time.
		 if(!this.jsonDownloadInProgress){//only allow updating the list if it is not in progress
		    this.jsonDownloadInProgress = true;
		    Thread thread = new Thread(new Runnable(){
	        	
	            public void run(){
	              try {
	            	  jsonDownloadInProgress = true;
		  				// Set up a get request
					    SchemeRegistry registry = new SchemeRegistry();
					    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					    registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					    
					    HttpParams params = new BasicHttpParams();
					    params.setParameter("http.conn-manager.max-total", new Integer(30));
					    params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
					    params.setParameter("http.protocol.expect-continue", false);
					    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					    
					    // The client built on this manager and these parameters is the one that
					    // executes the request.
					    ClientConnectionManager cm = new SingleClientConnManager(params, registry);
					    HttpClient httpClient = new DefaultHttpClient();          
					    DefaultHttpClient client = new DefaultHttpClient(cm, params);
		  				HttpGet get = new HttpGet(compURL);
		  				// Timeouts are in milliseconds: 60 seconds to connect and 90 seconds of
		  				// socket inactivity.
		  				get.getParams().setParameter("http.connection.timeout",new Integer(60000));
		  				get.getParams().setParameter("http.socket.timeout", new Integer(90000));
		  				
		  				if(DMOConstants.DEBUG_LOGGING)
		  				    Log.d(DMOConstants.TAG, "Connecting to Server...");

		  				HttpResponse resp = client.execute(get);				    
		  				HttpEntity entity = resp.getEntity();

		  				// A missing entity is thrown as an IOException so that the Throwable
		  				// handler resets the flags and reports a failure to the delegate.
		  				if (entity != null) {	      
		  					InputStream instream = entity.getContent();
		  					String json = convertStreamToString(instream);
	
		  					// A Simple JSONObject Creation
		  					JSONObject json_data = new JSONObject(json);
		  					
		  					if(DMOConstants.DEBUG_LOGGING)
		  					    Log.d(DMOConstants.TAG, "Server Response:" + json_data.toString());

		  					// Closing the input stream will trigger connection release
		  					instream.close();
		  					// Both flags are set before processing; if processAssetListServerData
		  					// throws, the Throwable handler resets assetCatalogDownloaded to false
		  					// and reports a failure instead of success.
		  					assetCatalogDownloaded = true;
		  		            jsonDownloadInProgress = false;
		  					//Fill the server catalogs and do the version filtering of the server assets.
		  					processAssetListServerData(buildCatalog, json_data); 
		  					
		  					// A null delegate is allowed and simply gets no notification.
		  					if(delegate != null) delegate.assetManagerServerListDidFinishLoading();
		  					
		  				} else {
		  					throw new IOException("Empty server response.");
		  				}
	
		  				} catch (JSONException e) {
		  					// Covers malformed JSON in the response; the delegate receives a
		  					// RuntimeException wrapping the parse error.
		  					assetCatalogDownloaded = false;
		  					jsonDownloadInProgress = false;
		  				    Log.e(DMOConstants.TAG, "Unable to get assetlist.", e);
		  					if(delegate != null) delegate.assetManagerServerListDidFailWithError(new RuntimeException("Unable to get assetlist.", e));
		  				}catch(Throwable t) {
		  					assetCatalogDownloaded = false;
		  					jsonDownloadInProgress = false;
		  				    Log.e(DMOConstants.TAG, "Unable to get assetlist.", t);
		  					if(delegate != null) delegate.assetManagerServerListDidFailWithError(new RuntimeException("Unable to get assetlist.", t));
		  				}
					}
	        });
	        thread.start();	        
		 }		 
	 }
	 
	 /**
		 * Converts the InputStream to a String. Note that this is
		 * meant to support a context in which the returned 
		 * Inputstream is guaranteed to be a String value. This
		 * will not be the case when parsing a binary file.
		 * 
		 * @param instream - The InputStream representing the data that we received from the server 
		 * @return A String representing the Response from the server 
		 */
		public String convertStreamToString(InputStream instream) {
	        // Reads line by line and appends "\n" after each line, so "a\r\nb" comes back as
	        // "a\nb\n"; on a read error the text gathered so far is returned, and the stream is
	        // closed in every case.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try {
	                while ((line = reader.readLine()) != null) {
	                        sb.append(line + "\n");
	                }
	        } catch (IOException e) {
	                e.printStackTrace();
	        } finally {
	                try {
	                        instream.close();
	                } catch (IOException e) {
	                        e.printStackTrace();
	                }
	        }
	        return sb.toString();
		}
	    
	    /**
	     * Looks the userInfo string up as an asset name in the local catalog; a name that is not a
	     * key there is ignored, so no flag changes.
	     */
	    protected void markAssetNamed(String userInfo, boolean isDownloaded)
	    {
	    	DMOAsset a = currentLocalAssetCatalog.get(userInfo);  
	        
	    	if(DMOConstants.DEBUG_LOGGING)
					Log.d(DMOConstants.TAG, "markAssetNamed: " + userInfo);
	    	
	        if (a != null)
	        {
				a.setDownloaded(isDownloaded);
				if(DMOConstants.DEBUG_LOGGING) 
					Log.d(DMOConstants.TAG, "isDownloaded: " + isDownloaded);
	        }
	        
	    }
	    
	    /**
	     * Rebuilds both server catalogs from result.data. For each asset name, serverAssetCatalog
	     * keeps the first entry in list order, while serverVersionCatalog keeps the highest
	     * version. Example with buildCatalog true and entries A 1.0, A 2.0, A 1.5:
	     * serverAssetCatalog holds the A 1.0 object, the version map holds "2.0", and
	     * addServerAssetToAssetList runs for 1.0 and then 2.0, so the local catalog ends with A
	     * 2.0.
	     */
	    private void processAssetListServerData(boolean buildCatalog, JSONObject json_data)
	    {
			String currentAssetName = null;
			try{
				// parsing the response from the index JSON to the server catalogs
				serverAssetCatalog.clear();
				serverVersionCatalog.clear();

				if(DMOConstants.DEBUG_LOGGING)
						Log.d(DMOConstants.TAG, "JSONObject input: " + json_data.toString());
				
                JSONObject result = json_data.getJSONObject("result");
				JSONArray data = result.getJSONArray("data");
				
				for(int i=0;i<data.length();i++)
				{
					JSONObject jsonAsset = null;
					jsonAsset = data.getJSONObject(i);
					DMOAsset asset = initDMOAssetFromAssetDict(jsonAsset);
					currentAssetName = asset.getAssetName();
					boolean addToServerList = true;
					boolean latestVersion = false, newAsset = false;
					//check to see if the asset already exists in the array
					Iterator<DMOAsset> nameCheck = serverAssetCatalog.iterator();
					while(nameCheck.hasNext()){
						DMOAsset tempAsset = nameCheck.next();
						if(tempAsset.getAssetName().equals(currentAssetName))//if the name exists don't add it again
							addToServerList = false;
					}
					
					if(addToServerList) serverAssetCatalog.add(asset);
					
					// Versions are compared as decimal numbers, e.g. "2.5" ranks above "2.25"; a
					// version that does not parse throws NumberFormatException, which is not
					// caught here.
					double currentVal = Double.parseDouble(asset.getAssetVersion());
					double lastVal = 0;
					
					//Check if serverVersionCatalog has any history of this asset's name, if not add it and mark it as a new asset
					String lastValStr = serverVersionCatalog.get(asset.getAssetName());
					if (lastValStr!= null) {
					    lastVal = Double.parseDouble(lastValStr);
					}
				
					// An equal or lower version leaves the recorded version unchanged and does not
					// touch the local catalog.
					if (lastValStr !=null && (currentVal > lastVal)) 
					{
						serverVersionCatalog.put(asset.getAssetName(),asset.getAssetVersion());
						latestVersion = true;
					}
					else if (lastValStr == null)
					{
						serverVersionCatalog.put(asset.getAssetName(),asset.getAssetVersion());
						newAsset = true;
					}
					
					// Only new names and higher versions are copied into the local catalog, and
					// only when the caller asked for the catalog to be built.
					if((latestVersion || newAsset) && buildCatalog)
					{
						addServerAssetToAssetList(jsonAsset);
					}
				}
		 	} 
	    	catch (JSONException e)
			{
				// The message names the last asset read, or null if the first entry failed.
				throw new RuntimeException("Failed to update server catalog list at or after asset: " + currentAssetName, e);
			}
	    }
		    
	    /**
	     * Adds a server catalog entry built from separate values, with no duplicate-name check, no
	     * version tracking and no deployment type set.
	     */
	    private void addServerAssetToAssetList(String assetName, String assetFile, String assetType, boolean isArchive, boolean extractToSubDir, String device, boolean isDownloaded, String language, String assetQuality, String screenSize, long fileSize, long fileSizeUncomp, String assetVersion, boolean isVerified)
		{
			DMOAsset a = new DMOAsset();
			
			a.setAssetName(assetName);
			a.setFileName(assetFile);
			a.setUserAssetType(assetType);
			a.setArchive(isArchive);
			a.setExtractToSubdirectory(extractToSubDir);
			a.setDevice(device);
			a.setDownloaded(isDownloaded);
			a.setLocale(language);
			a.setQuality(assetQuality);
			a.setScreenSize(screenSize);
			a.setFileSizeOnServer(fileSize);
			a.setFileSizeUncompressed(fileSizeUncomp);
			a.setAssetVersion(assetVersion);
			a.setVerified(isVerified);
			
			serverAssetCatalog.add(a);
			
			if(DMOConstants.DEBUG_LOGGING)
				Log.d(DMOConstants.TAG, a.getAssetName() + " has been added to server catalog");
		}
		    
		/***
		 * Returns a DMOAsset object filled with the data of the given json object.
		 * @param asset_dict This is a json object that holds data we want to put into a DMOAsset object. 
		 * @return Complete DMOAsset object
		 */
		public DMOAsset initDMOAssetFromAssetDict(JSONObject asset_dict)
		{
			// Every field must be present and of the right type; a missing or mistyped key becomes
			// a RuntimeException that carries the whole JSON object. fileSize and
			// fileSizeUncompressed are read as strings and parsed as long, so a non-numeric value
			// throws NumberFormatException unwrapped.
			try {
				DMOAsset a = new DMOAsset();
				a.setScreenSize(asset_dict.getString("screenSize"));
				a.setDevice(asset_dict.getString("deviceModel"));
				a.setAssetName(asset_dict.getString("asset"));
				a.setFileName(asset_dict.getString("fileName"));
				a.setAssetVersion(asset_dict.getString("assetVersion"));
				a.setLocale(asset_dict.getString("language"));
				a.setQuality(asset_dict.getString("assetQuality"));
				a.setArchive(asset_dict.getBoolean("archive"));
				a.setExtractToSubdirectory(asset_dict.getBoolean("extractToSubdirectory"));
				a.setDownloaded(false);
				a.setVerified(false);
				// Defaulting the type of DMOAssetDeploymentType to Required.
				a.setDeploymentType(DMOAsset.DMOAssetDeploymentType.AssetTypeRequired);
				a.setUserAssetType(asset_dict.getString("assetType"));
				a.setFileSizeOnServer(Long.parseLong(asset_dict.getString("fileSize")));
				a.setFileSizeUncompressed(Long.parseLong(asset_dict.getString("fileSizeUncompressed")));
				return a;
			} catch(JSONException e){
				throw new RuntimeException("JSONException occured while create new DMOAsset from Json: " + asset_dict.toString(), e);
			}
			
		}
	    
		/**
		 * Builds a fresh object from the JSON, so the local catalog and serverAssetCatalog hold
		 * separate instances for the same asset.
		 */
		private void addServerAssetToAssetList(JSONObject jsonAsset)
		{
			DMOAsset a = initDMOAssetFromAssetDict(jsonAsset);
			
			// For a plain file the expected local size is the download size itself, which is what
			// isAssetFileNamed compares later.
			if(!a.isArchive()) a.setFileSizeUncompressed(a.getFileSizeOnServer());
			
			//if the local file has the same size as on the server then it is assumed the asset has been downloaded
			if(isAssetFileDownloadedNamed(a.getFileName(), a.getFileSizeOnServer()))
			{
				// An archive whose local file matches the server size is still marked not
				// downloaded; only a plain file counts as downloaded from a size match alone.
				if(a.isArchive()) a.setDownloaded(false); 
				else a.setDownloaded(true);
			}
			
			//put the new asset to the local catalog so that the subsequent methods calling "assetNamed" work with the same asset object
			currentLocalAssetCatalog.put(a.getAssetName(), a);
			
			// Returns the object put on the previous line, so the verified flag below is set on
			// the catalog entry itself.
			DMOAsset newlySavedAsset = assetNamed(a.getAssetName());
			
			if(newlySavedAsset == null)
				Log.e(DMOConstants.TAG,"newlySavedAsset is null");
			
			// Verified when the local file length equals the uncompressed size, e.g. a plain
			// 2048-byte asset with a 2048-byte local file; any existing entry for the same name
			// has already been replaced, along with its flags.
			if(isAssetFileNamed(a.getFileName(), a.getAssetName()))
			{
			    newlySavedAsset.setVerified(true);
				if(DMOConstants.DEBUG_LOGGING)
                    Log.d(DMOConstants.TAG, "Asset " + a.getAssetName() + "(fileName: " + a.getFileName() + ")size verified to be " + a.getFileSizeOnServer() + " bytes");
			}
			else
				if(DMOConstants.DEBUG_LOGGING)
                    Log.d(DMOConstants.TAG, "Asset has not yet been downloaded");
			
		}
	    
	    public String latestVersionForAssetNamed(String assetName)
	    {
	    	// Null when the name was not in the most recent listing, or before any listing has
	    	// run.
	    	return serverVersionCatalog.get(assetName);
	    }
	    
	    public boolean serverHasNewerVersionForAssetNamed(String assetName)
	    {
	    	// Returns false when the server does not list the name, true when it does but the
	    	// local catalog lacks the asset, and true whenever a version fails to parse.
	    	try {
                DMOAsset a = assetNamed(assetName);
                String latestVer = latestVersionForAssetNamed(assetName);
				
				if(latestVer == null)
					return false;
				
				if(a == null && latestVer != null)
					return true;

				// Numeric comparison, e.g. local "1.5" and server "2" gives true, while "2.0" and
				// "2" gives false.
				double localVersion = Double.parseDouble(a.getAssetVersion());  
				double serverVersion = Double.parseDouble(latestVer);  

				if(localVersion < serverVersion)
     			 return true;
    			else
     			 return false;
				} catch(Exception e){
					return true;
				}
	    }
	    
	    
	    public void saveLocalAssetCatalogStateToFileAtPath(String path) throws IOException
	    {
			// Overwrites the file with one description() line per local asset, each ending in
			// CRLF, in HashMap order; restoreLocalAssetCatalogStateFromFileAtPath depends on the
			// key=value layout of those lines.
			File outputFile = new File(path);
			FileWriter fstream = new FileWriter(outputFile);
			BufferedWriter out = new BufferedWriter(fstream);
			Iterator i = currentLocalAssetCatalog.entrySet().iterator();
			while (i.hasNext()){
				Map.Entry current = (Map.Entry)i.next();
				DMOAsset currentAsset = (DMOAsset) current.getValue();
				out.write(currentAsset.description());
				out.write("\r\n");
				out.flush();
			}
			out.close();
			
			if(DMOConstants.DEBUG_LOGGING)
					Log.d(DMOConstants.TAG, "Local Catalog saved to " + path);
	    }
	    
	    public void restoreLocalAssetCatalogStateFromFileAtPath(String path) throws IOException
	    {
	    	// Clears the catalog first, so if the file cannot be opened the catalog is left empty
	    	// and the IOException reaches the caller.
	    	currentLocalAssetCatalog.clear(); 
	    	
	    	File inputFile = new File(path);
 			FileReader fstream = new FileReader(inputFile);
 			BufferedReader in = new BufferedReader(fstream);
 			try {
 			
 			String assetStr = null;
			while((assetStr = in.readLine()) != null){ 
				DMOAsset a = new DMOAsset();
				// Each value starts right after the first occurrence of its key and ends at the
				// next comma; only isVerified ends at ']'. A value containing a comma is therefore
				// cut short, and a line without ']' makes substring throw, leaving the catalog
				// holding only the lines before it.
				int assetNameIndex = assetStr.indexOf("asset=") + "asset=".length(); 
				int assetNameIndexEnd = assetStr.indexOf(",", assetNameIndex); 
				
				int assetVerIndex = assetStr.indexOf("ver=") + "ver=".length(); 
				int assetVerIndexEnd = assetStr.indexOf(",", assetVerIndex); 
				
				int assetQualityIndex = assetStr.indexOf("quality=") + "quality=".length(); 
				int assetQualityIndexEnd = assetStr.indexOf(",", assetQualityIndex);
				
				int assetTypeIndex = assetStr.indexOf("type=") + "type=".length(); 
				int assetTypeIndexEnd = assetStr.indexOf(",", assetTypeIndex);
				
				int assetDeviceIndex = assetStr.indexOf("device=") + "device=".length(); 
 				int assetDeviceIndexEnd = assetStr.indexOf(",", assetDeviceIndex);
 				
 				int assetFileNameIndex = assetStr.indexOf("name=") + "name=".length(); 
 				int assetFileNameIndexEnd = assetStr.indexOf(",", assetFileNameIndex);
 				
 				int assetFileSizeIndex = assetStr.indexOf("size=") + "size=".length(); 
 				int assetFileSizeIndexEnd = assetStr.indexOf(",", assetFileSizeIndex);
 				
 				int assetUncompSizeIndex = assetStr.indexOf("sizeUncomp=") + "sizeUncomp=".length(); 
 				int assetUncompSizeIndexEnd = assetStr.indexOf(",", assetUncompSizeIndex);
 				
 				int assetLocaleIndex = assetStr.indexOf("language=") + "language=".length(); 
 				int assetLocaleIndexEnd = assetStr.indexOf(",", assetLocaleIndex);
 				
 				int assetScreenSizeIndex = assetStr.indexOf("screenSize=") + "screenSize=".length(); 
 				int assetScreenSizeIndexEnd = assetStr.indexOf(",", assetScreenSizeIndex);
 				
 				int assetIsArchiveIndex = assetStr.indexOf("isArchive=") + "isArchive=".length(); 
 				int assetIsArchiveIndexEnd = assetStr.indexOf(",", assetIsArchiveIndex);
 				
 				int assetExtractToSubdirectoryIndex = assetStr.indexOf("extractToSubdirectory=") + "extractToSubdirectory=".length(); 
 				int assetExtractToSubdirectoryIndexEnd = assetStr.indexOf(",", assetExtractToSubdirectoryIndex);
 				
 				int assetIsDownloadedIndex = assetStr.indexOf("isDownloaded=") + "isDownloaded=".length(); 
 				int assetIsDownloadedIndexEnd = assetStr.indexOf(",", assetIsDownloadedIndex);
 				
 				int assetIsVerifiedIndex =  assetStr.indexOf("isVerified=") + "isVerified=".length(); 
 				int assetIsVerifiedIndexEnd = assetStr.indexOf("]", assetIsVerifiedIndex);
 				
 				a.setAssetName(assetStr.substring(assetNameIndex, assetNameIndexEnd));
 				a.setAssetVersion(assetStr.substring(assetVerIndex, assetVerIndexEnd));
 				a.setQuality(assetStr.substring(assetQualityIndex, assetQualityIndexEnd));
 				a.setUserAssetType(assetStr.substring(assetTypeIndex, assetTypeIndexEnd));
 				a.setDevice(assetStr.substring(assetDeviceIndex, assetDeviceIndexEnd));
 				a.setFileName(assetStr.substring(assetFileNameIndex, assetFileNameIndexEnd));
 				// Sizes are parsed as long, so a non-numeric size throws NumberFormatException and
 				// stops the restore.
 				a.setFileSizeOnServer(Long.parseLong(assetStr.substring(assetFileSizeIndex, assetFileSizeIndexEnd)));
 				a.setFileSizeUncompressed(Long.parseLong(assetStr.substring(assetUncompSizeIndex, assetUncompSizeIndexEnd)));
 				a.setLocale(assetStr.substring(assetLocaleIndex, assetLocaleIndexEnd));
 				a.setScreenSize(assetStr.substring(assetScreenSizeIndex, assetScreenSizeIndexEnd));
 				a.setArchive(Boolean.parseBoolean(assetStr.substring(assetIsArchiveIndex, assetIsArchiveIndexEnd)));
 				a.setExtractToSubdirectory(Boolean.parseBoolean(assetStr.substring(assetExtractToSubdirectoryIndex, assetExtractToSubdirectoryIndexEnd)));
 				a.setDownloaded(Boolean.parseBoolean(assetStr.substring(assetIsDownloadedIndex, assetIsDownloadedIndexEnd)));
 				a.setVerified(Boolean.parseBoolean(assetStr.substring(assetIsVerifiedIndex, assetIsVerifiedIndexEnd)));
 				
 				// A later line with the same asset name replaces the earlier one.
 				currentLocalAssetCatalog.put(a.getAssetName(), a);
        	} 
 			} finally {
 				// The reader is closed on both normal completion and failure.
 				in.close();
 			}
 			if(DMOConstants.DEBUG_LOGGING)
 				Log.d(DMOConstants.TAG, "Local Catalog restored from " + path);

	    }
	    
	    public void loadAssetCatalogDefaultPlist()
	    {
	    	// Only empties the local catalog; nothing is read here.
	    	currentLocalAssetCatalog.clear();
	    } 

	    
	    public void addAssetNamed(String assetName,
	                              String assetFileName,
	                              DMOAsset.DMOAssetDeploymentType type,
	                              boolean isArchive,
	                              boolean extractToSubdirectory)
	    {
	        
	    	// Registers a local-only asset with type "Undefined", sizes of 0 and the manager's own
	    	// device, locale and quality; no version is set.
	    	DMOAsset a = new DMOAsset();
			
			a.setAssetName(assetName);
			a.setFileName(assetFileName);
			a.setUserAssetType("Undefined");
			a.setArchive(isArchive);
			a.setExtractToSubdirectory(extractToSubdirectory);
			a.setDevice(device);
			a.setDownloaded(false);
			a.setLocale(locale);
			a.setQuality(quality);
			a.setFileSizeOnServer(0l);
			a.setFileSizeUncompressed(0l);
			a.setVerified(false);
			a.setDeploymentType(type);
			
			// With an expected size of 0, only an existing zero-length file counts as downloaded.
			if(isAssetFileDownloadedNamed(assetFileName, a.getFileSizeOnServer()))
			{
		        a.setDownloaded(true);
			}
			
			// Replaces any existing entry with the same name.
			currentLocalAssetCatalog.put(a.getAssetName(), a);
			
			if(DMOConstants.DEBUG_LOGGING)
				Log.d(DMOConstants.TAG, a.getAssetName() + " has been added to local catalog");
	    }
	    
	    public DMOAsset assetNamed(String assetName)
	    {
	    	return currentLocalAssetCatalog.get(assetName);
	    }
	    
	    public void markDownloadStatusOfAssetNamed(String assetName, boolean isDownloaded)
	    {
	    	// Same effect as markAssetNamed but without logging; unknown names are ignored.
	    	DMOAsset a = assetNamed(assetName);  
	        
	        if (a != null)
	        {
				a.setDownloaded(isDownloaded);
	        }
	        
	    }
	    
	    
	    public void removeCatalogAssetNamed(String assetName, boolean deleteLocalFile)
		{
			// The name must be in the local catalog; otherwise getFileName throws
			// NullPointerException before anything is removed.
			DMOAsset a = assetNamed(assetName);
			String assetFileName = a.getFileName();
			currentLocalAssetCatalog.remove(assetName);
			if(deleteLocalFile) 
			    removeDownloadedAssetFileNamed(assetFileName);
		}
	    
	    /**
	     * Returns the file for the given name below docsDir, or null if the
	     * name resolves to a location outside of docsDir.
	     */
	    private File fileInDocsDir(String fileName)
	    {
	    	try {
	    		// Canonical paths resolve "..", so with docsDir "/d/docs" the name "../x" resolves
	    		// to "/d/x" and is rejected; the trailing separator stops "/d/docs2/x" from
	    		// passing the prefix test.
	    		String basePath = new File(docsDir + "/").getCanonicalPath();
	    		if (!basePath.endsWith(File.separator))
	    			basePath += File.separator;
	    		File f = new File(docsDir + "/" + fileName);
	    		if (!f.getCanonicalPath().startsWith(basePath))
	    			return null;
	    		return f;
	    	} catch (IOException e) {
	    		// A name whose canonical path cannot be worked out is treated the same as one
	    		// outside docsDir.
	    		return null;
	    	}
	    }
	    
	    public void removeDownloadedAssetFileNamed(String assetFileName)
	    { 
	    	// A name rejected by fileInDocsDir deletes nothing, but the debug log still reports it
	    	// as deleted.
	    	File toBeDeletedFile = fileInDocsDir(assetFileName);
	    	if (toBeDeletedFile != null)
	    		toBeDeletedFile.delete(); 
	    	if(DMOConstants.DEBUG_LOGGING)
				Log.d(DMOConstants.TAG, assetFileName + " has been deleted");
	    }
	    
	    public boolean isAssetListedInCatalogNamed(String assetName)
	    {
	    	boolean isAssetListed = false;
			if (assetNamed(assetName)!= null)
				isAssetListed = true;
		
			return isAssetListed;
	    }
	    
	    /**
	     * True only when the file lies under docsDir, exists, and its length equals sizeInBytes
	     * exactly; e.g. a 4096-byte file checked against 4095 is not downloaded.
	     */
	    public boolean isAssetFileDownloadedNamed(String assetGivenName, long sizeInBytes)
	    {
	    	boolean downloaded = false;
	  	   	
	    	File localFile = fileInDocsDir(assetGivenName);
	    	if (localFile != null && localFile.exists() && (localFile.length() == sizeInBytes))
    		{
    			downloaded = true;
    			if(DMOConstants.DEBUG_LOGGING)
    				Log.d(DMOConstants.TAG, "FILE exist: " +assetGivenName);
    		}
        	else
        	{
        		if(DMOConstants.DEBUG_LOGGING)
    				Log.d(DMOConstants.TAG, "FILE doesn't exist: " +assetGivenName);
        	}
        	
	    	return downloaded;
	    	
	    }
	    
	    public boolean isAssetFileNamed(String assetGivenName, String assetName)
	    {
	    	// A missing or empty file, an unknown asset name or an uncompressed size of 0 all give
	    	// false.
	    	boolean verified = false;
	    	
	    	long fileSizeInBytes = 0l;
	    	long assetFileSizeInBytes = 0l;
	    	
	    	File localFile = fileInDocsDir(assetGivenName);
	    	fileSizeInBytes = (localFile != null) ? localFile.length() : 0l;

	    	if(fileSizeInBytes != 0l)
	    	{
	    		DMOAsset myAsset = assetNamed(assetName);

	    		if(myAsset != null)
	    			assetFileSizeInBytes = myAsset.getFileSizeUncompressed();
	    	}
	    	
	    	if(assetFileSizeInBytes != 0l)
	    	{
    			// A match also sets the asset's verified flag; a mismatch leaves an earlier true
    			// flag as it is.
    			if(assetFileSizeInBytes == fileSizeInBytes)
        		{
        		   verified = true;
        		}
	    	}
    		
    		// The asset cannot be null here, because a non-zero expected size could only have come
    		// from it.
    		if(verified)
    			assetNamed(assetName).setVerified(true);
    		
	    	return verified;
   	
	    }
	    
	    public boolean isSufficientFileSpaceForAssetNamed(String assetName)
	    {
	    	// An asset not in the local catalog is counted as needing 0 bytes.
	    	DMOAsset myAsset = assetNamed(assetName);
	    	long assetFileSizeInBytes = 0l;
	    
	    	if(myAsset != null)
    			assetFileSizeInBytes = myAsset.getFileSizeUncompressed();
	    	
	    	//available bytes of the volume holding docsDir
	    	StatFs vInfo = new StatFs(docsDir);
	    	// The cast makes the multiplication happen in long, so large volumes do not wrap.
	    	long size = (long) vInfo.getAvailableBlocks() * vInfo.getBlockSize();
	    	
	    	// Example: 50 MB free and a 30 MB asset leave 20 MB, which meets the default 10 MB
	    	// minimum, so the result is true.
	    	return  ((size - assetFileSizeInBytes) >= (minFileSpace * 1024 * 1024)); 
	    }
	    
	    public void downloadAssetNamed(String assetName, String asset_uid, final DMOAssetDownloaderDelegateProtocol assetDownloaderDelegate)
	    {
	    	// Uses the version recorded in the local catalog; an unknown name returns without
	    	// queueing anything or calling the delegate.
	    	DMOAsset a = assetNamed(assetName);  
	        if (a != null)
	        {
	        	downloadAssetNamed(assetName,a.getAssetVersion(), asset_uid, assetDownloaderDelegate);
	        }
	    }
	    
	     public void downloadAssetNamed(final String assetName, final String assetVersion, final String asset_uid, final DMOAssetDownloaderDelegateProtocol assetDownloaderDelegate)
         {
			// Resolves the asset, checks its file name, queues a downloader and restarts the
			// queue; it throws RuntimeException without queueing when the version is not found or
			// the file name escapes docsDir.
			String compURL = serverToUse() + "downloadasset/" + appName + "/" + assetName + "?deviceModel=" + device + "&language=" + locale + "&screenSize=" + this.sizeString + "&assetQuality=" + quality + "&assetVersion=" + assetVersion;
				
	    	if(DMOConstants.DEBUG_LOGGING)
	    	    Log.e(DMOConstants.TAG, "compURL: " + compURL);
	    	
	    	
	        DMOAsset a = currentLocalAssetCatalog.get(assetName);
	       
			// Example: the local catalog has A 1.0 and 2.0 is requested, so the server catalog is
			// searched for A 2.0 and, if found, that object replaces the local entry.
			if (a == null || !a.getAssetVersion().equals(assetVersion))
			{
				DMOAsset sA = null;
				boolean assetFound = false;
				Iterator it = getServerAssetCatalog().iterator();
				while(it.hasNext()  && !assetFound){
					sA = (DMOAsset) it.next();

					if (sA.getAssetName().equals(assetName) && sA.getAssetVersion().equals(assetVersion))
					{
						assetFound = true;
						a = sA;
						currentLocalAssetCatalog.put(assetName, a);
					}
				}
				
				if (!assetFound) 
					throw new RuntimeException("Asset: " + assetName + " with version: " + assetVersion + " not found in server or local catalogs");
			}
			
			if (fileInDocsDir(a.getFileName()) == null)
				throw new RuntimeException("Asset: " + assetName + " has an invalid file name: " + a.getFileName());
			// Built the same way as the path fileInDocsDir just checked.
			final String localpath =  docsDir + "/" + a.getFileName(); 
	        // The server file size goes into the item together with the caller's asset_uid.
	        DMOAssetDownloadItem item = new DMOAssetDownloadItem(compURL,localpath,a.isArchive(),a.extractToSubdirectory(), true, a.getFileSizeOnServer(), asset_uid);
	        DMOAssetDownloader dl = new DMOAssetDownloader(item);
	        // Callbacks can arrive on threads other than the queue loop, so every use of
	        // currentDownload is synchronized on it.
	        dl.addDownloadListener(new DMOAssetDownloadListener()
	        {
	            public void onDownloadStarted(String userInfo,DMOAssetDownloader downloader)
	            {
	            	synchronized (currentDownload) {
	            		// Registering here is what the queue loop counts against maximumDownloads.
	            		currentDownload.put(userInfo, downloader);
	            	}
	            	
	            	if(DMOConstants.DEBUG_LOGGING)
	    		    	Log.d(DMOConstants.TAG, "Added Current Download. Total is " + currentDownload.size());
	            	
	            	assetDownloaderDelegate.onAssetDownloadStarted(userInfo);
	            }

	            public void onDownloadComplete(String userInfo)
	            {
	            	// The downloaded flag is set before the delegate hears of completion, so the
	            	// delegate sees the updated catalog.
	            	markAssetNamed(userInfo, true);
	            	
	            	if(DMOConstants.DEBUG_LOGGING)
	            		Log.d(DMOConstants.TAG, "Completed Current Download. Total is " + currentDownload.size());
	            	
	            	assetDownloaderDelegate.onAssetDownloadComplete(userInfo);
	            	
	            	boolean allFinished;
	            	// Removing the entry and checking for an empty map under one lock makes
	            	// onAssetDownloadAllFinished follow a removal that left no downloads running.
	            	synchronized (currentDownload) {
	            		currentDownload.remove(userInfo);
	            		allFinished = currentDownload.size() == 0;
	            	}
	            	if(allFinished)
	                	assetDownloaderDelegate.onAssetDownloadAllFinished();
	            }
	            
	            public void onDownloadCancelled(String userInfo)
	            {
	            	synchronized (currentDownload) {
	            		currentDownload.remove(userInfo);
	            	}
	            	assetDownloaderDelegate.onAssetDownloadCancelled(userInfo);
	            }

	            public void onDownloadFailed(String userInfo, Exception e)
	            {
	            	// A failed download clears the downloaded flag before the entry is removed and
	            	// the delegate is told.
	            	markAssetNamed(userInfo, false);
	            	synchronized (currentDownload) {
	            		currentDownload.remove(userInfo);
	            	}
	            	assetDownloaderDelegate.onAssetDownloadFailed(userInfo, e);
	            }
	            
	            @Override
	            public void onDownloadProgressUpdate(String userInfo, float progress, long currentFileSize)
	            {
	            	assetDownloaderDelegate.onAssetDownloadProgressUpdate(userInfo, progress);
	            	// Only after resumeDownloadingAssets has added sizes to totalFileSize is an
	            	// overall percentage reported.
	            	if(totalFileSize > 0){
	            	    totalDataDownloaded += progress;
	            	    // Example: a running total of 1500 against a totalFileSize of 6000 gives
	            	    // 25; the int cast drops any fraction.
	            	    float downloadPercent = (int) (totalDataDownloaded * 100 /totalFileSize);
		            	if(DMOConstants.DEBUG_LOGGING)
		            		Log.d(DMOConstants.TAG, " total downloadded " + downloadPercent + "%, total data downloaded: "+ totalDataDownloaded +", totalFileSize: " + totalFileSize + ", currentFileSize: "+ currentFileSize);
		            	assetDownloaderDelegate.onAssetDownloadTotalProgressUpdate(downloadPercent);
	            	}
	            }
	            
	        });

		 	// Queued first and then resumeDownloadQueue is called, which sets contDl again, so
		 	// queueing a download also restarts a suspended queue.
		 	queue.offer(dl);	
		 	
		 	if(DMOConstants.DEBUG_LOGGING)
		 		Log.d(DMOConstants.TAG, assetName + " has been added to download queue");
		 	
		 	resumeDownloadQueue();
	    }
	    
	    public void suspendDownloadQueue(){
	    	// Only stops the drain loop from starting more downloads; running downloads continue
	    	// and queued ones stay in the queue.
	    	contDl = false;
	    	
	    	if(DMOConstants.DEBUG_LOGGING){
				Log.d(DMOConstants.TAG, "Downloads Suspended");
				Iterator<DMOAssetDownloader> iterator = queue.iterator();
		    	while(iterator.hasNext()){
		    		DMOAssetDownloader dl = iterator.next();
		    		Log.d(DMOConstants.TAG, dl.getItem().getUserInfo());
		    	}
			}
	    }
	    
	    
		//starts downloading all assets of the local catalog that are not yet downloaded
	    public int resumeDownloadingAssets(DMOAssetDownloaderDelegateProtocol assetDownloaderDelegate)
	    {
	    	// The asset name is passed as asset_uid. Assets that cannot be queued are logged and
	    	// skipped without being counted or adding to the size total, and any other exception
	    	// is swallowed while still recording the count.
	    	int count = 0;
	    	Log.i("", "Resume downloading.");
            try{
            	Collection<DMOAsset> csAll = getCurrentLocalAssetCatalog().values();
            	
            	if(DMOConstants.DEBUG_LOGGING)
            	    Log.d(DMOConstants.TAG, "local catalog size: "+ csAll.size());
            	
            	for(DMOAsset a: csAll){
            		//download all not downloaded assets
            		if(!a.isDownloaded()){
            			if(DMOConstants.DEBUG_LOGGING)
            			    Log.d(DMOConstants.TAG, "fileName: "+a.getFileName());
                        try {
                            downloadAssetNamed(a.getAssetName(), a.getAssetVersion(), a.getAssetName(), assetDownloaderDelegate);
                        } catch (RuntimeException e) {
                            Log.e(DMOConstants.TAG, "Unable to queue asset " + a.getAssetName(), e);
                            continue;
                        }
                        count ++;
                        // Added to the existing total rather than replacing it, so totals grow
                        // across calls.
                        totalFileSize += a.getFileSizeOnServer();
            		}
            	}

            }catch(Exception e){
            } finally{
              totalNumberOfAssetsToDownload = count;
            }
            
	    	return count;
	    }
	    
	    public void resumeDownloadQueue(){
	    	 // Setting the flag before posting lets the new loop run even after a suspend.
	    	 contDl = true;
			 while (handler == null) Thread.yield();
			 // Handler runnables run one at a time on dlThread, so a second post waits until the
			 // current loop returns. The loop polls without sleeping, starting the next downloader
			 // whenever fewer than maximumDownloads are registered.
			 handler.post(new Runnable() {
				   public void run() {
					   while(contDl){
							//checks if the current download is less than then max
							if(currentDownloadCount() < maximumDownloads && queue.peek() != null){
								DMOAssetDownloader next = queue.poll();
								next.startDownload();
							}
							if(queue.peek() == null){
								// The loop ends as soon as the queue is empty, even if downloads
								// are still running; the next queued download posts a fresh loop.
								contDl = false;
							}
						}
				   }
			});
			 
			if(DMOConstants.DEBUG_LOGGING){
				Log.d(DMOConstants.TAG, "Downloads Resumed: ");
				Iterator<DMOAssetDownloader> iterator = queue.iterator();
		    	while(iterator.hasNext()){
		    		DMOAssetDownloader dl = iterator.next();
		    		Log.d(DMOConstants.TAG, dl.getItem().getUserInfo());
		    	}
			}
	    }
	    
	    private int currentDownloadCount()
	    {
	    	// Locks the same monitor as the listener callbacks, so the count reflects completed
	    	// registrations and removals.
	    	synchronized (currentDownload) {
	    		return currentDownload.size();
	    	}
	    }
	    
	    public int pendingDownloads()
	    {	
	    	// Counts queued downloaders only, not those already running.
	    	return queue.size();
	    }
	    
	    public void stopAllDownloads()
	    {
	    	// Emptying the queue first keeps a running drain loop from starting anything else.
	    	queue.clear();
	    	ArrayList<DMOAssetDownloader> comparisonList;
	    	synchronized (currentDownload) {
	    		// Cancelling from a copy lets any callback that removes entries during
	    		// cancelDownload change the map without disturbing this iteration.
	    		comparisonList = new ArrayList<DMOAssetDownloader>(currentDownload.values());
	    	}
	    	Iterator it = comparisonList.iterator(); 

	    	while(it.hasNext())
	    	{
	    	    DMOAssetDownloader dl = (DMOAssetDownloader) it.next();
	    	    dl.cancelDownload();
	    	}
	    	 
	    	synchronized (currentDownload) {
	    		// Clears whatever entries are left after cancelling, so the running count is back
	    		// to zero.
	    		currentDownload.clear();
	    	}
	    	
	    	if(DMOConstants.DEBUG_LOGGING){
				Log.d(DMOConstants.TAG, "Downloads Resumed: ");
				Iterator<DMOAssetDownloader> iterator = queue.iterator();
		    	while(iterator.hasNext()){
		    		DMOAssetDownloader dl = iterator.next();
		    		Log.d(DMOConstants.TAG, "Queued Downloads Cancelled");
		    	}
			}
	    }
	    
	    public void appendNewServerAssetsToLocalAssetCatalog()
	    {
	    	// Adds server entries whose name is not in the local catalog and whose version equals
	    	// the latest recorded, sharing the same objects with serverAssetCatalog. Example: if
	    	// the server catalog kept A 1.0 but the latest is "2.0", A is not added.
	    	for(DMOAsset a : getServerAssetCatalog())
	    	  if(!isAssetListedInCatalogNamed(a.getAssetName())){
	    		  String latestVersion = latestVersionForAssetNamed(a.getAssetName());
	    		  if(a.getAssetVersion().equals(latestVersion)) getCurrentLocalAssetCatalog().put(a.getAssetName(), a);
	    	  }
	    }
	    
	    private String serverToUse()
	    {
	    	// The staging address is fixed; otherwise the system property "content.server"
	    	// replaces the default production base, and "/amps/api/" is always appended.
	    	if(useStagingServer) return "http://staging.example:8080/amps/api/";
	    	else return System.getProperty("content.server", "https://production.example") + "/amps/api/";
	    	
	    }
	    
	    /**
	     * Returns the live map, so outside readers need to synchronize on it as this class does to
	     * avoid racing the download callbacks.
	     */
	    public HashMap<String, DMOAssetDownloader> getCurrentDownload() {return currentDownload;};
	    /**
	     * Returns the live local catalog map, so changes made through it take effect directly.
	     */
	    public HashMap<String, DMOAsset> getCurrentLocalAssetCatalog(){return this.currentLocalAssetCatalog;};
	    public boolean getDownloadState(){return this.assetCatalogDownloaded;};
	    public int getMinFileSpace(){return this.minFileSpace;};
	    public boolean getNetworkUseWifiOnly(){return this.useWifiOnly;};
	    public List<DMOAsset> getServerAssetCatalog(){return this.serverAssetCatalog;};
	  
	    //setters:
	    public void setMaxConcurrentDownloads(int maximum){this.maximumDownloads = maximum;};
	    /**
	     * In megabytes; isSufficientFileSpaceForAssetNamed multiplies it by 1024 twice.
	     */
	    public void setMinFileSpace(int minSpace){this.minFileSpace = minSpace;};
	    /**
	     * Read by isNetworkReachable on each call, so a change applies to the next check.
	     */
	    public void setNetworkUseWifiOnly(boolean UseWifiOnly){this.useWifiOnly = UseWifiOnly;};
	    /**
	     * Takes effect on the next listing or download URL built by serverToUse.
	     */
	    public void useStagingServer(boolean useStaging){this.useStagingServer = useStaging;};
}
