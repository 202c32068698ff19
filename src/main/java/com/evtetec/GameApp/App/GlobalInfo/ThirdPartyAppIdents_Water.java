/*
 * Gathers the identifiers the game's outside services read, as public static final fields grouped
 * by service and split by store target (GOOGLE or AMAZON) and, in some groups, by PROD/DEV or by
 * STAGING. No instance state exists and nothing is computed: callers read a field directly or, for
 * array fields, index one of its four entries. The one method has an empty body, so there is no
 * call order to keep.
 */
package com.evtetec.GameApp.App.GlobalInfo;

/**
 * Each String field here is static final with a literal initializer, so it is a compile-time
 * constant that Java copies into every class reading it; a changed value only takes effect in
 * readers that are recompiled, while the String[] fields are looked up at run time.
 */
public final class ThirdPartyAppIdents_Water 
{

	// ----------------------------------------------------------------------------------------
	// DMO Info
	
	public static final String DMO_GCS_DO_WE_NEED_A_KEY	= "0000";

	/**
	 * User and pass values come in pairs, one pair per store and per PROD or DEV, so both halves
	 * of a pair should change together.
	 */
	public static final String DMO_ABTESTING_GOOGLE_PROD_USER	= "YOUR_DMO_ABTESTING_GOOGLE_PROD_USER";
	public static final String DMO_ABTESTING_GOOGLE_PROD_PASS	= "YOUR_DMO_ABTESTING_GOOGLE_PROD_PASS";
	
	public static final String DMO_ABTESTING_AMAZON_PROD_USER	= "YOUR_DMO_ABTESTING_AMAZON_PROD_USER";
	public static final String DMO_ABTESTING_AMAZON_PROD_PASS	= "YOUR_DMO_ABTESTING_AMAZON_PROD_PASS";

	/**
	 * DEV counterparts of the PROD pairs above, with the same GOOGLE and AMAZON split.
	 */
	public static final String DMO_ABTESTING_GOOGLE_DEV_USER	= "YOUR_DMO_ABTESTING_GOOGLE_DEV_USER";
	public static final String DMO_ABTESTING_GOOGLE_DEV_PASS	= "YOUR_DMO_ABTESTING_GOOGLE_DEV_PASS";
	
	public static final String DMO_ABTESTING_AMAZON_DEV_USER	= "YOUR_DMO_ABTESTING_AMAZON_DEV_USER";
	public static final String DMO_ABTESTING_AMAZON_DEV_PASS	= "YOUR_DMO_ABTESTING_AMAZON_DEV_PASS";

	/**
	 * Together with DMO_GCS_DO_WE_NEED_A_KEY, these MIGS values are the only DMO entries not split
	 * by store or by PROD/DEV.
	 */
	public static final String DMO_MIGS_GAME_ID				= "YOUR_DMO_MIGS_GAME_ID";
	public static final String DMO_MIGS_SECURITY_KEY		= "YOUR_DMO_MIGS_SECURITY_KEY";

	
	// ----------------------------------------------------------------------------------------
	// 3rd Party App Details
	
	//-------------------------------------------------------------------------------
	// GooglePlay In-App-Purchases (IAP) and related
	
	public static final String	WMW2_GOOGLEPLAY_ProductId				= "YOUR_GOOGLEPLAY_PRODUCT_ID";
	public static final String	WMW2_GOOGLEPLAY_ProductNumber			= "YOUR_GOOGLEPLAY_PRODUCT_NUMBER";
	public static final String	WMW2_GOOGLEPLAY_ApiKey					= "YOUR_GOOGLEPLAY_API_KEY";
	public static final String	WMW2_IAP_GOOGLE_64BITKEY				= "YOUR_GOOGLE_IAP_PUBLIC_KEY";
	
	//-------------------------------------------------------------------------------
	// Amazon In-App-Purchases (IAP) and related
	
