package unnamed;

import android.os.Build;

/**
 * This class will ease the burden of having native libraries loaded
 * on this Android app. Currently it uses a simple {@code System.loadLibrary} statement.
 */

public class NativeLoader {

    private static final Logger log = LoggerFactory.getLogger(NativeLoader.class);

    private static final String[][] tabletModels = new String[][]{new String[]{"motorola", "xoom"}, new String[]{"samsung", "gt-p7510"}, new String[]{"sony", "sony tablet s"}};

    /**
     * Loads the native libraries required by the app
     */
    public void loadLibraries() {

        // Device info is only assembled when trace logging is on.
        if(log.isTraceEnabled()) {
            this.logDeviceInfo();
        }

        // Libraries load in this order. System.loadLibrary throws UnsatisfiedLinkError if one
        // cannot be found, and the second is then not attempted.
        System.loadLibrary("fmodex");
        System.loadLibrary("walaber");
    }


    /**
     * Logs the device's OS version, API level, device, model and product.
     */
    private final void logDeviceInfo() {
        // os.version reports the kernel version of the running device.
        String info = "  OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")\n";
        info = info + "  API Level: " + Build.VERSION.SDK_INT + "\n";
        info = info + "  Device: " + Build.DEVICE + "\n";
        info = info + "  Model: " + Build.MODEL + "\n";
        info = info + "  Product: " + Build.PRODUCT;

        log.trace("Device Info: \n" + info);

    }
}
