/*
 * Gives native code access to the networking services of a NetGeneral: opening URLs with or
 * without a confirmation dialog, and checking connectivity. The private non-native jni* methods
 * have no Java callers in this class. jniOpenURL fetches localized dialog text from native code
 * before delegating to NetGeneral.
 */
package com.evtetec.GameLib.Bridge.Net;

import com.evtetec.GameApp.Net.NetGeneral;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeNetGeneral implements I_BridgeDisposal {

	private final NetGeneral ownerNetGeneral;

	public BridgeNetGeneral(NetGeneral ownerNetGeneral) {

		this.ownerNetGeneral = ownerNetGeneral;
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose() {
		jniBridgeDone();
	}

	private final native void jniBridgeInit();

	private final native void jniBridgeDone();

	/**
	 * Looks up four localized strings by id through native code and passes them as the dialog's
	 * title, message and yes/no labels.
	 */
	private void jniOpenURL(String url) {
		String fb_title = jniGetLocalizedString("FB_REQUEST_TITLE");
		String fb_message = jniGetLocalizedString("LINK_LEAVING_APP");
		String fb_yes = jniGetLocalizedString("YES");
		String fb_no = jniGetLocalizedString("NO");
		ownerNetGeneral.openURL(url, fb_title, fb_message, fb_yes, fb_no);
	}

	private void jniOpenURLWithoutDialog(String url) {
		ownerNetGeneral.openURLWithoutDialog(url);
	}

	/**
	 * Returns the static NetGeneral result unchanged.
	 */
	private int jniIsConnectedToNetwork() {
		return NetGeneral.isConnectedToNetwork();
	}

	private int jniIsConnectedToNetworkWithPermission() {
		return NetGeneral.isConnectedToNetworkWithPermission();
	}

	private final native String jniGetLocalizedString(String in_stringId);

	public static final int NO_CONNECTION = 0;
	public static final int MOBILE = 1;
	public static final int WIFI = 2;
	public static final int ROAMING = 3;
	public static final int RISTRICTED = 4;
}
