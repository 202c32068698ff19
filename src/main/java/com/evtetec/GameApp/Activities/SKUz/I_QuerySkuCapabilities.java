/*
 * Declares what a build variant must provide: the app can ask which variant it is, fetch its
 * metadata and package details, have it register worker modules and advertisers, and get its
 * handler.
 */
package com.evtetec.GameApp.Activities.SKUz;

import com.evtetec.GameApp.Activities.Info.AppPackageInfo;
import com.evtetec.GameApp.App.Data.AppDataInstance;
import com.evtetec.GameApp.App.Worker.AppWorker;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;

public interface I_QuerySkuCapabilities
{
	// ----------------------------------------------
	//   SKU Identification Type
	// ----------------------------------------------
	//

	public static final int SKU_DEFAULT		= 0;
	public static final int SKU_WMWACT		= 1;
	public static final int SKU_BASEACT		= 2;
	public static final int SKU_COMMON		= 3;
	public static final int SKU_DEVELOP		= 4;

	// --- Amazon ---
	public static final int SKU_AMAZON			= 11;
	/**
	 * Each free identifier is its paid counterpart plus two (Amazon 11 gives 13, Google 10 gives
	 * 12), and every identifier value in this interface is distinct.
	 */
	public static final int SKU_AMAZON_FREE		= 13;

	// --- Google ---
	public static final int SKU_GOOGLE			= 10;
	public static final int SKU_GOOGLE_FREE		= 12;

	// ----
	// Returns one of the SKU_ values above
	public int SkuQuery_WhichSkuAreYou();
	// ----
	public SkuMetaConfig	SkuQuery_GetSkuMetaData();
	public AppPackageInfo	SkuQuery_GetPackageInfo();
	//
	public void SkuQuery_RegisterWorkerModules(AppDataInstance DataInstance, AppWorker AppWorkerInstance);
	public void SkuQuery_RegisterAdvertisers(AdvertManager advertManager);
	//
	public I_CommonMigsHandler SkuQuery_GetMigsHandler();
}
