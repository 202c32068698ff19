package com.evtetec.GameApp.Activities.SKUz;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a data class that handles various SKU related data
 * that needs to be initialized at the start of the application.
 *
 * NOTE: Data is pulled from the android manifest
 */
public class SkuMetaConfig
{
	//
	// Manifest metadata tags
	//
	@Deprecated
	public	static final String		TAG_SKU_MARKET			= "SKUMarket";
	@Deprecated
	public	static final String		TAG_SKU_TYPE			= "SKUType";
	public	static final String		TAG_APP_LINK			= "WMWAppLink";
	public	static final String		TAG_RATE_LINK			= "RateLink";
	public	static final String		TAG_BUNDLE_INFO			= "BundleInfo";

	//
	// Valid SKU metadata values
	//
	public	static final String		VALUE_MARKET_GOOGLE		= "google";
	public	static final String		VALUE_MARKET_AMAZON		= "amazon";
	public	static final String		VALUE_TYPE_FREE			= "free";
	/**
	 * Only VALUE_TYPE_FREE is ever compared, ignoring case. Any other type string, including this
	 * one or an unknown one, counts as paid.
	 */
	public	static final String		VALUE_TYPE_PAID			= "premium";

	private final Logger		log = LoggerFactory.getLogger(this.getClass());


	private int						skuMarketTypeId;
	private String					urlRateApp;
	private String					urlVisitApp;
	private String					bundleInfoTag;

	/**
	 * Leaves the id at 0 and the strings null until PopulateFromAndroidManifest or the setters
	 * fill them.
	 */
	public	SkuMetaConfig()
	{
	}
	/**
	 * Stores the id as given, without checking it against the known ids. Null links or tag are
	 * logged once and stored as empty strings, so the getters return non-null unless a setter
	 * later passes null.
	 */
	public	SkuMetaConfig(int mrktTypeId, String linkRateApp, String linkVisitApp, String bundleInfoTag)
	{
		this.skuMarketTypeId = mrktTypeId;

		// Initialize Meta Config
		if (linkRateApp == null || linkVisitApp == null || bundleInfoTag == null)	log.warn("Inconsistent/Incomplete Meta Config Initializes for SKU - cannot be null");
		this.urlRateApp = (linkRateApp == null) ? "" : linkRateApp;
		this.urlVisitApp = (linkVisitApp == null) ? "" : linkVisitApp;
		this.bundleInfoTag = (bundleInfoTag == null) ? "" : bundleInfoTag;
	}
	/** Converts the old marketService / marketType "strings" to a market type id. */
	@Deprecated
	public	SkuMetaConfig(String marketService, String marketType, String linkRateApp, String linkVisitApp, String bundleInfoTag)
	{
		// DO NOT REMOVE THE ^- DEPRECATED MARKING
		this.skuMarketTypeId = ConvertMarketAndTypeToEnum(marketService, marketType);

		// Initialize Meta Config
		if (linkRateApp == null || linkVisitApp == null || bundleInfoTag == null)	log.warn("Inconsistent/Incomplete Meta Config Initializes for SKU - cannot be null");
		this.urlRateApp = (linkRateApp == null) ? "" : linkRateApp;
		this.urlVisitApp = (linkVisitApp == null) ? "" : linkVisitApp;
		this.bundleInfoTag = (bundleInfoTag == null) ? "" : bundleInfoTag;
	}

	/**
	 * Converts the older flags for SKU types to market type id values:
	 * 10 = google paid, 12 = google free, 11 = amazon paid, 13 = amazon free, 0 = unrecognized
	 */
	private int ConvertMarketAndTypeToEnum(String marketService, String marketType)
	{
		// Neither argument may be null, because equalsIgnoreCase is called on both. For example,
		// ("Google", "FREE") gives 12 and ("amazon", "trial") gives 11.
		boolean		isPaidVersion = !marketType.equalsIgnoreCase(VALUE_TYPE_FREE);

		// Convert old market types to enum
		if (marketService.equalsIgnoreCase(VALUE_MARKET_GOOGLE))
		{
			return isPaidVersion ? 10 : 12;
		}
		else if (marketService.equalsIgnoreCase(VALUE_MARKET_AMAZON))
		{
			return isPaidVersion ? 11 : 13;
		}
		// Reached for any market other than google or amazon, whatever the type is.
		log.warn("Unrecognized SKU market ("+marketService+") or type ("+marketType+")");
		return 0;
	}


