package com.zalmevia.ampslib;

/**
 * Told how one download goes; userInfo is the download item's user info (the asset name).
 */
public interface DMOAssetDownloadListener {
	public void onDownloadStarted(String userInfo, DMOAssetDownloader downloader);

	public void onDownloadComplete(String userInfo);

	public void onDownloadCancelled(String userInfo);

	public void onDownloadFailed(String userInfo, Exception e);

	/**
	 * progress is the number of bytes received since the last update.
	 */
	public void onDownloadProgressUpdate(String userInfo, float progress, long currentFileSize);
}
