/*
 * Lists three ad formats: interstitial, banner and native.
 */
package com.evtetec.GameApp.Net.Adverts;

public enum AdKind
{
    Interstitial,
    Banner,
    Native
}
