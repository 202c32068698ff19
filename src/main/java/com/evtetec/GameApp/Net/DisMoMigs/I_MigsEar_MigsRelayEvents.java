/*
 * Single callback that delivers a DMO id, with a flag to skip the fake-id transaction.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

public interface I_MigsEar_MigsRelayEvents {
    void MigsEar_ReceivedDMOID(String dmoID, final boolean skipFakeIdTransact);
}
