/*
 * Callback receiving an id and a name through onResult, plus onDone.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

public interface FacebookCallback {
    void onResult(String id, String name);
    void onDone();
}
