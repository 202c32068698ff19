/*
 * Keeps a local asset catalog in step with a server through DMOAssetManager and passes that
 * library's catalog and download events on to an I_GCSDelegate. A caller constructs it with a base
 * directory, calls one of the Init methods to create the manager and set the delegate, and then
 * calls RequestAMPSAssetCatalog. When the server list arrives,
 * assetManagerServerListDidFinishLoading either totals the sizes of missing or outdated assets for
 * the delegate or starts downloading them, depending on whether RequestCatalogSize was called
 * first. Catalog state is saved to GCSAssets.catalog in the asset directory after all downloads
 * finish, after a cancel, after a failure, and when downloads are stopped.
 */
package com.zalmevia.gcs_lib;

import android.app.Activity;

import com.zalmevia.ampslib.DMOAsset;
import com.zalmevia.ampslib.DMOAssetDownloaderDelegateProtocol;
import com.zalmevia.ampslib.DMOAssetManager;
import com.zalmevia.ampslib.DMOAssetManagerDelegateProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same instance is passed to the library as listener for both catalog loading and single asset
 * downloads.
 */
public class GCSAssetManager implements DMOAssetManagerDelegateProtocol, DMOAssetDownloaderDelegateProtocol {
	Logger logger;
	/**
	 * Both are static, so each construction or Init call replaces them for every instance in the
	 * process.
	 */
	private static GCSAssetManager self;
	private static I_GCSDelegate delegateCallback;
	
	private String assetDir;
	private final String catalogName = "GCSAmps.catalog";
	
	private Boolean buildCatalog = false;
	private DMOAssetManager GCSManager;
	
	/**
	 * Static state shared by all instances: requestedSize switches the next catalog pass from
	 * downloading to size reporting, downloadSize totals server file sizes, and sizeBuffer
	 * collects progress values between delegate updates.
	 */
	private static Boolean requestedSize = false;
	private static Boolean assetsToDownload = false;
	private static float downloadSize = 0f;
	private static float sizeBuffer = 0f;
	
	private ArrayList<String> assetList = new ArrayList<String>();
	
	private String appName = "";
	private String locale = "ge";
	private String quality = "hq";
	private String appVersion = "0";
	private String device = "iphone";
	private String screenSize = "";
	
	/**
	 * Names queued through DownloadAsset, removed on completion; the catalog pass skips them so an
	 * asset is not queued twice.
	 */
	private ArrayList<String> downloadList = new ArrayList<String>();
	/**
	 * Set by StopDownloads but acted on only at the next progress update.
	 */
	private Boolean cancelDownload = false;
	private Activity activity;

	
	public GCSAssetManager(String baseDir) {		
		
		logger = LoggerFactory.getLogger(GCSAssetManager.class);
		
		// Create the directoy for assets
		assetDir = baseDir + "/" + "GCSAssets";
		File dir = new File(assetDir);
		if (!dir.exists())
			dir.mkdirs();

		self = this;
	}
	
	public void InitAMPSWithAppName(String appName, String screenSize, I_GCSDelegate delegate)
	{
		this.appName = appName;
		this.screenSize = screenSize;
		delegateCallback = delegate;
		
		// Uses the field defaults for locale, quality, version and device, and does not restore
		// the saved catalog, so buildCatalog keeps its current value.
		this.GCSManager = new DMOAssetManager(assetDir, appName, locale, quality, appVersion, device, screenSize);
	}
	
	public void InitAMPSWithValues(String appName, String locale, String quality, String appVersion, String device, String screenSize, I_GCSDelegate delegate) {
		
		// Only appVersion is stored in a field; the other arguments go straight to the new
		// manager.
		this.appVersion = appVersion;
		this.GCSManager= new DMOAssetManager(assetDir, appName, locale, quality, appVersion, device, screenSize);
		
		String path = assetDir + "/" + catalogName;
		
		try {
			GCSManager.restoreLocalAssetCatalogStateFromFileAtPath(path);
		}
		catch(Exception e) {
			// Any exception while restoring the saved catalog makes the next catalog request ask
			// the library to build one.
			buildCatalog = true;
		}
		delegateCallback = delegate;
	}
	
