package com.zalmevia.ampslib;

/**
 * One file to download: where from, where to, and the user info its callbacks carry. Archives
 * are stored as downloaded; unpacking them is left to the client.
 */
public class DMOAssetDownloadItem {
	private final String url;
	private final String localPath;
	private final String userInfo;

	public DMOAssetDownloadItem(String url, String localPath, boolean isArchive, boolean extractToSubdirectory,
			boolean overwrite, long fileSize, String userInfo) {
		this.url = url;
		this.localPath = localPath;
		this.userInfo = userInfo;
	}

	public String getUrl() { return url; }
	public String getLocalPath() { return localPath; }
	public String getUserInfo() { return userInfo; }
}
