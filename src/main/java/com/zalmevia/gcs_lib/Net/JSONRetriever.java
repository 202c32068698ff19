package com.zalmevia.gcs_lib.Net;

import android.app.Activity;

import com.zalmevia.gcs_lib.I_GCSDelegate;
import com.zalmevia.gcs_lib.dbAPI.DBMgr;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONRetriever {
	
	//Field Values
	Activity activity;

	//TWO DIFFERENT HASHMAPS:
	//-- hashmap used to add language/value pairs of a property --
	private Map<String, String> valuesMap;
	//-- SQL hashmap used to add key-value pairs --
	private Map<String, String> sqlMap;
	
	//Database manager
	private DBMgr dbInst = null;

	private static JSONRetriever self;

	private static I_GCSDelegate gcsDelegate;

	private Date timestamp;
	private String serverStatus;
    private Date currentModified;
    private Date lastModified;

	private Boolean isRequestingTime = false;
	private Boolean isRequestingFloatTime = false;

	private static int defaultServer = 0;
	//below is environment server variables.

	//Authorization keys for each server.
	private final static String prodKey = " FD PROD_KEY_PLACEHOLDER";
	private final static String stagingKey = " FD STAGING_KEY_PLACEHOLDER";
	private final static String qaFuncKey = " FD QA_FUNC_KEY_PLACEHOLDER";
	private final static String devKey = " FD DEV_KEY_PLACEHOLDER";
	private final static String qaLoadKey = " FD QA_LOAD_KEY_PLACEHOLDER";

	private String qaFuncURL = "https://int.api.gcs.example/qafunc/mobile/gcs/v1/";
	//Staging URL
	private String stageURL = "https://stage.api.gcs.example/stage/mobile/gcs/v1/";
	//DEV
	private String devURL = "https://int.api.gcs.example/dev/mobile/gcs/v1/";
	//QA
	private String qaLoadURL = "https://int.api.gcs.example/qa/mobile/gcs/v1/";
	//Prod
	private String prodURL = System.getProperty("content.server", "https://api.gcs.example") + "/mobile/gcs/v1/";

	//New time stamp format, Date/Time
	private DateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US ); 
	
	//Update counter, reset whenever the state is not getconfig
	private int updateCounter = 0;

	//android-http variables.
	private String url;
	private String lastModifiedURL;
	private String timeURL;
	//set to next URL part.
	private String nextURL;


	private Boolean gettingLastUpdated =false; 
	private Boolean gettingSync = false;
	private Boolean exceptionThrown = false;

	//Socket timeout
	private int timeoutConnection = 60000;
	private int timeoutSocket = 90000;

	//AppName
	private static String gcsAppName = "";
	//Version Number
	private static String version="";
	//DataStatus List
	private static int[] dataStatusList;
	private ClientConnectionManager connManager;
	private HttpParams httpParams;

	private final static int STATE_REQUEST_INIT				= 0;
	private final static int STATE_REQUEST_LASTMODIFIED		= 1;
	private final static int STATE_REQUEST_GETCONFIG		= 2;
	private final static int STATE_REQUEST_GETTIME			= 3;
	private final static int STATE_REQUEST_DONE				= 4;

	private int currentState = STATE_REQUEST_INIT;

	//adding logger.
	Logger logger = LoggerFactory.getLogger(JSONRetriever.class);
	
	private static Queue<String> urlQueue;
	JSONRetriever jsonRet;
	
	
	/**
	 * Constructor. Stores the server, data status list, version and delegate, and sets up the connection.
	 */

	public JSONRetriever(int defaultServer, int[] dataStatusList, String version, I_GCSDelegate gcsDelegate) {

		JSONRetriever.gcsDelegate = gcsDelegate;
		JSONRetriever.defaultServer = defaultServer;
		JSONRetriever.dataStatusList = dataStatusList;
		JSONRetriever.version = version;
		urlQueue = new LinkedList<String>();

		try {
			ConnectionSetup();
			timestamp = sdf.parse("01 Jan 0001 01:01:01");
		} catch (Exception e1) {
			logger.error("[DMO_GCS] Error in request: " + e1.getCause());
		}

		jsonRet = this;
		self = this;
	}



	private void ConnectionSetup(){

		SchemeRegistry registry	= new SchemeRegistry();
        registry.register(new Scheme(
        		"http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme(
        		"https", SSLSocketFactory.getSocketFactory(), 443));

        httpParams = new BasicHttpParams();

        httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
        httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
        		new ConnPerRouteBean(1));
        httpParams.setParameter(
        		CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        // Set the timeout in milliseconds until a connection is established,
        // and the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.

        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams,"utf8");

		//connection manager
		connManager = new ThreadSafeClientConnManager(httpParams, registry);

	}

	public void SendRequest(){
		//getting instance of the DBMgr class.
		dbInst = DBMgr.getDBMgrInstance();
		
		if(currentState != STATE_REQUEST_GETCONFIG) {
			updateCounter = 0;
		}

		exceptionThrown = false;
		gettingLastUpdated = true;
		StartRequest();
	}

	public Boolean StartRequest(){
		Boolean continueFlag = false;
		dbInst = DBMgr.getDBMgrInstance();

		if(currentState != STATE_REQUEST_GETCONFIG) {
			updateCounter = 0;
		}

		// Send the request and get the response.
		HttpClient client = new DefaultHttpClient(connManager, httpParams);
		HttpGet   get;
		
		if(currentState != STATE_REQUEST_GETTIME) {
			get = new HttpGet(lastModifiedURL);
			logger.info("[DMO_GCS] Starting URL request: " + lastModifiedURL);
			gettingSync = false;
			gettingLastUpdated = true;
		}
		else {
			get = new HttpGet(timeURL);
			logger.info("[DMO_GCS] Starting URL request: " + timeURL);
			gettingLastUpdated = false;
			gettingSync = false;
		}
		try {
			get.setHeader("Authorization", jsonRet.GetHeaderKey());
			HttpResponse response = client.execute(get);

			//process the request.
			if(response.getStatusLine().toString().contains("200")) {
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream instream = entity.getContent();
					String result = convertStreamToString(instream);

					// Close the InputStream and Connection
					instream.close();
					//parsing the JSON response here.
					JSONObject jsonResp;
					try {
						jsonResp = new JSONObject(result);

						//Getting repsonse from server.
						JSONObject headerResp = jsonResp.getJSONObject("response");
						jsonRet.SetServerStatus(headerResp.getString("status"));
						timestamp = sdf.parse(headerResp.getString("timestamp"));
						
						if(gettingLastUpdated) {
							if(jsonRet.GetServerStatus().equals("OK")) {
								JSONObject jsonResultObj;
								jsonResultObj = jsonResp.getJSONObject("result");
								JSONObject jsonMetaObj =  jsonResultObj.getJSONObject("meta");
								//Getting the date last modified from the server.
	                            currentModified = sdf.parse( jsonMetaObj.getString("dateLastModified"));
	                            
	                            lastModified = sdf.parse(dbInst.GetLastModified());

	                            if(lastModified.compareTo(currentModified) < 0 || !gcsAppName.equals(dbInst.GetAppName()) || !version.equals(dbInst.GetVersion())){
	                                continueFlag = GetConfig();
	                            }
	                            else {
	                            	continueFlag = true;
	                            }
							}
							else {
								String errString = headerResp.getString("message");
								logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Bad request to server " + errString);
								continueFlag = false;
							}
						}
						else if(isRequestingFloatTime) {

							long serverTime = timestamp.getTime()/1000L;
							gcsDelegate.GCSClient_EpochServerTimeResult(serverTime);
							isRequestingFloatTime = false;
							continueFlag = false;
						}
						else {
							gcsDelegate.GCSClient_ServerTimeResult(sdf.format(timestamp));
							isRequestingTime = false;
							continueFlag = false;
						}
					}
					catch (Exception e) {
						logger.error("[DMO_GCS] " + getClass().getSimpleName() + " ERROR in parsing " + e);
						exceptionThrown = true;
						continueFlag = false;
					}
				}
				else {
					logger.info("[DMO_GCS] " + getClass().getSimpleName() + " Server response was null");
					continueFlag = false;
				}
			}
			else {
				logger.info("[DMO_GCS] " + getClass().getSimpleName() + " Server status code was bad");
				EntityUtils.consume(response.getEntity());
				continueFlag = false;
			}
		} 
		catch (Exception e) {
			logger.error("[DMO_GCS] " +getClass().getSimpleName() + " Error: Sending request " + e);
			continueFlag = false;
		}
		return continueFlag;
	}

	private Boolean GetConfig(){
		Boolean continueFlag = false;
		
		if(currentState != STATE_REQUEST_GETCONFIG) {
			updateCounter = 0;
		}

		// Send the request and get the response.
		HttpClient client = new DefaultHttpClient(connManager, httpParams);
		HttpGet   get;
		
		get = new HttpGet(url);
		logger.info("[DMO_GCS] Starting URL request: " + url);
		gettingSync = true;
		gettingLastUpdated = false;
		try {
			//open the db inside since gotta make sure that the db is opened prior to any access.
	    	if(!dbInst.open()){
	    		return false;
	    	}
			get.setHeader("Authorization", jsonRet.GetHeaderKey());

			HttpResponse response = client.execute(get);
			if(response.getStatusLine().toString().contains("200")) {

				// Get hold of the response entity
				HttpEntity entity = response.getEntity();

				if (entity != null) {

					InputStream instream = entity.getContent();
					String result = convertStreamToString(instream);

					// Close the InputStream and Connection
					instream.close();
					//parsing the JSON response here.

					JSONObject jsonResp;
					try {
						jsonResp = new JSONObject(result);
						JSONObject headerResp = jsonResp.getJSONObject("response");
						jsonRet.SetServerStatus(headerResp.getString("status"));
						timestamp = sdf.parse(headerResp.getString("timestamp"));
						if(jsonRet.GetServerStatus().equals("OK"))
	                    {
	                        JSONObject jsonResultObj;
	                        jsonResultObj = jsonResp.getJSONObject("result");
	                        JSONObject jsonMetaObj =  jsonResultObj.getJSONObject("meta");
							//Getting the date last modified from the server.
	                        currentModified = sdf.parse( jsonMetaObj.getString("dateLastModified"));
	                        lastModified = sdf.parse(dbInst.GetLastModified());
	                        //Building the SQLMap.
	        	            sqlMap = new HashMap<String, String>();
	        	        
		        	        //Resetting the fail counter.
		        	        dbInst.ResetFail();
		        	        
		        	        gettingSync = false;
		        	        
		        	      //iterating through the all the records and adding it to the map.
		    	            JSONArray jsonSectionArray = jsonResultObj.getJSONArray("sections");
		                    for(int intSectionCounterIdx = 0; intSectionCounterIdx  <  jsonSectionArray.length(); intSectionCounterIdx++ ){
		                    	//clearing all the elements in the hashmap related to the particular section.
			    	            dbInst.ClearSectionMap();
		                    	//Getting the JSONObject of the section from the JSONArray.
		    	                JSONObject jsonSectionObj = jsonSectionArray.getJSONObject(intSectionCounterIdx);
		    	                //Getting the array of elements which is inside the JSONObject(section).
		    	                JSONArray jsonPropGroupArray = jsonSectionObj.getJSONArray("propertyGroups");
		    	                //setting the table name
			    	            dbInst.setTableName(jsonSectionObj.getString("code"));
		    	                //checking for the section code sql_queries
		    	                if(!jsonSectionObj.getString("code").equals("sql_queries") )
		    	                {
		    	                    //looping through the property groups array
		    	                    for(int intPropGroupCounterIdx = 0; intPropGroupCounterIdx <  jsonPropGroupArray.length(); intPropGroupCounterIdx ++ )
		    	                    {
		    	                        //Objects(JSONObject) which is inside one property group(JSONObject)
		    	                        JSONObject jsonPropGroupObj = jsonPropGroupArray.getJSONObject(intPropGroupCounterIdx);
		    	                        //JSONArray of Child Objects(JSONObject) inside a particular property group.
		    	                        JSONArray jsonPropArray = jsonPropGroupObj.getJSONArray("properties");
		    	                        //looping through the properties inside the property groups
		    	                        for(int intPropCounterIdx = 0; intPropCounterIdx < jsonPropArray.length(); intPropCounterIdx++)
		    	                        {
		    	                            //a particular property.
		    	                            JSONObject jsonPropObj = jsonPropArray.getJSONObject(intPropCounterIdx);
		    	                            //Get the values of the property
		    	                            JSONArray jsonValueArray = jsonPropObj.getJSONArray("values");
		    	                            //New valuesMap for each property.
		    	                            valuesMap = new HashMap<String, String>();
		    	                            for(int intValueCounterIdx = 0; intValueCounterIdx < jsonValueArray.length(); intValueCounterIdx++)
		    	                            {
		    	                                //Getting the JSONObject which is inside of the value array
		    	                                JSONObject jsonValueObj = jsonValueArray.getJSONObject(intValueCounterIdx);
		    	                                //Adding the key/value pair for language/value in the valueMap
		    	                                valuesMap.put(jsonValueObj.getString("language"), jsonValueObj.getString("value"));
		    	                            }
		    	                            //adding to the section map.
 
		                	            	dbInst.AddKeyValueToSectionMap(jsonPropObj.getString("code"), valuesMap);
		    	                        }
		                	            dbInst.UpdateDatabase();
		    	                    }
		    	                }
		    	                else
		    	                {
		    	                    //looping through the property groups array
		    	                    for(int intPropGroupCounterIdx = 0; intPropGroupCounterIdx <  jsonPropGroupArray.length(); intPropGroupCounterIdx ++ )
		    	                    {
			    	                    //Objects(JSONObject) which is inside one property group(JSONObject)
			    	                    JSONObject jsonPropGroupObj = jsonPropGroupArray.getJSONObject(intPropGroupCounterIdx);
			    	                    //JSONArray of Child Objects(JSONObject) inside a particular property group.
			    	                    JSONArray jsonPropArray = jsonPropGroupObj.getJSONArray("properties");
		    	                        //looping through the properties inside the property groups
		    	                        for(int intPropCounterIdx = 0; intPropCounterIdx < jsonPropArray.length(); intPropCounterIdx++)
		    	                        {
		    	                            //a particular property.
		    	                            JSONObject jsonPropObj = jsonPropArray.getJSONObject(intPropCounterIdx);
		    	                            //Get the values of the property
		    	                            JSONArray jsonValueArray = jsonPropObj.getJSONArray("values");
		    	                            for(int intValueCounterIdx = 0; intValueCounterIdx < jsonValueArray.length(); intValueCounterIdx++)
		    	                            {
		    	                            	JSONObject jsonSqlValueObj = jsonValueArray.getJSONObject(intValueCounterIdx);
		    	                            	sqlMap.put(jsonPropGroupObj.getString("code") + jsonPropObj.getString("code"), jsonSqlValueObj.getString("value"));
		    	                            }
		    	                        }
		    	                    }
		    	                }
		                    }
		                    //Checking the fail counter for any problem storing the data from the server.
		            	    if(dbInst.GetFail() != 0)
		        	    	{
		            	    	return false;
		        	    	}
		            	    if(sqlMap != null)
		        	    	{
		                		dbInst.ExecuteSql(sqlMap);
		        	    	}
	                    }
						else
						{
							String errString = headerResp.getString("message");
							logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Bad request to server " + errString);
							return false;
						}
					}
					catch (Exception e) {
						logger.error("[DMO_GCS] " + getClass().getSimpleName() + " ERROR in parsing " + e);
						exceptionThrown = true;
						return false;
					}
				}
				else {
					logger.info("[DMO_GCS] " + getClass().getSimpleName() + " Server response was null");
					return false;
				}
			}
			else {
				logger.info("[DMO_GCS] " + getClass().getSimpleName() + " Server status code was bad");
				EntityUtils.consume(response.getEntity());
				return false;
			}
		} 
		catch (Exception e) {
			logger.error("[DMO_GCS] " + getClass().getSimpleName() + " Error: Sending request " + e);
			return false;
		}
		if(!exceptionThrown) {
			currentState = STATE_REQUEST_DONE;
			continueFlag = true;
		} else {
			continueFlag = false;
		}
		return continueFlag;
	}
	
	 public Boolean ExecuteSql(){
		 return dbInst.ExecuteSql();
	}
	
	public void UpdateFile() {
		dbInst.UpdateGCSFile(sdf.format(timestamp), version, sdf.format(currentModified), gcsAppName);
	}
	
	public void RequestServerTime() {
		if(dbInst == null) {
			dbInst = DBMgr.getDBMgrInstance();
		}

		Date dbTimeStamp = null;
		try {
			dbTimeStamp = sdf.parse(dbInst.GetTimeStamp());
		}
		catch (Exception e) {
			logger.error("[DMO_GCS] error with getting server time");
		}
		if(dbTimeStamp == null || timestamp.compareTo(dbTimeStamp)> 0 ) {
			gcsDelegate.GCSClient_ServerTimeResult(sdf.format(timestamp));
		}
		else {
			gcsDelegate.GCSClient_ServerTimeResult(sdf.format(dbTimeStamp));
		}

	}
	
	public void RequestEpochServerTime() {
		if(dbInst == null) {
			dbInst = DBMgr.getDBMgrInstance();
		}

		Date dbTimeStamp = null;

		try {
			dbTimeStamp = sdf.parse(dbInst.GetTimeStamp());
		}
		catch (Exception e) {
			logger.error("[DMO_GCS] error with getting server time");
		}
		if(dbTimeStamp == null || timestamp.compareTo(dbTimeStamp)> 0 ) {
			long serverTime = timestamp.getTime()/1000L;
			gcsDelegate.GCSClient_EpochServerTimeResult(serverTime);
		}
		else {
			long serverTime = dbTimeStamp.getTime()/1000L;
			gcsDelegate.GCSClient_EpochServerTimeResult(serverTime);
		}

	}

	// Converts the InputStream to String
	//this function is called when the entity is returned.

	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line +  "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	   /**
	 * Builds the getconfig, time and lastupdated URLs for the selected server.
	 * 
	 * @param gcsAppName The GCS application name.
	 * @param language Language abbreviation; "GE" requests only the ge language.
	 * 
	 */
	
	public void ConstructURLS(String gcsAppName, String language) {
		JSONRetriever.gcsAppName = gcsAppName;
		
        //Checking the environment that has been set, and setting the URL accordingly.
        if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_STAGING )
        {
            //creating the urls for GCS requests.
            //~The below gets the total application configuration. 
            if(language.toUpperCase(Locale.US).equals("GE"))  {
                url = stageURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version;
            } else {
                url = stageURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version + "&language=ge&language=" + language ;
            }
             //~The below gets just a request for the time.
            timeURL =  stageURL + "time";
            //~The below will allow us to compare LastUpdated in the repository and the local side.
            lastModifiedURL = stageURL + "lastupdated/" + gcsAppName;
    
        }
        else if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_QA )
        {
            if(language.toUpperCase(Locale.US).equals("GE")) {
                url = qaFuncURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version;
            } else {
                url = qaFuncURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version + "&language=ge&language=" + language ;
            }
            timeURL =  qaFuncURL + "time";
            lastModifiedURL = qaFuncURL + "lastupdated/" + gcsAppName;
        } 
        else if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_DEV )
        {
            if(language.toUpperCase(Locale.US).equals("GE")) {
                url = devURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version;
            } else {
                url = devURL +"getconfig/" + gcsAppName + "?appVersionCode=" +version + "&language=ge&language=" + language;
            }
            timeURL =  devURL + "time";
            lastModifiedURL = devURL +  "lastupdated/" + gcsAppName;
        }
        else
        {
            if(language.toUpperCase(Locale.US).equals("GE")) {
                url = prodURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version;
            } else {
                url = prodURL + "getconfig/" + gcsAppName + "?appVersionCode=" + version + "&language=ge&language=" + language ;
            }
            timeURL =  prodURL + "time";
            lastModifiedURL = prodURL + "lastupdated/" + gcsAppName;
        }
        
         //structure for PropertyStatus:
        //1. propertyStatus=live
        //2. propertyStatus=qa-tune
        //3. propertyStatus=dev-tune
        //4. propertyStatus=hotfix
        //5. propertyStatus=qa-feat
        //6. propertyStatus=dev-feat
        
        url = url + "&propertyStatus=live";
        //Looping through the dataStatusList array
        for(int intDataStatusCounter = 0; intDataStatusCounter < dataStatusList.length; intDataStatusCounter ++)
        {
            switch(dataStatusList[intDataStatusCounter])
            {
                case I_GCSDelegate.GCS_DATA_STATUS_DEV_TUNE:
                    url = url + "&propertyStatus=dev-tune";
                    break;
                case I_GCSDelegate.GCS_DATA_STATUS_QA_TUNE:
                    url = url + "&propertyStatus=qa-tune";
                    break;
                case I_GCSDelegate.GCS_DATA_STATUS_DEV_FEAT:
                    url = url + "&propertyStatus=dev-feat";
                    break;
                case I_GCSDelegate.GCS_DATA_STATUS_QA_FEAT:
                    url = url + "&propertyStatus=qa-feat";
                    break;
                case I_GCSDelegate.GCS_DATA_STATUS_HOTFIX:
                    url = url + "&propertyStatus=hotfix";
                    break;
            }
        }
        
	}

    public ArrayList<String> GetSqlList(){ //returns the sql statement list from the db manager
    	return dbInst.GetSqlList();
    }
	
	private final String GetHeaderKey() {
		if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_STAGING ) {
			return stagingKey;
		} else if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_QA ) {
			return qaFuncKey;
		} else if( defaultServer == I_GCSDelegate.GCS_SERVER_STATUS_DEV ) {
			return devKey;
		} else {
			return prodKey;
		}
	}
	
	private void SetServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}
	private void SetTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public static final JSONRetriever getJSONRetrieverInstance() {
		return self;
	}
	
	public String GetServerStatus() {
		return serverStatus;
		}
		
	public Date GetTimestamp() {
		return timestamp;
		}


}
