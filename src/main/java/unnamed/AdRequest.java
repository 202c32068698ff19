package unnamed;

import com.evtetec.GameApp.Net.Adverts.AdType;

/**
 * Class that associates the information
 * needed by the ads service to request a valid ad
 *
 */

public class AdRequest {
	public final AdZone zone;
	/**
	 * Every constructor builds exactly one element, and a null adId becomes a one-element array
	 * holding null.
	 */
	public final String[] ids;
	/**
	 * This holds the refreshInterval argument.
	 */
	public final int refreshInterval;
	public final AdType adType;
	public final AdCacheType cacheType;
	
	public final boolean autoLoad;
	//alternate constructor. naming and order more appropriate for cases where we expect 1 id
	public AdRequest(AdZone zone, String adId, int refreshInterval){
		this.zone = zone;
		this.ids = new String[]{adId};
		this.refreshInterval = refreshInterval;
		this.adType = AdType.Banner;
		// Every constructor fixes the cache type to ADB_Standard.
		this.cacheType = AdCacheType.ADB_Standard;
		this.autoLoad = true;
				
	}
	
	public AdRequest(AdZone zone, String adId, int refreshInterval, AdType adType){
		this.zone = zone;
		this.ids = new String[]{adId};
		this.refreshInterval = refreshInterval;
		this.adType = adType;
		this.cacheType = AdCacheType.ADB_Standard;
		this.autoLoad = true;
	}
	
	public AdRequest(AdZone zone, String adId, int refreshInterval, AdType adType, boolean autoLoad){
		this.zone = zone;
		this.ids = new String[]{adId};
		this.refreshInterval = refreshInterval;
		this.adType = adType;
		this.cacheType = AdCacheType.ADB_Standard;
		this.autoLoad = autoLoad;
	}

}
