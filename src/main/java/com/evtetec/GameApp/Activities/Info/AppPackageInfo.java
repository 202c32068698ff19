/*
 * Reads the running package's version details from the PackageManager and holds the
 * StorageLocations built for it. The constructor reads the manifest version and then builds a
 * label from the version name, SKU id and version code, so the activity's SKU meta data must be
 * available when the object is created. Storage paths exist only after SetupDirectoryInfo has been
 * called.
 */
package com.evtetec.GameApp.Activities.Info;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Activities.SKUz.SkuMetaConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPackageInfo 
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private final BaseActivity activityRef;

	private StorageLocations storageLocations;
	
	private String packageName;
	private String appVersionName;
	private int appVersionCode;
	
	private final String appLabel;
	
	
	public AppPackageInfo( BaseActivity activityRef ) 
	{
		this.activityRef = activityRef;
		
		RetrievePackageInfo( activityRef );
		// Must follow RetrievePackageInfo, because the label reads appVersionName and
		// appVersionCode.
		appLabel = GenerateAppInfoAsLabelString();
	}
	
	public void SetupDirectoryInfo() {
		storageLocations = new StorageLocations( activityRef, true, false );
	}


    private void RetrievePackageInfo( Activity mActivity ) 
    {
		log.trace("Loading Package info from Manifest");
    	// read version info from the manifest
		PackageManager pMgr = mActivity.getPackageManager();
		packageName = mActivity.getComponentName().getPackageName();
		
        try {
        	PackageInfo pInfo = pMgr.getPackageInfo( packageName, 0 );

        	// package based info
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	// If the lookup fails, the version fields stay null and 0, and those values then
        	// appear in the label.
        	log.warn( "Failed while attempting to retrieve app version number" );
        }
    }
    
    
    /**
     * Reaches the instance held by the live activity, so it needs BaseActivity.GetActivity to be
     * non-null.
     */
    public static final AppPackageInfo GetPkgInfo() {
    	return ( BaseActivity.GetActivity().SkuQuery_GetPackageInfo() );
    }
    
    public final SkuMetaConfig GetSkuConfigInfo() { 
    	return ( activityRef.SkuQuery_GetSkuMetaData() );
    }
    
	public final String GetPackageName() {
		return ( packageName );
	}
	
    public String GetSkuIdAsString() {
    	SkuMetaConfig skuInfo = GetSkuConfigInfo();
    	return ( skuInfo.GetSkuIdAsString() );
    }

		/**
	 * fetches info about the location of local storage areas
	 */
	public final StorageLocations GetStorageLocationInfo() {
		return ( storageLocations );
	}
	
	/**
	 * returns string representing what we know about this application version
	 */
	public String GetAppExtendedVersionLabel() {
		return ( appLabel );
	}

	public String GetAppManifestVersionName() {
		return ( appVersionName );
	}
    
    private String GenerateAppInfoAsLabelString() 
    {
    	SkuMetaConfig skuInfo = this.GetSkuConfigInfo();
    	String skuId = skuInfo.GetSkuIdAsString();

    	// For version name 1.2, SKU id google and version code 7, this gives "1.2", a newline,
    	// then "GOOGLE:(7):" followed by the fixed suffix.
    	String txt = appVersionName + "\n" +  skuId.toUpperCase() + ":(" + appVersionCode + "):" + "102QA10";
    	log.trace(txt);
    	
    	return ( txt );
    }
}
