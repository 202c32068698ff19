/*
 * Holds one adaptor's version info as a map under the short keys "net", "av" and "sv". Each setter
 * overwrites its key, and null values are stored as given.
 */
package com.rentavik.lib.network.beans;

import java.util.HashMap;

public class AdaptorVersion extends HashMap {

    private static final long serialVersionUID = 5784120486308734836L;

    public AdaptorVersion(final String networkName, final String adaptorVersion, final String sdkVersion) {
        setNetworkName(networkName);
        setAdaptorVersion(adaptorVersion);
        setSdkVersion(sdkVersion);
    }

    public void setNetworkName(final String networkName) {
        put("net", networkName);
    }

    public void setAdaptorVersion(final String adaptorVersion) {
        put("av", adaptorVersion);
    }

    public void setSdkVersion(final String sdkVersion) {
        put("sv", sdkVersion);
    }
}
