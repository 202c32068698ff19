/*
 * Enumerates three advert kinds, in the order interstitial, banner, native.
 */
package com.evtetec.GameApp.Net.Adverts;

public enum AdType
{
    Interstitial,
    Banner,
    Native
}
