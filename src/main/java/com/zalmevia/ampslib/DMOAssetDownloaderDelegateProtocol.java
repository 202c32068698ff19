package com.zalmevia.ampslib;

/**
 * Told how each queued asset download goes. Progress is in bytes since the last update.
 */
public interface DMOAssetDownloaderDelegateProtocol {
	public void onAssetDownloadStarted(String assetName);

	public void onAssetDownloadComplete(String assetName);

	public void onAssetDownloadCancelled(String assetName);

	public void onAssetDownloadFailed(String assetName, Exception error);

	public void onAssetDownloadProgressUpdate(String assetName, float progress);

	public void onAssetDownloadTotalProgressUpdate(float percent);

	public void onAssetDownloadAllFinished();
}
