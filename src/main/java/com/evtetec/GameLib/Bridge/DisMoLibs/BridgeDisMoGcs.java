/*
 * Connects native game code to a GcsRelay in both directions. The constructor starts the native
 * bridge with jniBridgeInit and Bridge_Dispose ends it with jniBridgeDone. The jniGCSRequest*
 * methods and jniGCSInstallDownloadedArchives call the relay and, where it gives one, return its
 * result. The GCSResult_*, GCSAssetReport_* and ArchiveUnpack_* methods log at trace level and
 * pass their data to a matching native method. Along the way, DB-sync outcomes become integer
 * codes and the completed-archive list becomes a String array.
 */
package com.evtetec.GameLib.Bridge.DisMoLibs;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import java.util.ArrayList;

import unnamed.GcsRelay;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeDisMoGcs implements I_BridgeDisposal {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Relay that every request method calls; it is set once in the constructor and stays assigned
	 * after dispose.
	 */
	private final GcsRelay gcsRelayRef;

	public BridgeDisMoGcs(GcsRelay gcsRelayRef) {
		this.gcsRelayRef = gcsRelayRef;
		// Native init runs only after the relay field is assigned, so the relay is in place for
		// anything the native side does during setup.
		this.jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		// Only the native side is torn down here; the relay reference is left assigned.
		this.jniBridgeDone();
	}

	// Server timestamp fetcher

	private void jniGCSRequestGetServerTime() {
		log.trace("((GCSBridge))");
		// Returns nothing; GCSResult_ServerTimestamp is the method that hands a timestamp to
		// native.
		gcsRelayRef.RequestGetServerTime();
	}

	public void GCSResult_ServerTimestamp(long timestamp) {
		log.trace("((GCSBridge))");
		this.jniGCSResponseServerTimestamp(timestamp);
	}

	// DB sync utils

	public void jniGCSRequestCheckServerForUpdates() {
		log.trace("((GCSBridge))");
		gcsRelayRef.RequestCheckServerForUpdates();
	}

	public void GCSResult_DBSyncPendingDBCopy() {
		log.trace("((GCSBridge))");
		// The three DB-sync outcomes share one native entry point and are told apart only by the
		// integer code, 0x000a for a pending copy here.
		this.jniGCSResponseDBSyncResult(GCSINFO_DBSYNC_HAS_PENDING_DBCOPY);
	}

	public void GCSResult_DBSyncNothingNew() {
		log.trace("((GCSBridge))");
		this.jniGCSResponseDBSyncResult(GCSINFO_DBSYNC_OKAY_BUT_NO_NEW_DB);
	}

	public void GCSResult_GCS_DBSyncFailed() {
		log.trace("((GCSBridge))");
		this.jniGCSResponseDBSyncResult(GCSINFO_DBSYNC_FAILED);
	}

	// Catalog Sync Utils

	public void GCSResult_CatalogDownloaded(boolean success, float progress) {
		log.trace("((GCSBridge))");
		// The success flag and the progress value go to native together in one call.
		this.jniGCSResponseCatalogSyncResult(success, progress);
	}

	// Database Copy

	private boolean jniGCSRequestDoDatabaseCopyGameToGcs() {
		log.trace("((GCSBridge))");
		// Returns the relay's boolean unchanged; the opposite copy direction below does the same.
		return gcsRelayRef.RequestDoDatabaseCopyGameToGcs();
	}

	private boolean jniGCSRequestDoDatabaseCopyGcsToGame() {
		log.trace("((GCSBridge))");
		return gcsRelayRef.RequestDoDatabaseCopyGcsToGame();
	}

	// Assets: Download & Install

	private boolean jniGCSRequestAssetDownloadStartAll() {
		log.trace("((GCSBridge))");
		return gcsRelayRef.RequestAssetDownloadStartAll();
	}

	private boolean jniGCSRequestAssetDownloadCancelAll() {
		log.trace("((GCSBridge))");
		return gcsRelayRef.RequestAssetDownloadCancelAll();
	}

	public void GCSAssetReport_CancellationConfirmed() {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadCancellationConfirmed();
	}

	public void GCSAssetReport_OverallStarting() {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadOverallStarting();
	}

	public void GCSAssetReport_OverallProgress(float progress) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadOverallProgress(progress);
	}

	public void GCSAssetReport_OverallComplete(ArrayList<String> archiveList) {
		log.trace("((GCSBridge))");
		// A null list throws here. An empty list is replaced by a one-element array holding a
		// marker string, so native always gets at least one element: no archives gives {marker},
		// while two archives give a two-element array of their names.
		int count = archiveList.size();
		String nullListMarker[] = {"_^_NO_FILES_^_"};
		String[] jniArray = (count > 0) ? archiveList.toArray(new String[archiveList.size()]) : nullListMarker;
		this.jniGCSReportDownloadOverallComplete(jniArray);
	}

	public void GCSAssetReport_OverallFailed() {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadOverallFailed();
	}

	public void GCSAssetReport_SubItemStarting(String objectId) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadSubItemStarting(objectId);
	}

	public void GCSAssetReport_SubItemProgress(String objectId, float progress) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadSubItemProgress(objectId, progress);
	}

	public void GCSAssetReport_SubItemComplete(String objectId) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadSubItemComplete(objectId);
	}

	public void GCSAssetReport_SubItemFailed(String objectId) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadSubItemFailed(objectId);
	}

	private void jniGCSInstallDownloadedArchives() {
		log.trace("((GCSBridge))");
		// Returns nothing to the caller; the relay call is the whole request.
		gcsRelayRef.InstallDownloadedArchives();
	}

	public void ArchiveUnpack_Starting() {
		log.trace("((GCSBridge))");
		// Unpack start and progress reuse the overall-download native calls, so native sees them
		// on the download channel; only completion and failure use the install calls.
		this.jniGCSReportDownloadOverallStarting();
	}

	public void ArchiveUnpack_Progress(float progress) {
		log.trace("((GCSBridge))");
		this.jniGCSReportDownloadOverallProgress(progress);
	}

	public void ArchiveUnpack_Complete() {
		log.trace("((GCSBridge))");
		this.jniGCSReportInstallComplete();
	}

	public void ArchiveUnpack_Failure() {
		log.trace("((GCSBridge))");
		this.jniGCSReportInstallFailure();
	}
	
	// Constants, shared with JNI
	private static final int GCSINFO_DBSYNC_HAS_PENDING_DBCOPY = 0x000a;
	/**
	 * These values must match the ones the native code expects, since they cross JNI as bare ints.
	 */
	private static final int GCSINFO_DBSYNC_OKAY_BUT_NO_NEW_DB = 0x000b;
	private static final int GCSINFO_DBSYNC_FAILED = 0x000c;
	
	// JNI bridge API

	private final native void jniBridgeInit();
	/**
	 * jniBridgeInit and jniBridgeDone bracket the object's native life and are called from the
	 * constructor and Bridge_Dispose.
	 */
	private final native void jniBridgeDone();

	// Server timestamp fetcher
	private final native void jniGCSResponseServerTimestamp(long timestamp);

	// DB sync
	private final native void jniGCSResponseDBSyncResult(int result);

	// Catalog Sync Utils
	private final native void jniGCSResponseCatalogSyncResult(boolean success, float progress);

	// Assets: Download report
	private final native void jniGCSReportDownloadCancellationConfirmed();
	private final native void jniGCSReportDownloadOverallStarting();
	private final native void jniGCSReportDownloadOverallProgress(float progress);
	/**
	 * Receives either the archive names or the marker array built in
	 * GCSAssetReport_OverallComplete, never an empty array.
	 */
	private final native void jniGCSReportDownloadOverallComplete(String[] archiveList);
	private final native void jniGCSReportDownloadOverallFailed();
	private final native void jniGCSReportDownloadSubItemStarting(String objectId);
	private final native void jniGCSReportDownloadSubItemProgress(String objectId, float progress);
	private final native void jniGCSReportDownloadSubItemComplete(String objectId);
	private final native void jniGCSReportDownloadSubItemFailed(String objectId);

	// Assets: Download install/unpack report
	private final native void jniGCSReportInstallStarting();
	private final native void jniGCSReportInstallProgress(float progress);
	/**
	 * Called from ArchiveUnpack_Complete; ArchiveUnpack_Failure uses the next one.
	 */
	private final native void jniGCSReportInstallComplete();
	private final native void jniGCSReportInstallFailure();
}
