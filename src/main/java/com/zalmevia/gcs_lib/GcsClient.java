/*
 * Wraps one GCSMgr and passes each call straight through to it, so the client app only deals with
 * this class and the I_GCSDelegate callbacks. The constructor builds the manager and then calls
 * Init right away, so the server URLs are set up before any request method can be called. Results
 * of the async requests (server time, database sync, asset downloads) come back through the
 * delegate passed as sink, not through return values.
 */
package com.zalmevia.gcs_lib;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class GcsClient 
{
	private GCSMgr gcsMgr;
	
	/**
	 * key becomes the manager's application id. Building a GCSMgr also sets its static instance,
	 * so a second GcsClient replaces what GCSMgr.GetManager returns.
	 */
	public GcsClient(I_GCSDelegate sink, Activity activity,
			Context context, String dbName, String ampsPath, 
			int svrStatus, int[] dataStatus, String language, String appName, String key)
	{
		gcsMgr = new GCSMgr(activity, context, dbName, ampsPath, svrStatus, dataStatus, key, sink);
		// language comes before appName in the constructor, but Init takes appName first.
		gcsMgr.Init(appName, language);
	}
	
	/**
	 * Returns false, after logging, if the copy into the database's directory throws.
	 */
	public Boolean GCSCopyToGCSPath (File temp)
    {
		return gcsMgr.CopyToGCSPath(temp);
    }
	
	public Boolean GCSCopyFromGCSPath (File temp)
	{
		return gcsMgr.CopyFromGCSPath(temp);
	}
	
	public void GCSRequestDatabaseSync ()
	{
		gcsMgr.GCSRequestDatabaseSync();
	}
	
	public void GCSInitAMPSWithValues (String app, String loc, 
			String qual, String ver, String device, String scale)
	{
		gcsMgr.InitAMPSWithValues(app, loc, qual, ver, device, scale);
	}
	
	/**
	 * The manager asks for the catalog size and then the full asset catalog, in that order.
	 */
	public void GCSRequestAMPSCatologSize ()
	{
		gcsMgr.GCSRequestAMPSDownloadSize();
	}
	
	/**
	 * Starting downloads here means requesting the asset catalog; no separate start call is made.
	 */
	public void GCSStartAMPSAssetDownloads ()
	{
		gcsMgr.GCSRequestAMPSAssetCatalog();
	}
	
	public void GCSStopAMPSDownloads ()
	{
		gcsMgr.GCSStopAMPSDownloads();
	}
	
	public void GCSPauseAMPSDownloads ()
	{
		gcsMgr.GCSPauseAMPSDownloads();
	}
	
	public void GCSResumeAMPSDownloads ()
	{
		gcsMgr.GCSResumeAMPSDownloads();
	}
	
	public void GCSRequestServerTime ()
	{
		gcsMgr.RequestServerTime();
	}
	
	public void GCSRequestEpochServerTime ()
	{
		gcsMgr.RequestServerEpochTime();
	}
	
	public Boolean GCSAMPSAssetDoesExist (String name)
	{
		return gcsMgr.DoesAssetExist(name);
	}
	
	public Boolean GCSAMPSAssetIsInstalled(String name)
	{
		return gcsMgr.IsAssetInstalled(name);
	}
	
	public Boolean GCSAMPSAssetIsArchive(String name)
	{
		return gcsMgr.IsAssetArchive(name);
	}
	
	public Boolean GCSAMPSAssetExtractsToSubdirectory(String name)
	{
		return gcsMgr.IsAssetExtractedToSubdirectory(name);
	}
	
	public void GCSAMPSDownloadAsset(String name)
	{
		gcsMgr.DownloadAsset(name);
	}
	
	public ArrayList<String> GCSAMPSGetAssetNames()
	{
		return gcsMgr.GetAssetNames();
	}
	
	public ArrayList<String> GCSAMPSGetAssetFileNames(String name)
	{
		return gcsMgr.GetAssetFileNames(name);
	}

}