	public String		GetSkuIdAsString()
	{
		// Free ids still return their market name after the warning. Ids 0 to 4 return Generic, so
		// a failed conversion (0) reads as Generic, not Unknown.
		switch (skuMarketTypeId)
		{
			case	12:		log.warn("App does not have unpaid version");	// google free, fall through
			case	10:
				return	VALUE_MARKET_GOOGLE;

			case	13:		log.warn("App does not have unpaid version");	// amazon free, fall through
			case	11:
				return	VALUE_MARKET_AMAZON;

			// Generic (non-market) targets
			case	0:
			case	1:
			case	2:
			case	3:
			case	4:
				return	"Generic";

			default:
				return	"Unknown";
		}
	}
	public String		GetSkuIsPaidAppAsString()
	{
		switch (skuMarketTypeId)
		{
			case	12:		// fall through
			case	13:
				return	VALUE_TYPE_FREE;

			case	10:		// fall through
			case	11:
				return	VALUE_TYPE_PAID;

			// Generic (non-market) targets
			case	0:
			case	1:
			case	2:
			case	3:
			case	4:
				return	"Generic";

			default:
				return	"Unknown";
		}
	}

	/**
	 * This method loads various metadata tags from the android manifest.
	 * @param activity	A pointer to the activity where the metadata is stored.
	 */
	public void PopulateFromAndroidManifest(Activity activity)
	{
		log.trace("Loading Meta Config info from Manifest");

		// Get various bundle metadata that has been loaded manifest
		PackageManager packageManager = activity.getPackageManager();
		String packageName = activity.getComponentName().getPackageName();
		ApplicationInfo app = null;
		try
		{
			// GET_META_DATA is required here; without it the returned metaData bundle is null.
			app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		Bundle info = app.metaData;

		// Get the SKU ID ("google | amazon")
		String skuId = info.getString(TAG_SKU_MARKET);
		String skuType = info.getString(TAG_SKU_MARKET);
		if (skuId == null || skuType == null)										log.warn("Undefined SKU market type settings");

		this.skuMarketTypeId = ConvertMarketAndTypeToEnum(skuId, skuType);

		String linkRateApp = info.getString(TAG_RATE_LINK);
		String linkVisitApp = info.getString(TAG_APP_LINK);
		String bundleInfoTag = info.getString(TAG_BUNDLE_INFO);

		if (linkRateApp == null || linkVisitApp == null || bundleInfoTag == null)	log.warn("Inconsistent/Incomplete Manifest Meta Data for SKU");
		this.urlRateApp = (linkRateApp == null) ? "" : linkRateApp;
		this.urlVisitApp = (linkVisitApp == null) ? "" : linkVisitApp;
		this.bundleInfoTag = (bundleInfoTag == null) ? "" : bundleInfoTag;
	}



	public int GetSkuMarketTypeId()												{	return this.skuMarketTypeId;										}
	public void SetSkuMarketTypeId(int skuMarketTypeId)							{	this.skuMarketTypeId = skuMarketTypeId;								}

	public String GetUrlRateApp()												{	return this.urlRateApp;												}
	/**
	 * Setters store the value as given. Unlike the constructors, they do not turn null into an
	 * empty string.
	 */
	public void SetUrlRateApp(String urlRateApp)								{	this.urlRateApp = urlRateApp;										}

	public String GetUrlVisitApp()												{	return this.urlVisitApp;											}
	public void SetUrlVisitApp(String urlVisitApp)								{	this.urlVisitApp = urlVisitApp;										}

	public String GetBundleInfoTag()											{	return this.bundleInfoTag;											}
	public void SetBundleInfoTag(String bundleInfoTag)							{	this.bundleInfoTag = bundleInfoTag;									}

}
