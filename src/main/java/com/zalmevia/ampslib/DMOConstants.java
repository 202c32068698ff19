package com.zalmevia.ampslib;

/**
 * Log tag and debug switch of the AMPS library.
 */
public class DMOConstants {
	public static final String TAG = "DMOAssetManager";
	public static final boolean DEBUG_LOGGING = false;
}
