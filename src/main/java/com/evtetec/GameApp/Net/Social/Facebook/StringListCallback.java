/*
 * Callback receiving two string lists, named ids and names.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

import java.util.List;

public interface StringListCallback {
    void onStrings(List<String> ids, List<String> names);
}
