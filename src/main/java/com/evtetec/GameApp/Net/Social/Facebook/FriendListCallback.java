/*
 * Callback handed three string arrays: friends, installed and invitable.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

public interface FriendListCallback {
    void onFriends(String[] friends, String[] installed, String[] invitable);
}