	public void RequestCatalogSize() {
		// For use by the client to request the download size of the catalog
		requestedSize = true;
	}

	public void RequestAMPSAssetCatalog() {
		
		// The library answers through assetManagerServerListDidFinishLoading or
		// assetManagerServerListDidFailWithError.
		this.GCSManager.downloadAssetCatalogFromServerBuildAssetCatalog(buildCatalog, this);
	}
	
	public void assetManagerServerListDidFinishLoading() {
		List<DMOAsset> assets = this.GCSManager.getServerAssetCatalog();
		for (int i = 0; i < assets.size(); i++){
			
			DMOAsset asset = assets.get(i);
			DMOAsset localasset = this.GCSManager.getCurrentLocalAssetCatalog().get(asset.getAssetName());
			// Chosen when there is no local entry at all, or when the server has a newer version
			// or the asset is not installed and it is not already in downloadList; for example,
			// local v1 installed, server v2, not queued, is chosen.
			if (localasset == null 
				||((GCSManager.serverHasNewerVersionForAssetNamed(asset.getAssetName()) || !AssetIsInstalled(asset.getAssetName())) && !AssetIsInList(asset.getAssetName()))){
					
				downloadSize += asset.getFileSizeOnServer();
				
				// With a size request pending, the pass only totals sizes and starts no downloads.
				if (requestedSize == false){
					
					assetsToDownload = true;
					GCSManager.downloadAssetNamed(asset.getAssetName(), GCSManager.latestVersionForAssetNamed(asset.getAssetName()), asset.getAssetName(), this);
				}
			}
		}
		
		// Reported once after the loop and then cleared; two missing assets of sizes 100 and 250
		// give the delegate 350.
		if (requestedSize){
			
			delegateCallback.GCSClient_AMPSDownloadSize(downloadSize);
			downloadSize = 0f;
			requestedSize = false;
		}
	}
	
	private Boolean AssetIsInList(String assetName){
		
		if (downloadList.size() > 0)
			return downloadList.contains(assetName);
		else 
			return false;
	}

	public void assetManagerServerListDidFailWithError(Throwable t) {
		
		logger.error("[DMO_GCS] list failed to load");
		delegateCallback.GCSClient_AMPSCatalogFailedToLoad();
	}
	
