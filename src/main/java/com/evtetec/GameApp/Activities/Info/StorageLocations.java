/*
 * Works out the app's storage paths from the PackageManager, the context and the external storage
 * state, and can also create directories. The constructor's order is fixed: LocateAppPaths fills
 * the base paths, then DefineWorkDirPaths builds the work and cache paths from them, then the two
 * flags decide whether the private work dirs and the public shared dir are created. The getters
 * return these stored strings. GetInstance reaches the instance held by the activity's package
 * info.
 */
package com.evtetec.GameApp.Activities.Info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StorageLocations
 * 
 * Object/Encapsulation of data storage related tasks / types
 * 
 */
public class StorageLocations {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	// static values
	private static final String DISMO_DIRNAME_GCS = "GCS";
	private static final String DISMO_DIRNAME_MIGS = "MIGS";
	private static final String DISMO_DIRNAME_ABTEST = "ABT";
	private static final String WMW2_GAME_StaticDB_NAME = "perry.db";	
	private static final String MOVIE_CACHE_DIR = "movieCache";
	
	/**
	 * Combined with the external storage root and the package name to find the expansion-file
	 * folder.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	private static final String EXTERN_STORAGE_REL_PATH = "gamestudio/WheresMyWater2";	// used relative to external storage location

	// instance
	private String appPathPrivate;
	private String appPathPrivateCache;
	private String appPathSemiPrivateCacheExt;
	private String appPathPublicShared;
	private String appPathPublicTransient;
	private String appPathInstalledPackage;
	private String appPathInstall;
	private String appPathNativeLibs;
	private String obbPath;
	
	private String workPathDisMoGcs;
	private String workPathDisMoMigs;
	private String workPathDisMoAbtesting;
	private String pathMovieCache;
	
	public StorageLocations( Context actRef, boolean doCreateWorkDirs, boolean doCreateSharedDir ) {
		LocateAppPaths( actRef );
        DefineWorkDirPaths();
        
        if ( doCreateWorkDirs ) {
        	CreatePrivateWorkDirs( actRef );
        }
        if ( doCreateSharedDir ) {
        	CreateUserPublicShareDir( actRef );
        }
	}
	
	/**
	 * convenience method, statically obtains
	 */
	public static StorageLocations GetInstance()  {
		// Returns null until SetupDirectoryInfo has run on the package info, because
		// storageLocations is only set there.
		return ( BaseActivity.GetActivity().SkuQuery_GetPackageInfo().GetStorageLocationInfo() );
	}
	
	
	/**
	 * returns base path of the shared external storage area
	 */
	public final String AppDataPath_PublicShareDir() {
		return ( appPathPublicShared );
	}

	public final String AppDataPath_PublicTransientDir() {
		return ( appPathPublicTransient );
	}
	
	public final String AppDataPath_PrivateDir() {
		return ( appPathPrivate );
	}

	public final String AppDataPath_InstallDir() {
		return ( appPathInstall );
	}
	
	public final String AppDataPath_PackageFilename() {
		return ( appPathInstalledPackage );
	}
	
	/**
	 * Finds the area where native libraries are stored for this app
	 */
	public final String AppDataPath_NativesDir() {
		// Warns on every call, and the value is always the empty string set by LocateAppPaths.
		log.warn("native libs path requires API 9 - use at own risk (compatibility)");
		return (appPathNativeLibs); 
	}

	
	/**
	 * obtains private cachedir (non moving)
	 */
	public File AppDataPath_PrivateCacheDir()  {
		// Uses the live activity's cache dir, not the context that was passed to the constructor.
		return ( BaseActivity.GetActivity().getCacheDir() );
	}
	

	/**
	 * Returns true only for MEDIA_MOUNTED; a read-only mount sets reading alone and still gives
	 * false.
	 */
	public boolean DeviceHasExternalStorage() {	
		 boolean writing = false;
		 boolean reading = false;
		 String state = Environment.getExternalStorageState();

		 if (Environment.MEDIA_MOUNTED.equals(state)) {
		     writing = reading = true;
		 } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		     reading = true;
		 }

