package com.evtetec.GameApp.App.GlobalInfo;

/**
 * A very small set of global enablers, defines that have a program-wide effect.
 */
public class GlobalInternalEnablers
{
	/**
	 * Activation of actual Abt Service calls and integration.
	 */
	public final static boolean ENABLE_ABT_SERVICES = false;

	/**
	 * Activation of boot configuration through the engine.
	 */
	public final static boolean ENABLE_BOOT_CONFIG = false;

	/**
	 * Rentavik ad-service features.
	 */
	public final static boolean ENABLE_RENTAVIK_FEATURES = false;

	/**
	 * DoubleClick/DFP ad-service features.
	 */
	public final static boolean ENABLE_DFP_FEATURES = true;

	/**
	 * Switch for toggling OpenGL ES 2 initialization of the game engine.
	 */
	public final static boolean ENABLE_OPENGL_GLES2 = false;
}
