/*
 * Connects the engine's GCS bridge to a GcsClient. Labor_AppStartup builds the client on the GCS
 * work directory, sets up its asset service with app name, language, version and screen size, then
 * creates the bridge. Bridge requests call straight into the client, and the client's
 * I_GCSDelegate callbacks become bridge results and reports. Archive assets that finish
 * downloading are queued in archives and unpacked only when InstallDownloadedArchives is called;
 * the synchronized methods guard that shared list.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Activities.Info.StorageLocations;
import com.evtetec.GameApp.App.GlobalInfo.ThirdPartyAppIdents_Water;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoGcs;
import com.zalmevia.gcs_lib.GcsClient;
import com.zalmevia.gcs_lib.I_GCSDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The GCS relay. On startup it builds the GCS client on the GCS work dir and the engine's GCS
 * bridge; the bridge's requests run on the client, and each client result goes back to the bridge.
 */
public class GcsRelay implements I_Labor, I_GCSDelegate {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private GcsClient gcsClient;
	private BridgeDisMoGcs bridgeDisMoGcs;
	private String assetDir;
	/** Names of the archives downloaded and not yet unpacked. */
	private final ArrayList<String> archives = new ArrayList<String>();

	// I_Labor

	@Override
	public void Labor_AppStartup() {
		BaseActivity activity = BaseActivity.GetActivity();
		String workDir = StorageLocations.GetInstance().GetGcsWorkDirPath();
		String language = Locale.getDefault().getLanguage();
		String appName = activity.getPackageName();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();

		gcsClient = new GcsClient(this, activity, activity.getApplicationContext(), workDir, workDir,
				GCS_SERVER_STATUS_PROD, new int[] { GCS_DATA_STATUS_LIVE }, language, appName,
				ThirdPartyAppIdents_Water.DMO_GCS_DO_WE_NEED_A_KEY);
		// The screen size is height before width, each padded to four digits, e.g. a 1080-wide,
		// 2340-high screen gives "2340x1080", and 480 by 800 gives "0800x0480".
		gcsClient.GCSInitAMPSWithValues(appName, language, "hq",
				activity.SkuQuery_GetPackageInfo().GetAppManifestVersionName(), "android",
				String.format(Locale.US, "%04dx%04d", screen.heightPixels, screen.widthPixels));
		// GCSAssetManager keeps the assets here.
		assetDir = workDir + "/GCSAssets";

		// Created last, so gcsClient and assetDir are already set when the bridge relays its first
		// request.
		bridgeDisMoGcs = new BridgeDisMoGcs(this);
	}

	@Override
	public void Labor_AppShutdown() {
		bridgeDisMoGcs.Bridge_Dispose();
		bridgeDisMoGcs = null;
	}

	@Override
	public void Labor_Update(float deltaT_) {
	}

	@Override
	public void Labor_AppPause() {
	}

	@Override
	public void Labor_AppResume() {
	}

	// Requests from the bridge

	public void RequestGetServerTime() {
		gcsClient.GCSRequestEpochServerTime();
	}

	public void RequestCheckServerForUpdates() {
		gcsClient.GCSRequestDatabaseSync();
	}

	public boolean RequestDoDatabaseCopyGameToGcs() {
		return gcsClient.GCSCopyToGCSPath(GameDatabase());
	}

	public boolean RequestDoDatabaseCopyGcsToGame() {
		return gcsClient.GCSCopyFromGCSPath(GameDatabase());
	}

	public boolean RequestAssetDownloadStartAll() {
		// The overall start is reported before the client is asked to download, so it comes ahead
		// of any per-asset report made during that call.
		bridgeDisMoGcs.GCSAssetReport_OverallStarting();
		gcsClient.GCSStartAMPSAssetDownloads();
		return true;
	}

	public boolean RequestAssetDownloadCancelAll() {
		gcsClient.GCSStopAMPSDownloads();
		return true;
	}

	/** Unpacks each downloaded archive into the asset dir, or into a subdirectory named after the asset. */
	public synchronized void InstallDownloadedArchives() {
		bridgeDisMoGcs.ArchiveUnpack_Starting();
		try {
			// Progress is the fraction of archives done, e.g. three queued report 0.333, 0.667 and
			// 1.0; an empty queue reports no progress and goes straight to complete.
			for (int i = 0; i < archives.size(); i++) {
				String name = archives.get(i);
				// Only the asset's first file name is unpacked; an asset that extracts to a
				// subdirectory goes under assetDir/<asset name>.
				File archive = new File(assetDir, gcsClient.GCSAMPSGetAssetFileNames(name).get(0));
				Unpack(archive, gcsClient.GCSAMPSAssetExtractsToSubdirectory(name) ? new File(assetDir, name) : new File(assetDir));
				bridgeDisMoGcs.ArchiveUnpack_Progress((i + 1f) / archives.size());
			}
		} catch (Exception e) {
			// The first failure stops the loop and leaves the queue whole, so archives already
			// unpacked stay queued and are unpacked again on the next call.
			log.error("Unpacking the downloaded archives failed: " + e);
			bridgeDisMoGcs.ArchiveUnpack_Failure();
			return;
		}
		archives.clear();
		bridgeDisMoGcs.ArchiveUnpack_Complete();
	}

