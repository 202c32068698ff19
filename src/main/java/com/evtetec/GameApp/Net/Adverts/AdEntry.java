/*
 * Records one advert shown by AdManager: its type code, slot index, service, view and visibility.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.view.View;

class AdEntry {

    int type;
    AdService service;
    int position;
    View view;
    boolean visible;
    final AdManager owner;

    AdEntry(AdManager adman) {
        owner=adman;
    }
}