		 if (  writing && reading  ) {
			 return ( true );
		 }
		 return ( false );
	}
	
	/**
	 * creates work directories
	 */
	private final void CreatePrivateWorkDirs( Context mActivity ) {
    	// DisMo directory for GCS
    	try {
	       	File newDirFile = new File( workPathDisMoGcs );
	       	log.trace( "Creating work dir for GCS: " + newDirFile.toString() );
	       	// A false result from mkdirs (already present or not created) is ignored; only thrown
	       	// exceptions are logged.
	       	newDirFile.mkdirs();
        } catch(Exception e) {
       		log.trace( "file wasn't created: " + e.toString() );
        }

    	// movie caching folder
    	try {
	       	File newDirFile = new File( pathMovieCache );
	       	log.trace( "Creating movie cache dir: " + newDirFile.toString() );
	       	newDirFile.mkdirs();
        } catch(Exception e) {
       		log.trace( "file wasn't created: " + e.toString() );
        }
	}
	
	/**
	 * some directories are *ONLY* used if external filesystem access is available
	 * this function strives to create all the needed directories
	 */
	private final void CreateUserPublicShareDir( Context mActivity ) {
		if ( DeviceHasExternalStorage() == false ) {
			log.warn( "No external storage for device" );
			return;			
		}
		
		// An empty shared path leaves nothing to build the folder under, so creation stops here.
		if ( appPathPublicShared.length() < 1 ) {
			return;
		}
		// media directory for shared images, videos, backgrounds?
    	try {
    		String fullPath = appPathPublicShared + "/" + EXTERN_STORAGE_REL_PATH;
	       	File newDirFile = new File( fullPath );
	       	log.trace( "File path: " + newDirFile.toString() );
	       	// Stops only when the folder could not be made and does not already exist, because
	       	// mkdirs also returns false for an existing folder.
	       	if ( newDirFile.mkdirs() == false && newDirFile.isDirectory() == false ) {
	       		log.warn( "Failed to create path: " + newDirFile.toString() );
	       		return;
	       	}
	       	// The platform media scanner skips folders that contain a .nomedia file; createNewFile
	       	// leaves an existing file as it is.
	       	File nomediaHack = new File( fullPath + "/.nomedia" );
	       	nomediaHack.createNewFile();
        } catch(IOException e) {
       		// any errors are ignoreable
       		log.trace( "exp file wasn't created: " + e.toString() );
        }
	}
	
    
    private final void LocateAppPaths( Context mActivity )  {
		
		PackageManager pMgr = mActivity.getPackageManager();
		String	packageName = mActivity.getPackageName();
		try  {
			
          	PackageInfo pInfo = pMgr.getPackageInfo( packageName, 0 );
          	
          	// Computed first because DefineWorkDirPaths checks obbPath to choose the GCS work dir.
          	obbPath = getObbPath(pInfo.applicationInfo, pInfo.versionCode);
          	
            // package based info
          	appPathPrivate = pInfo.applicationInfo.dataDir;
          	appPathInstalledPackage = pInfo.applicationInfo.sourceDir;
          	// Falls back to publicSourceDir when sourceDir is null.
          	if ( appPathInstalledPackage == null ) {
          		appPathInstalledPackage = pInfo.applicationInfo.publicSourceDir;
          	}
          	
    		appPathInstall = new String( appPathInstalledPackage ); 
            // Removes the file name from the package path, so "/data/app/x.apk" becomes
            // "/data/app"; with no slash the full name is kept.
            int sep = appPathInstall.lastIndexOf('/');
            if ( sep >= 0 ) {
            	appPathInstall = appPathInstall.substring( 0 , sep );
            } else {
            	log.warn( "Path lookup errors: Using fully qualified filename as path" );
            }
 
            // private cache (these will not be considered fatal)
            appPathPrivateCache = mActivity.getCacheDir().getPath();
            File semiPrivate = mActivity.getExternalFilesDir( null );
            // Without external files storage, the external cache path falls back to the private
            // cache.
            if ( semiPrivate != null ) {
            	appPathSemiPrivateCacheExt = semiPrivate.getPath();
            } else  {
            	appPathSemiPrivateCacheExt = appPathPrivateCache;
            }
            		
            File shared = Environment.getExternalStorageDirectory();
            // Without an external storage root, the shared path also falls back to the private
            // cache.
            if ( shared != null ) {
            	appPathPublicShared = shared.getPath();
            } else  {
            	appPathPublicShared = appPathPrivateCache;
            }
            appPathPublicTransient = "";
            
            appPathNativeLibs = "";
		}  catch (PackageManager.NameNotFoundException e) {
           	log.error("Problem accessing PackageManager info");
		}
	}
	
    public String GetWalaberStaticGameDatabaseFullPathName() {
    	return ( appPathPrivate + "/" + WMW2_GAME_StaticDB_NAME );
    }
    
    public String GetWalaberStaticGameDatabaseName() {
    	return ( WMW2_GAME_StaticDB_NAME );
    }

    private void DefineWorkDirPaths() {
    	// The GCS work dir is the expansion folder when a main .obb for this version is present;
    	// otherwise it is the GCS folder under the private data dir.
    	if ( obbPath != null ) {
    		workPathDisMoGcs = obbPath;
    	} else  {
    		workPathDisMoGcs = appPathPrivate + "/" + DISMO_DIRNAME_GCS;
    	}
    	
    	workPathDisMoMigs = appPathPrivate + "/" + DISMO_DIRNAME_MIGS; 
    	workPathDisMoAbtesting = appPathPrivate + "/" + DISMO_DIRNAME_ABTEST;
    	// The movie cache sits under the external files dir, or under the private cache when that
    	// fallback was taken.
    	pathMovieCache = appPathSemiPrivateCacheExt + "/" + MOVIE_CACHE_DIR;
    }
    
    
    public final String GetMigsWorkDirPath() {
    	return ( workPathDisMoMigs );
    }
    
    public String GetGcsWorkDirPath() {
    	return ( workPathDisMoGcs );
    }

	public String AppDataPath_MovieCacheDir() {
    	return ( pathMovieCache );
    }
    
    
    /**
     * returns the obb directory if the main expansion file for this version is present
     */
    private String getObbPath(ApplicationInfo app, int versionCode)  {
        // For package com.x and version 12, this checks for main.12.com.x.obb in
        // <root>/Android/obb/com.x and returns that folder only if the file exists. Storage that
        // is not mounted read-write, a versionCode of 0 or less, or a missing file all give null.
        String packageName = app.packageName;
        String obbMount = null;
        
    	boolean mExternalStorageAvailable = false;
    	String state = Environment.getExternalStorageState();

    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    	    mExternalStorageAvailable = true;
    	} 

    	if (mExternalStorageAvailable == true)  {
        	File sdcard = Environment.getExternalStorageDirectory();

        	File obbDirBase = new File( sdcard.toString() + EXP_PATH + packageName );

        	if (obbDirBase.exists() && versionCode > 0)  {
        		String mainFilename = obbDirBase + File.separator + "main" + "." +
                        versionCode + "." + packageName + ".obb";

        		if (new File(mainFilename).isFile()) {
        			obbMount = obbDirBase.toString();
        		}
        	}	
    	}
        return obbMount;
    }
	
}
