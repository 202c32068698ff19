/*
 * Names network environments, each with a fixed integer code; a static block indexes every mode by
 * its code in byCode.
 */
package unnamed;

import android.util.SparseArray;

public enum NetworkEnvMode {
    NETWORK_ENV_MODE_UNDEFINED(0),
    NETWORK_ENV_MODE_DEV(100),
    NETWORK_ENV_MODE_UNITTEST(200),
    NETWORK_ENV_MODE_QAFUN(300),
    NETWORK_ENV_MODE_QASTRESS(301),
    NETWORK_ENV_MODE_QASTAGE(302),
    NETWORK_ENV_MODE_PROD(400),
    NETWORK_ENV_MODE_LIVE(500);
    private final int code;
    /**
     * SparseArray keys on primitive ints; the eight codes are distinct, so no entry overwrites
     * another.
     */
    private static final SparseArray<NetworkEnvMode> byCode = new SparseArray<>();

    static {
        for (NetworkEnvMode m : values()) {
            byCode.put(m.getCode(), m);
        }
    }

    private NetworkEnvMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
