/*
 * Holds a BridgeNetGeneral across the component lifecycle and answers connectivity questions using
 * the current activity's Android services. openUrl hands the address to OpenUrlRunnable on a new
 * thread, which starts a view intent and logs through this helper's log field. canOpenUrl tests
 * whether any activity resolves a web link, and getNetworkTypeOrOffline puts that test in front of
 * the same classification getNetworkType performs. update, suspend and resume are empty.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.Net.BridgeNetGeneral;

/**
 * Owns the net bridge between start and stop, and offers static network checks.
 */
public class NetworkHelper implements Component {
    BridgeNetGeneral bridge;
    final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void update(float sinceLastFrame) {
    }

    @Override
    public void stop() {
        // Must follow start: a stop without start, or a second stop, meets a null bridge.
        bridge.Bridge_Dispose();
        bridge = null;
    }

    @Override
    public void suspend() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void start() {
        // The bridge is created with this helper and is replaced if start runs again.
        bridge = new BridgeNetGeneral(this);
    }

    public void openUrl(final String url) {
        log.trace("Creating OpenURLRunner thread");
        // Each call starts a fresh thread and returns without waiting for the activity to launch.
        Thread thread = new Thread(new OpenUrlRunnable(this, url));
        thread.start();
    }

    // True when some activity can handle a web link.
    public static boolean canOpenUrl() {
        boolean result = false;
        try {
            Context context = BaseActivity.getInstance();
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.google.com"));
            // resolveActivity returns null when no installed activity can handle the view intent,
            // which leaves the result false.
            ComponentName desired = intent.resolveActivity(pm);
            result = desired != null;
        } catch (Exception ex) {
            // Any exception is printed and the method returns false.
            ex.printStackTrace();
        }
        return result;
    }

    // 0 = none, 1 = mobile, 2 = wifi, 3 = roaming
    public static int getNetworkType() {
        Context context = BaseActivity.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing network, or one neither connected nor connecting, yields 0 before roaming or
        // type is looked at.
        if ((networkInfo == null) || !networkInfo.isConnectedOrConnecting()) {
            return 0;
        }
        // Roaming is checked before the type, so a roaming mobile connection yields 3, not 1.
        if (networkInfo.isRoaming()) {
            return 3;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
        }
        // Connected types other than mobile and wifi also yield 0.
        return 0;
    }

    // Same as getNetworkType, but 4 when no web link can be opened.
    public static int getNetworkTypeOrOffline() {
        int result = 0;
        // The link probe runs first, so a device that cannot open web links gets 4 even while
        // connected.
        if (!canOpenUrl()) {
            result = 4;
        } else {
            Context context = BaseActivity.getInstance();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo == null) || !networkInfo.isConnectedOrConnecting()) {
                result = 0;
            } else if (networkInfo.isRoaming()) {
                result = 3;
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        result = 1;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        result = 2;
                        break;
                }
            }
        }
        return result;
    }
}