	private static File GameDatabase() {
		return new File(StorageLocations.GetInstance().GetWalaberStaticGameDatabaseFullPathName());
	}

	private static void Unpack(File archive, File dir) throws IOException {
		byte[] buffer = new byte[8192];
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(archive))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				// Each entry must resolve inside dir. The trailing separator keeps a sibling such
				// as /a/bc from passing for dir /a/b, while an entry naming dir itself passes. An
				// entry that fails throws and ends the whole unpack.
				if (!(file.getCanonicalPath() + File.separator).startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("Archive entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					for (int read; (read = in.read(buffer)) > 0;) {
						out.write(buffer, 0, read);
					}
				}
			}
		}
	}

	// I_GCSDelegate: client results to the bridge

	@Override
	public void GCSClient_ServerTimeResult(String iso8601) {
		// The bridge takes the epoch form only.
	}

	@Override
	public void GCSClient_EpochServerTimeResult(long epoch_sec) {
		bridgeDisMoGcs.GCSResult_ServerTimestamp(epoch_sec);
	}

	@Override
	public void GCSClient_DatabaseSyncResult(int result) {
		// Success means a new database waits to be copied, and the no-change code means nothing
		// new; any other code counts as a failed sync.
		if (result == RESULT_DBSYNC_SUCCESS) {
			bridgeDisMoGcs.GCSResult_DBSyncPendingDBCopy();
		} else if (result == RESULT_DBSYNC_SUCCESS_NO_CLIENT_CHANGE_NEEDED) {
			bridgeDisMoGcs.GCSResult_DBSyncNothingNew();
		} else {
			bridgeDisMoGcs.GCSResult_GCS_DBSyncFailed();
		}
	}

	@Override
	public void GCSClient_AMPSDownloadSize(float size) {
		// A loaded catalog reports its download size; a failed load reports false with size 0.
		bridgeDisMoGcs.GCSResult_CatalogDownloaded(true, size);
	}

	@Override
	public void GCSClient_AMPSCatalogFailedToLoad() {
		bridgeDisMoGcs.GCSResult_CatalogDownloaded(false, 0f);
	}

	@Override
	public void GCSClient_AMPSAssetDownloadStarted(String name, ArrayList<String> list_of_files) {
		bridgeDisMoGcs.GCSAssetReport_SubItemStarting(name);
	}

	@Override
	public void GCSClient_SingleAssetProgressUpdate(String name, float size) {
		bridgeDisMoGcs.GCSAssetReport_SubItemProgress(name, size);
	}

	@Override
	public synchronized void GCSClient_AMPSAssetDownloadComplete(String name) {
		// Names are queued under the same lock that InstallDownloadedArchives and
		// GCSClient_AMPSDownloadAllComplete hold while reading the list.
		if (gcsClient.GCSAMPSAssetIsArchive(name)) {
			archives.add(name);
		}
		bridgeDisMoGcs.GCSAssetReport_SubItemComplete(name);
	}

	@Override
	public void GCSClient_AMPSAssetDownloadCancelled(String name) {
		bridgeDisMoGcs.GCSAssetReport_CancellationConfirmed();
	}

	@Override
	public void GCSClient_AMPSAssetDownloadFailed(String name, Exception error) {
		// Each failed asset yields both its own failure report and an overall failure report.
		bridgeDisMoGcs.GCSAssetReport_SubItemFailed(name);
		bridgeDisMoGcs.GCSAssetReport_OverallFailed();
	}

	@Override
	public synchronized void GCSClient_AMPSDownloadAllComplete() {
		// The completion report lists the file names of only the archive assets still queued, not
		// of every downloaded asset.
		ArrayList<String> files = new ArrayList<String>();
		for (String name : archives) {
			files.addAll(gcsClient.GCSAMPSGetAssetFileNames(name));
		}
		bridgeDisMoGcs.GCSAssetReport_OverallComplete(files);
	}
}
