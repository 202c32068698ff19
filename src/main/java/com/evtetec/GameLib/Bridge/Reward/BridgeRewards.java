/*
 * Links native reward code to an ff object. Construction starts the native bridge and
 * Bridge_Dispose ends it. The Notify methods pass the reward file-system path and download
 * outcomes to native, and jniRequestRewardAMPSDownload calls e() on the stored ff.
 */
package com.evtetec.GameLib.Bridge.Reward;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import unnamed.ff;

public class BridgeRewards implements I_BridgeDisposal
{

	private ff assetManager;

	public BridgeRewards(ff assetManager)
	{
		this.assetManager = assetManager;
		// Native init follows the field assignment, so the ff reference is set first.
		this.jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose()
	{
		this.jniBridgeDone();
	}

	public void NotifyRewardAMPSInitFileSystem(String amupsXmlPath)
	{
		this.jniNotifyRewardAMPSInitFileSystem(amupsXmlPath);
	}

	public void NotifyRewardDownloadFinished(String rewardFilePath, String unzippedRewardDir)
	{
		this.jniNotifyRewardDownloadFinished( rewardFilePath, unzippedRewardDir );
	}

	public void NotifyRewardDownloadFailed()
	{
		this.jniNotifyRewardDownloadFailed();
	}

	public void jniRequestRewardAMPSDownload()
	{
		// Only delegates to e() on the stored ff; nothing is returned.
		assetManager.e();
	}


	// JNI bridge API

	private final native void jniBridgeInit();
	private final native void jniBridgeDone();
	private final native void jniNotifyRewardAMPSInitFileSystem( String amupsXmlPath );
	private final native void jniNotifyRewardDownloadFinished(String rewardFilePath, String unzippedRewardDir );
	private final native void jniNotifyRewardDownloadFailed();
}
