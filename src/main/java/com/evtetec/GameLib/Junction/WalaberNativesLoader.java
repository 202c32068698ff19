package com.evtetec.GameLib.Junction;

import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberNativesLoader
{
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // static members
    // // // // // // // // // // // // // // // // // // // // // 
	
	// logger initialization
	private static final Logger log = LoggerFactory.getLogger(WalaberNativesLoader.class);
	
	/**
	 * Manufacturer and model pairs for ExplicitlyForceArm5. A device matches only when both
	 * strings equal an entry, ignoring case.
	 */
	private static final String[][] forceArmFive_MfgList = new String[][]
	{
		{"motorola","xoom"},
		{"samsung","gt-p7510"},
		{"sony","sony tablet s"}
	};
	
	private static final String FMOD_V5 = "fmodex";
	private static final String FMOD_V7 = "fmodex";
	private static final String WALABER_V5 = "walaber";
	private static final String WALABER_V7 = "walaber-v7a";
	private static final String STL_LIBC = "gnustl_shared";

	// // // // // // // // // // // // // // // // // // // // // 
    // // // // public methods
    // // // // // // // // // // // // // // // // // // // // //
	
	public void LoadNatives()
	{
		// Device details are assembled only when trace logging is on.
		if(log.isTraceEnabled()) { DebugDumpInfo(); }
		
		// load the fmod/ fmodex libraries
		System.loadLibrary(FMOD_V5);
		
		// load the core walaber/ gamecore library
		System.loadLibrary(WALABER_V5);
		
	}// end definition of LoadNatives()
	
	private boolean ExplicitlyForceArm5()
	{
		if(log.isTraceEnabled())
			DebugDumpInfo();		
		
		final String deviceMfg = Build.MANUFACTURER;
		final String deviceModel = Build.MODEL;
		
		// Walks the table from the last entry to the first and stops after index 0. An empty table
		// returns false.
		for(int i = forceArmFive_MfgList.length; --i != -0x1; )
		{
			final String testMfg = forceArmFive_MfgList[i][0x0];
			final String testModel = forceArmFive_MfgList[i][0x1];
			
			if(deviceMfg.compareToIgnoreCase(testMfg) == 0x0 && deviceModel.compareToIgnoreCase(testModel) == 0x0) 
			{ return true; }
		}// end for
		
		return false;
	}// end definition of ExplicitlyForceArm5()
	
	// // // // // // // // // // // // // // // // // // // // // 
    // // // // private methods
    // // // // // // // // // // // // // // // // // // // // //
	
	// run the various checks for valid construction
	private void DebugDoTests()
	{
		// if info is not enabled (first criteria for debugging) then abort this method
		if(log.isInfoEnabled() == false){ return; }
		
		// build a tester object to run the non-static version
		JunctionTester jt = new JunctionTester();
		jt.ConfirmNonStaticConnect();
		
		// support the static version
		JunctionTester.ConfirmStaticConnect();
		
		// run the other functionality
		jt.ExecuteOtherTests();
	}// end definition of DebugDoTests()
	
	/** Logs basic device information at trace level. */
	private final void DebugDumpInfo()
	{
		//OS_VERSION
		String osInfo = "  OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")\n";
		String apiInfo = "  API Level: " + Build.VERSION.SDK_INT + "\n";
		String hardwareOne = "  Device: " + Build.DEVICE + "\n";
		String model = "  Model: " + Build.MODEL + "\n";
		String product =  "  Product: " + Build.PRODUCT;
		log.trace("Device Info: \n" + osInfo + apiInfo + hardwareOne + model + product);
	}// end definition of DebugDumpInfo
	
}// end definition of class WalaberNativesLoader
