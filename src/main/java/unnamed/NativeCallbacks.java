package unnamed;

import android.content.Intent;

import org.json.JSONObject;

public interface NativeCallbacks
{
	boolean hasItem(String payTypeId);

	void requestLogin(String requestType);

	boolean isConnected();

	boolean isOnline();

	public boolean isRequestPending(int requestType);

	boolean isLoggedIn();

	boolean isFeatureEnabled(String featureLevel);

	boolean checkPermissions(String[] permissions, String reason, int optCallback, int chainCallback, int failureIteratorMax);

	JSONObject getDeviceInfo();

	JSONObject getSessionInfo();

	JSONObject getUserInfo();

	JSONObject getSessionInfoFor(String key);

	void resetState(int resetState);

	void showSpinner();

	void hideSpinner();

	void refreshUi();

	boolean isPackageInstalled(String packageName);

	/**
	 * Its parameters match Activity.onActivityResult, so an activity's result can be passed
	 * straight through.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent i);

}//class NativeCallbacks