	public void onAssetDownloadAllFinished() {
		downloadSize = 0f;
		delegateCallback.GCSClient_AMPSDownloadAllComplete();		
		
		try {
			this.GCSManager.saveLocalAssetCatalogStateToFileAtPath(assetDir + "/" + catalogName);
		}catch( Exception e) 
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: saving catalog " + e);
		}
	
	}
	
	/**
	 * Removing the name lets a later catalog pass choose the asset again if it is still out of
	 * date.
	 */
	public void onAssetDownloadComplete(String assetName) {
		
		if (downloadList.contains(assetName))
			downloadList.remove(assetName);
		
		delegateCallback.GCSClient_AMPSAssetDownloadComplete(assetName);
	}
	
	/**
	 * One cancelled asset stops the whole download queue before the catalog is saved.
	 */
	public void onAssetDownloadCancelled(String assetName) {

		delegateCallback.GCSClient_AMPSAssetDownloadCancelled(assetName);
		
		try {
			GCSManager.stopAllDownloads();
			GCSManager.saveLocalAssetCatalogStateToFileAtPath(assetDir + "/" + catalogName);
		}catch( Exception e) 
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: saving catalog " + e);
		}
	}
	
	/**
	 * assetList is used as a one-element list that is cleared right after the delegate call, so
	 * the delegate must copy it to keep it.
	 */
	public void onAssetDownloadStarted(String assetName) {

		String filename = this.GCSManager.assetNamed(assetName).getFileName();
		this.assetList.add(filename);
		delegateCallback.GCSClient_AMPSAssetDownloadStarted(assetName, this.assetList);
		this.assetList.clear();
	}
	
	public void onAssetDownloadFailed(String assetName, Exception error) {
		
		try {
			// The catalog is saved before the delegate hears of the failure.
			this.GCSManager.saveLocalAssetCatalogStateToFileAtPath(assetDir + "/" + catalogName);
			delegateCallback.GCSClient_AMPSAssetDownloadFailed(assetName, error);
		}catch( Exception e) 
		{
			logger.error("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: saving catalog " + e);
		}
	}
	
	public void onAssetDownloadProgressUpdate(String assetName, float progress){
		
		// workaround to make sure the progress update doesnt get delivered too frequently
		sizeBuffer += progress;
		
		if (cancelDownload){
		
			this.CancelDownloads();
		} else if (sizeBuffer > 8000){
		
			delegateCallback.GCSClient_SingleAssetProgressUpdate(assetName, sizeBuffer);
			sizeBuffer = 0;
		}
	}
	
	/**
	 * Total progress is ignored; only per-asset updates reach the delegate.
	 */
	public void onAssetDownloadTotalProgressUpdate(float size){}
	
	public void StopDownloads(){
		
		cancelDownload = true;
	}
	
	private void CancelDownloads(){

		try {
			this.GCSManager.stopAllDownloads();
			this.GCSManager.saveLocalAssetCatalogStateToFileAtPath(assetDir + "/" + catalogName);
			
		}catch( Exception e) 
		{
			logger.info("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: saving catalog " + e);
		}
		// Cleared even when stopping or saving threw, so a later StopDownloads is needed to cancel
		// again.
		cancelDownload = false;
	}
	
	public void PauseDownloads(){
		
		try {
			this.GCSManager.suspendDownloadQueue();
		}catch( Exception e) 
		{
			logger.info("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: pausing downloads");
		}
	}
	
	public void ResumeDownloads(){
		
		try {
			this.GCSManager.resumeDownloadQueue();
		}catch( Exception e) 
		{
			logger.info("[DMO_GCS] " + getClass().getSimpleName()
					+ " Error: resuming downloads");
		}
	}
	
	/**
	 * True for any asset the manager knows, whether or not it is downloaded.
	 */
	public Boolean AssetDoesExist(String assetName) {

		DMOAsset asset = GCSManager.assetNamed(assetName);
		if(asset == null) {
			return false;
		}else {
			return true;
		}
	}
	
	public Boolean AssetIsInstalled(String assetName) {
		
		DMOAsset asset = GCSManager.assetNamed(assetName);
		if(asset != null && asset.isDownloaded())
			return true;
		else
			return false;
	}
	
	public Boolean AssetIsArchive(String assetName) {
		
		DMOAsset asset = GCSManager.assetNamed(assetName);
		if(asset != null && asset.isArchive())
			return true;
		else
			return false;
	}
	
	public Boolean AssetExtractsToSubdirectory(String assetName) {
		
		DMOAsset asset = GCSManager.assetNamed(assetName);
		return asset != null && asset.extractToSubdirectory();
	}
	
	/**
	 * Lists only downloaded entries of the local catalog.
	 */
	public ArrayList <String> GetAssetNames() {
		
		ArrayList <String> assets = new ArrayList <String>();
		Iterator <DMOAsset> values = GCSManager.getCurrentLocalAssetCatalog().values().iterator();
		while (values.hasNext()) {
			
			DMOAsset asset = values.next();
			if (asset.isDownloaded()){
				
				assets.add(asset.getAssetName());
			}
		}
		return assets;		
	}
	
	/**
	 * Holds at most one file name; empty for unknown or not yet downloaded assets.
	 */
	public ArrayList <String> GetAssetFiles(String assetName) {
		
		ArrayList <String> assets = new ArrayList <String>();
		DMOAsset asset = GCSManager.assetNamed(assetName);
		if (asset != null && asset.isDownloaded())
			assets.add(asset.getFileName());
		
		return assets;
	}
	
	public void DownloadAsset(String assetName) {
		
		DMOAsset asset = GCSManager.assetNamed(assetName);
		// Only known assets that are not yet downloaded are queued; the name goes into
		// downloadList first so a catalog pass skips it.
		if (AssetDoesExist(assetName) && !asset.isDownloaded()){
		
			downloadList.add(asset.getAssetName());
			GCSManager.downloadAssetNamed(assetName, GCSManager.latestVersionForAssetNamed(asset.getAssetName()), assetName, this);
		}
	}
	
}
