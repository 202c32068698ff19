/*
 * Writes directory listings to the trace log, recursing into subdirectories; dumpDataDirectory
 * looks up the app's data directory through the package manager and passes it to dumpDirectory.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.io.File;

/**
 * <p>Logs the file structure below a directory. Useful when accessing APK content for development debug</p>
 * 
 *
 */
public class FileDumper {

	private static final Logger logger = LoggerFactory.getLogger(FileDumper.class);
	
	public static void dumpDirectory (String dirPath) {
		// Runs in debug builds, or in any build when trace logging is on; otherwise nothing is
		// read or logged.
		if ( BuildFlavor.DEBUG || logger.isTraceEnabled() ) {
			File dir = new File( dirPath ) ;
			if ( dir.exists() ) {
				StringBuffer logOut = new StringBuffer() ;
				logOut.append(dir.getPath() + "\n") ;
				File[] dirFiles = dir.listFiles() ;
				// listFiles returns null when the path is not a listable directory, such as a
				// plain file, so the count falls back to zero and only the path line is logged.
				int dfCount = ( dirFiles == null ) ? 0 : dirFiles.length ;
				for( int i = 0 ; i < dfCount ; i++ ) {
					File df = dirFiles[i] ;
					String fileName = df.getPath() ;
					// Keeps only the last path segment: for "/data/app/lib" the anchor is the
					// index of the last slash, so "lib" remains, and a directory then gets a
					// trailing slash.
					int anchor = fileName.lastIndexOf((int) '/') ;
					fileName = fileName.substring(anchor + 1) ;
					if ( df.isDirectory() ) {
						fileName += "/" ;
					}
					logOut.append( fileName  + "\n") ;
				}
				logger.trace( logOut.toString() );
				// A directory's listing is logged before any of its children, so output runs
				// depth-first in listing order.
				for( int i = 0 ; i < dfCount ; i++ ) {
					File df = dirFiles[i] ;
					if ( df.isDirectory() ) {
						dumpDirectory(df.getPath());
					}
				}
			} else {
				logger.warn("Path not found: " +  dirPath) ;
			}
		}
	}

	public static void dumpDataDirectory() {
		PackageManager pm = BaseActivity.getActivity().getPackageManager();
		String packageName = BaseActivity.getActivity().getPackageName() ;
		
		try {
			PackageInfo package_info = pm.getPackageInfo(packageName, 0);
			// On success the variable holds the data directory; if the lookup fails it still holds
			// the package name, which is then dumped as a relative path.
			packageName = package_info.applicationInfo.dataDir ;
		} catch (NameNotFoundException e) {
			logger.error("Package name not found") ;

			CrashReporter.getInstance().recordException(e);
			
			if ( BuildFlavor.DEBUG )
			{
				e.printStackTrace() ;
			}

		}
		dumpDirectory( packageName) ;
	}

}
