/*
 * Drives the native game core's lifecycle from Java and relays a language setting back. The
 * constructor stores the WalaberGameEmbodiment parent and registers the bridge;
 * WalaberChassisStartup passes directory paths, locale data and a translated SKU ID to native
 * code, then pause, resume and shutdown calls follow, and Bridge_Dispose releases the bridge.
 * Native code calls jniNotifyCurrentGameLanguageSetting, which hands the value to the parent. Java
 * enforces no call order among these methods.
 */
package com.evtetec.GameLib.Bridge;

import com.evtetec.GameApp.Activities.SKUz.I_QuerySkuCapabilities;
import com.evtetec.GameApp.App.Data.WalaberGameEmbodiment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberNativeChassis implements I_BridgeDisposal
{
	// == Constants ===============================================================================
    private static final int JNI_APP_SKU_UNKNOWN = 0;
    /**
     * Native-side SKU codes, produced only by ConvertSkuToJniSkuID from the app's
     * I_QuerySkuCapabilities values.
     */
    private static final int JNI_APP_SKU_AMAZON  = 1;
    private static final int JNI_APP_SKU_GOOGLE  = 2;

	// == Fields ==================================================================================
	private final Logger log = LoggerFactory.getLogger(getClass());

    private final WalaberGameEmbodiment parent;


    
    // == Methods =================================================================================
	public WalaberNativeChassis(WalaberGameEmbodiment _parent)
	{
		// Set before jniBridgeInit so the parent is in place once native code is registered.
		parent = _parent;
		
		jniBridgeInit();
	}
	
	public void WalaberChassisStartup(String configDir, String privateDir, String cacheDir, int appSkuID, String languageCode, String contentRegion, String appVersionTag, String migsWorkDir, String gcsWorkDir)
	{
		// Only the SKU is converted; the other arguments reach native code as given.
		jniWalaberChassisStartup(configDir, privateDir, cacheDir, ConvertSkuToJniSkuID(appSkuID), languageCode, contentRegion, appVersionTag, migsWorkDir, gcsWorkDir);
	}

	public void WalaberChassisShutdown()
	{
		jniWalaberChassisShutdown();
	}

	public void WalaberChassisAppResume()
	{
		jniWalaberChassisAppResume();
	}

	public void WalaberChassisAppPause()
	{
		jniWalaberChassisAppPause();
	}

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

	private native void jniWalaberChassisStartup(String configDir, String privateDir, String cacheDir, int appSkuID, String languageCode, String contentRegion, String appVersionTag, String migsWorkDir, String gcsWorkDir);
	private native void jniWalaberChassisShutdown();

	private native void jniWalaberChassisAppResume();
	private native void jniWalaberChassisAppPause();

	@Override
	public void Bridge_Dispose()
	{
		// clean up when done
		jniBridgeDone();
	}

    // ============================================================================================
    // == Utility Functions
    // ============================================================================================
    // Maps the app SKU ID (11 = Amazon, 10 = Google) to the native SKU ID
    private int ConvertSkuToJniSkuID(int appSkuID)
    {
        int skuID;

        switch (appSkuID)
        {
            // Example: SKU_AMAZON yields 1 and SKU_GOOGLE yields 2.
            case I_QuerySkuCapabilities.SKU_AMAZON:
                skuID = JNI_APP_SKU_AMAZON;
                break;
            case I_QuerySkuCapabilities.SKU_GOOGLE:
                skuID = JNI_APP_SKU_GOOGLE;
                break;
            // An ID matching neither constant becomes 0 and logs a warning instead of failing, so
            // startup still proceeds.
            default:
                skuID = JNI_APP_SKU_UNKNOWN;
                log.warn("Untranslated SKU ID");
                break;
        }

        return skuID;
    }

    // ============================================================================================
    // == Calls from native to Java
    // ============================================================================================
    private void jniNotifyCurrentGameLanguageSetting(int gameID)
    {
        // gameID is passed through unchanged.
        parent.StoreCurrentWalaberGameLang(gameID);    // The call needs the int language enum instead of string like "en"
    }


}
