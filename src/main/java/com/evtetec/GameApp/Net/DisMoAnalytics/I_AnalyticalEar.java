/*
 * Callback contract with a single method for when analytics are ready.
 */
package com.evtetec.GameApp.Net.DisMoAnalytics;

public interface I_AnalyticalEar {
    void AnalyticalEar_AnalyticsReady();

}
