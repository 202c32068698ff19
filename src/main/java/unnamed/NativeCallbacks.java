/*
 * Declares the callbacks the game uses for store purchases and restores, gifts and rewards,
 * reading and changing the user profile, leaderboard requests, online checks and email, and for
 * passing on activity results. Most of them return a boolean or a JSONObject.
 */
package unnamed;

import android.content.Intent;

import org.json.JSONObject;

public interface NativeCallbacks
{
	boolean purchaseProduct(String internalId);

	void makeFakeId(String friendlyName);

	boolean initializeMigs();

	boolean isOnline();

	public boolean consumeGift(int giftId);

	boolean restorePurchases();

	boolean sendCustCareEmail(String email);

	boolean requestLeaderboardInfo(String[] fieldNames, String sortField, int sortCode, int numEntries, int numEntriesAfter);

	JSONObject retrieveStoreItemsList();

	JSONObject retrieveUserProfile();

	JSONObject retrieveGiftItems();

	JSONObject getSingleStoreItem(String internalId);

	void consumeRewards(int rewardId);

	void flushProfile();

	void getRewardsBalance();

	void resetUserProfile();

	boolean modifyUserProfile(String profileJson);

	void onActivityResult(int requestCode, int resultCode, Intent i);

}//class NativeCallbacks
