/*
 * Holds one catalog asset's name, file, type, target device, locale, quality, screen size, sizes,
 * version and flags, set one at a time through setters and read back through getters where a field
 * has one. description() turns the asset into a single bracketed line of key=value pairs, and
 * DMOAssetManager's restore method parses that line back, so the keys and their order are a file
 * format both sides share.
 */
package com.zalmevia.ampslib;

/**
 * One asset of the catalog. description() writes the one-line form that
 * DMOAssetManager.restoreLocalAssetCatalogStateFromFileAtPath reads back.
 */
public class DMOAsset {
	/**
	 * The only deployment type; setDeploymentType stores it, and description() leaves it out of
	 * the line.
	 */
	public enum DMOAssetDeploymentType { AssetTypeRequired }

	private String assetName;
	private String fileName;
	/**
	 * userAssetType, device, locale, quality and screenSize have setters but no getters here;
	 * description() is where they are read, as type, device, language, quality and screenSize.
	 */
	private String userAssetType;
	private boolean archive;
	private boolean extractToSubdirectory;
	private String device;
	private boolean downloaded;
	private String locale;
	private String quality;
	private String screenSize;
	private long fileSizeOnServer;
	private long fileSizeUncompressed;
	private String assetVersion;
	private boolean verified;
	private DMOAssetDeploymentType deploymentType;

	public String getAssetName() { return assetName; }
	public void setAssetName(String assetName) { this.assetName = assetName; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setUserAssetType(String userAssetType) { this.userAssetType = userAssetType; }
	public boolean isArchive() { return archive; }
	public void setArchive(boolean archive) { this.archive = archive; }
	public boolean extractToSubdirectory() { return extractToSubdirectory; }
	public void setExtractToSubdirectory(boolean extract) { this.extractToSubdirectory = extract; }
	public void setDevice(String device) { this.device = device; }
	public boolean isDownloaded() { return downloaded; }
	public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
	public void setLocale(String locale) { this.locale = locale; }
	public void setQuality(String quality) { this.quality = quality; }
	public void setScreenSize(String screenSize) { this.screenSize = screenSize; }
	public long getFileSizeOnServer() { return fileSizeOnServer; }
	public void setFileSizeOnServer(long size) { this.fileSizeOnServer = size; }
	public long getFileSizeUncompressed() { return fileSizeUncompressed; }
	public void setFileSizeUncompressed(long size) { this.fileSizeUncompressed = size; }
	public String getAssetVersion() { return assetVersion; }
	public void setAssetVersion(String assetVersion) { this.assetVersion = assetVersion; }
	public void setVerified(boolean verified) { this.verified = verified; }
	public void setDeploymentType(DMOAssetDeploymentType type) { this.deploymentType = type; }

	/**
	 * The parser finds each key at its first occurrence and ends each value at the next ","
	 * (the last at "]"), so no key's text may occur earlier in the line than the key itself.
	 */
	public String description() {
		// Null string fields print as "null", and numbers and booleans print in Java's default
		// form, e.g. asset "lvl1", version "2" and size 1024 give "DMOAsset[asset=lvl1, ver=2,
		// ..., size=1024, ...]"; a value holding "," would be cut short when read back.
		return "DMOAsset[asset=" + assetName + ", ver=" + assetVersion + ", quality=" + quality + ", type=" + userAssetType
				+ ", device=" + device + ", name=" + fileName + ", size=" + fileSizeOnServer + ", sizeUncomp=" + fileSizeUncompressed
				+ ", language=" + locale + ", screenSize=" + screenSize + ", isArchive=" + archive
				+ ", extractToSubdirectory=" + extractToSubdirectory + ", isDownloaded=" + downloaded + ", isVerified=" + verified + "]";
	}
}
