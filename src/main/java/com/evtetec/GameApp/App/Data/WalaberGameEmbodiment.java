package com.evtetec.GameApp.App.Data;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Activities.Info.AppPackageInfo;
import com.evtetec.GameApp.Activities.Info.StorageLocations;
import com.evtetec.GameApp.Activities.SKUz.SkuMetaConfig;
import com.evtetec.GameApp.App.Lifecycles.GameFlow;
import com.evtetec.GameApp.App.Lifecycles.I_GameFlowEarlobe;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.WalaberNativeChassis;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class	WalaberGameEmbodiment	implements	I_Labor, I_GameFlowEarlobe
{
	private	final	WalaberDependenciesChecker	dependsChecker = new WalaberDependenciesChecker();

	public	static	final	int				WALABER_GAME_LANG_UNSPECIFIED	= 0;



	// Bridge reference / chassis
	private	final	WalaberNativeChassis	bridgeChassis;
	// Walaber game specific configuration data
	private int								walaberGameLangCode = WALABER_GAME_LANG_UNSPECIFIED;

	private final Logger					log = LoggerFactory.getLogger(this.getClass());






	/**
	 * Attaching during construction means this object receives game flow events from then on, even
	 * before Labor_AppStartup runs.
	 */
	public	WalaberGameEmbodiment(AppDataInstance appData)
	{
		assert	appData != null;

		// Create the native chassis bridge
		this.bridgeChassis = new WalaberNativeChassis(this);

		// Game flow -- we get told about when the Walaber backend is up and running
		appData.GetGameFlowManager().AttachEarlobe(this);
	}


	public WalaberDependenciesChecker GetDependsChecker()	{ return(this.dependsChecker); }

	/** Starts up things for the Walaber game app */
	@Override
	public	void	Labor_AppStartup()
	{
		String				strPkgConfigDir;
		String				strPkgPrivateDir, strPkgTemporaryCacheDir;
		String				strLangCode_2Chan;
		String				strContentRegion;
		String				strFullAppVersionTag;
		String				strMigsWorkDir, strGcsWorkDir;
		Locale				currentSysLocale;
		AppPackageInfo		appPackageInfo;
		StorageLocations	pkgStorageLocations;
		SkuMetaConfig		skuMetaConfig;	// AppPackageInfo has this


		log.info("---- Starting up the Chassis ----");


		// 1. Collate/fetch up locations and init data cache paths
		appPackageInfo = AppPackageInfo.GetPkgInfo();

		// None of these lookups is checked for null. The assert below only runs when assertions
		// are enabled.
		pkgStorageLocations = appPackageInfo.GetStorageLocationInfo();
		skuMetaConfig = appPackageInfo.GetSkuConfigInfo();
		strPkgConfigDir = pkgStorageLocations.AppDataPath_PackageFilename();
		strPkgPrivateDir = pkgStorageLocations.AppDataPath_PrivateDir();
		strPkgTemporaryCacheDir = pkgStorageLocations.AppDataPath_PrivateCacheDir().getPath().toString();
		strMigsWorkDir = pkgStorageLocations.GetMigsWorkDirPath();
		strGcsWorkDir = pkgStorageLocations.GetGcsWorkDirPath();

		strFullAppVersionTag = appPackageInfo.GetAppExtendedVersionLabel();

		// 2. Init target platform for app/product
		int installerDepotTarget = skuMetaConfig.GetSkuMarketTypeId();


		// 3. Current language (&region) for localization
		currentSysLocale = Locale.getDefault();
		// Locale gives a lowercase language code such as "en" and a country such as "US". The
		// country is an empty string when the locale has none.
		strLangCode_2Chan = currentSysLocale.getLanguage();
		strContentRegion = currentSysLocale.getCountry();

		assert strPkgConfigDir != null;
		// The market type id is passed unchanged: 10 to 13 for the store builds, or 0 when the
		// manifest market was unrecognized. The event-4 shout below must follow this call.
		this.bridgeChassis.WalaberChassisStartup(
				strPkgConfigDir,
				strPkgPrivateDir,
				strPkgTemporaryCacheDir,
				installerDepotTarget,
				strLangCode_2Chan,
				strContentRegion,
				strFullAppVersionTag,
				strMigsWorkDir, strGcsWorkDir);

		// GameFlow (ownership transfer) event: engine exists, no GL yet
		BaseActivity.GetCoreData().GetGameFlowManager().ShoutEvent(GameFlow.GAME_EVENT_ENGINE_EXISTS_NO_GL);

	}

	/** Shuts down the Walaber game app */
	@Override
	public	void	Labor_AppShutdown()
	{
		// Event 6 is shouted before WalaberChassisShutdown, and Bridge_Dispose comes last, after
		// the chassis is shut down.
		log.info("---- Shutting down the Chassis ----");

		// Game flow (ownership retracted) event: engine deactivated
		BaseActivity.GetCoreData().GetGameFlowManager().ShoutEvent(GameFlow.GAME_EVENT_ENGINE_DEACTIVATED);

		this.bridgeChassis.WalaberChassisShutdown();

		// Explicitly call dispose to release any leftover native objects
		// we still have references to
		this.bridgeChassis.Bridge_Dispose();
	}

	/** Pauses the Walaber game app */
	@Override
	public void	Labor_AppPause()
	{
		this.log.info("---- Pausing the Chassis ----");

		this.bridgeChassis.WalaberChassisAppPause();
	}

	/** Resumes the Walaber game app */
	@Override
	public void	Labor_AppResume()
	{
		this.log.info("---- Resuming the Chassis ----");

		this.bridgeChassis.WalaberChassisAppResume();
	}

	/** Stores the number code for the language the Walaber app should run in. */
	public void StoreCurrentWalaberGameLang(int langCode)
	{
		this.walaberGameLangCode = langCode;
	}

	@Override
	public void GameFlow_EngineDeactivated()
	{
	}
	@Override
	public	void	GameFlow_EngineExists_NoGL()
	{
	}
	@Override
	public	void	GameFlow_EngineFullyInitialized()
	{
		// We have a gc here to force any lingering references def. to be gc'ed
		System.gc();
	}





	@Override
	public void Labor_Update(float secondsSinceLastUpdate)	{}

	@Override
	public void GameFlow_GamePause()						{}
	@Override
	public void GameFlow_GameResume()						{}

	@Override
	public void GameFlow_SceneGame_Begin()					{}
	/**
	 * System.gc only requests a collection; the runtime may ignore it.
	 */
	@Override
	public void GameFlow_SceneGame_Ended()					{
		System.gc();
	}

	@Override
	public void GameFlow_SceneGraphicsRestore_Begin()		{}
	@Override
	public void GameFlow_SceneGraphicsRestore_Ended() {
		System.gc();
	}

	@Override
	public void GameFlow_GameAppQuit()						{ }

}