	public static final String	WMW2_IAP_AMAZON_APPKEY					= "YOUR_AMAZON_IAP_APP_KEY";
	/**
	 * The AMAZON IAP group has an app key and a version id but no counterpart to
	 * WMW2_IAP_GOOGLE_64BITKEY.
	 */
	public static final String	WMW2_IAP_AMAZON_VERSIONID				= "YOUR_AMAZON_IAP_VERSION_ID";
	
	
	//-------------------------------------------------------------------------------
	// Rentavik Ad Info
	
	public static final String RENTAVIK_GOOGLE_APPID                         = "YOUR_RENTAVIK_GOOGLE_APPID";

	
	/**
	 * Rentavik app ids come per target: GOOGLE, AMAZON and STAGING. Zone ids below follow the same
	 * three-way split.
	 */
	public static final String RENTAVIK_STAGING_APPID						= "YOUR_RENTAVIK_STAGING_APPID";
	/**
	 * The zone ids below carry the same target word (AMAZON, GOOGLE, STAGING) in their names,
	 * which lets a reader match each zone to the app id of its target.
	 */
	public static final String RENTAVIK_AMAZON_APPID							= "YOUR_RENTAVIK_AMAZON_APPID";	

	
	/**
	 * Each PostLevelInterstitial01 array has four entries, so valid indexes are 0 to 3 and any
	 * other index throws ArrayIndexOutOfBoundsException; final fixes only the array reference, so
	 * any caller can still overwrite an element.
	 */
	public static final String[] RENTAVIK_AMAZON_ZONEID_PostLevelInterstitial01			= {
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIAL01_0",  
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIAL01_1",  
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIAL01_2",  
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIAL01_3"};	
	/**
	 * Slots 0 to 3 end in the same digits as the AMAZON array's slots, so an index chosen for one
	 * target reads the matching slot in the others, e.g. index 2 gives the _2 entry in each.
	 */
	public static final String[] RENTAVIK_GOOGLE_ZONEID_PostLevelInterstitial01			= {
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIAL01_0", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIAL01_1", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIAL01_2", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIAL01_3"};
	
	public static final String[] RENTAVIK_STAGING_ZONEID_PostLevelInterstitial01			= {
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIAL01_0", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIAL01_1", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIAL01_2", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIAL01_3"};
	
	/**
	 * Game loader zones are one string per target, so they are read without an index.
	 */
	public static final String RENTAVIK_AMAZON_ZONEID_GameLoaderInterstitial				= "YOUR_RENTAVIK_AMAZON_ZONEID_GAMELOADERINTERSTITIAL";		
	public static final String RENTAVIK_GOOGLE_ZONEID_GameLoaderInterstitial				= "YOUR_RENTAVIK_GOOGLE_ZONEID_GAMELOADERINTERSTITIAL";	
	public static final String RENTAVIK_STAGING_ZONEID_GameLoaderInterstitial			= "YOUR_RENTAVIK_STAGING_ZONEID_GAMELOADERINTERSTITIAL";	

	/**
	 * The pre-game zone has AMAZON and STAGING fields only; with no GOOGLE field, a lookup by
	 * target has nothing to return for GOOGLE here.
	 */
	public static final String RENTAVIK_AMAZON_ZONEID_PreGameInterstitial				= "YOUR_RENTAVIK_AMAZON_ZONEID_PREGAMEINTERSTITIAL";				
	public static final String RENTAVIK_STAGING_ZONEID_PreGameInterstitial				= "YOUR_RENTAVIK_STAGING_ZONEID_PREGAMEINTERSTITIAL";	


	/**
	 * Like the pre-game zone, the title screen cross-promo tile exists for AMAZON and STAGING
	 * only.
	 */
	public static final String RENTAVIK_AMAZON_ZONEID_TitleScreenXpromoTile				= "YOUR_RENTAVIK_AMAZON_ZONEID_TITLESCREENXPROMOTILE";				
	public static final String RENTAVIK_STAGING_ZONEID_TitleScreenXpromoTile				= "YOUR_RENTAVIK_STAGING_ZONEID_TITLESCREENXPROMOTILE";	

	/**
	 * Four rewards badge zones per target, each array written on one line, with indexes 0 to 3 as
	 * in the other zone arrays.
	 */
	public static final String[] RENTAVIK_AMAZON_ZONEID_TitleScreenRewardsBadge			= {"YOUR_RENTAVIK_AMAZON_ZONEID_TITLESCREENREWARDSBADGE_0" , "YOUR_RENTAVIK_AMAZON_ZONEID_TITLESCREENREWARDSBADGE_1" , "YOUR_RENTAVIK_AMAZON_ZONEID_TITLESCREENREWARDSBADGE_2" , "YOUR_RENTAVIK_AMAZON_ZONEID_TITLESCREENREWARDSBADGE_3"};
	public static final String[] RENTAVIK_GOOGLE_ZONEID_TitleScreenRewardsBadge			= {"YOUR_RENTAVIK_GOOGLE_ZONEID_TITLESCREENREWARDSBADGE_0" , "YOUR_RENTAVIK_GOOGLE_ZONEID_TITLESCREENREWARDSBADGE_1" , "YOUR_RENTAVIK_GOOGLE_ZONEID_TITLESCREENREWARDSBADGE_2" , "YOUR_RENTAVIK_GOOGLE_ZONEID_TITLESCREENREWARDSBADGE_3"};	
	public static final String[] RENTAVIK_STAGING_ZONEID_TitleScreenRewardsBadge			= {"YOUR_RENTAVIK_STAGING_ZONEID_TITLESCREENREWARDSBADGE_0" , "YOUR_RENTAVIK_STAGING_ZONEID_TITLESCREENREWARDSBADGE_1" , "YOUR_RENTAVIK_STAGING_ZONEID_TITLESCREENREWARDSBADGE_2" , "YOUR_RENTAVIK_STAGING_ZONEID_TITLESCREENREWARDSBADGE_3"};	

	/**
	 * The reward zones follow the same four-entry, three-target shape as PostLevelInterstitial01,
	 * so one index can serve all three arrays.
	 */
	public static final String[] RENTAVIK_AMAZON_ZONEID_PostLevelInterstitialReward		= {
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARD_0", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARD_1", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARD_2", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARD_3"};
	public static final String[] RENTAVIK_GOOGLE_ZONEID_PostLevelInterstitialReward		= {
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARD_0", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARD_1", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARD_2", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARD_3"};
	
	public static final String[] RENTAVIK_STAGING_ZONEID_PostLevelInterstitialReward		= {
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARD_0", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARD_1", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARD_2", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARD_3"};


	/**
	 * RewardPost arrays have the same four-slot shape as the reward arrays above but are separate
	 * fields, so each slot can hold a different zone from its reward counterpart.
	 */
	public static final String[] RENTAVIK_AMAZON_ZONEID_PostLevelInterstitialRewardPost	= {
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_0", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_1", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_2", 
																								"YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_3"};
	public static final String[] RENTAVIK_GOOGLE_ZONEID_PostLevelInterstitialRewardPost	= {
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_0", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_1", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_2", 
																								"YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_3"};
	
	public static final String[] RENTAVIK_STAGING_ZONEID_PostLevelInterstitialRewardPost	= {
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_0", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_1", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_2", 
																								"YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIALREWARDPOST_3"};


	/**
	 * The second post-level interstitial is one string per target, unlike the four-entry
	 * PostLevelInterstitial01 arrays, so code reading both must index only the 01 zone.
	 */
	public static final String RENTAVIK_AMAZON_ZONEID_PostLevelInterstitial02				= "YOUR_RENTAVIK_AMAZON_ZONEID_POSTLEVELINTERSTITIAL02";				
	public static final String RENTAVIK_GOOGLE_ZONEID_PostLevelInterstitial02				= "YOUR_RENTAVIK_GOOGLE_ZONEID_POSTLEVELINTERSTITIAL02";					
	public static final String RENTAVIK_STAGING_ZONEID_PostLevelInterstitial02				= "YOUR_RENTAVIK_STAGING_ZONEID_POSTLEVELINTERSTITIAL02";		
	

	/**
	 * Seven pause-menu icon zones, numbered 01 to 07, each have an AMAZON and a STAGING field and
	 * no GOOGLE field; adding another icon means adding both fields.
	 */
	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon01					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON01";
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon01					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON01";	

	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon02					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON02";	
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon02					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON02";	
	
	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon03					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON03";	
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon03					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON03";	

	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon04					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON04";	
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon04					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON04";	
	
	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon05					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON05";	
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon05					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON05";	

	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon06					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON06";	
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon06					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON06";	

	public static final String RENTAVIK_AMAZON_ZONEID_PauseMenuIcon07					= "YOUR_RENTAVIK_AMAZON_ZONEID_PAUSEMENUICON07";
	public static final String RENTAVIK_STAGING_ZONEID_PauseMenuIcon07					= "YOUR_RENTAVIK_STAGING_ZONEID_PAUSEMENUICON07";							
	
	
	//-------------------------------------------------------------------------------
	// Critter App Ident Info

	//  Amazon and Critter 
	 public static final String 	CRITTER_KEY_APPID_AMAZON				= "YOUR_CRITTER_APPID_AMAZON"; 
	
	//  Google Play and Critter
	public static final String 	CRITTER_KEY_APPID_GOOGLE				= "YOUR_CRITTER_APPID_GOOGLE"; 

	
	//-------------------------------------------------------------------------------
	// kochava stuff

		public static final String  KOCHAVA_APP_ID_GOOGLE			     	= "YOUR_KOCHAVA_APP_ID_GOOGLE";
		public static final String  KOCHAVA_APP_ID_AMAZON		     		= "YOUR_KOCHAVA_APP_ID_AMAZON";
		
	//----------------------------------------------------------------
	// Urban Airship info
	
	public static final String URBANAIRSHIP_KEY            	= "YOUR_URBANAIRSHIP_KEY";
	/**
	 * Like the COMSCORE pair further down, this key and its partner are not split by store target.
	 */
	public static final String URBANAIRSHIP_SECRET        	= "YOUR_URBANAIRSHIP_SECRET";

	
	//----------------------------------------------------------------
	// DMO Analytics info
	
	public static final String 	DMOANALYTICS_GOO_KEY						= "YOUR_DMOANALYTICS_GOOGLE_KEY";
	/**
	 * Analytics fields spell the targets GOO and AMA rather than GOOGLE and AMAZON, so a search
	 * for target-specific fields needs both spellings.
	 */
	public static final String 	DMOANALYTICS_GOO_SECRET                 	= "YOUR_DMOANALYTICS_GOOGLE_SECRET";
	
	//Amazon
	public static final String 	DMOANALYTICS_AMA_KEY						= "YOUR_DMOANALYTICS_AMAZON_KEY";
	public static final String 	DMOANALYTICS_AMA_SECRET						= "YOUR_DMOANALYTICS_AMAZON_SECRET";

	//----------------------------------------------------------------
	// Comscore Info

	public static final String COMSCORE_KEY_CUSTOMER 							= "YOUR_COMSCORE_CUSTOMER_KEY";
	/**
	 * The customer key and secret id are one pair shared by every target.
	 */
	public static final String COMSCORE_KEY_SECRET_ID							= "YOUR_COMSCORE_SECRET_ID";	

	
	/**
	 * Has an empty body, so calling it has no effect; final on a static method only stops a
	 * subclass from hiding it, and the class is final anyway.
	 */
	public static final void GenerateSmashups()
	{
		// Intentionally empty
	}

}
