/*
 * Provides the app's network helpers as an I_Labor worker: Labor_AppStartup creates the
 * BridgeNetGeneral wrapping this object and Labor_AppShutdown disposes it, while pause, resume and
 * update do nothing. URLs are opened with an ACTION_VIEW intent started from a new thread, either
 * directly or after a confirmation dialog built on the UI thread. Static methods report
 * connectivity as BridgeNetGeneral codes read from the ConnectivityManager's active network.
 */
package com.evtetec.GameApp.Net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.Net.BridgeNetGeneral;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetGeneral implements I_Labor {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    BridgeNetGeneral bridgeNetGeneral;

    public void Labor_AppStartup() {
        bridgeNetGeneral = new BridgeNetGeneral(this);
    }

    /**
     * Shows a cancelable dialog with the given title, message and button labels. Only the positive
     * button opens the URL; the negative button, back or an outside tap just closes it.
     */
    public void openURL( final String url, final String title, final String message, final String yes, final String no )
    {
        log.trace("Creating OpenURLRunner thread");

        BaseActivity.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.GetActivity(), android.R.style.Theme_Material_Dialog);
                builder.setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new Thread(new OpenURLRunner(url)).start();
                                dialog.dismiss();
                                return;
                            }
                        }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog explainAd = builder.create();
                explainAd.show();
            }
        });
    }

    public void openURLWithoutDialog( final String url )
    {
        BaseActivity.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new OpenURLRunner(url)).start();
            }
        });
    }

    /**
     * Starts a VIEW intent for the stored URL from the current activity; the URL is parsed as
     * given, so which app handles it depends on its scheme.
     */
    private class OpenURLRunner implements Runnable {

        private final String m_url;

        public OpenURLRunner( String url )
        {
            m_url = url;
        }

        public void run() {
            log.trace("Launching url: " + m_url);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(m_url));
            BaseActivity.GetActivity().startActivity(intent);
        }
    }

    /**
     * Reports whether any installed activity resolves a VIEW intent for a fixed http URL; any
     * exception while checking is printed and treated as false.
     */
    public static boolean canOpenURL() {
        try
        {
            Intent test = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.google.com"));
            return test.resolveActivity(BaseActivity.GetActivity().getPackageManager()) != null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Roaming is checked before the network type, so a roaming mobile link reports ROAMING.
     * Connected types other than mobile and wifi, and the case of no active or connecting network,
     * report NO_CONNECTION.
     */
    public static int isConnectedToNetwork() {
        ConnectivityManager conMgr = (ConnectivityManager) BaseActivity.GetActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.isRoaming())
                return BridgeNetGeneral.ROAMING;

            switch(networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return BridgeNetGeneral.MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return BridgeNetGeneral.WIFI;
                default:
                    return BridgeNetGeneral.NO_CONNECTION;
            }
        }

        return BridgeNetGeneral.NO_CONNECTION;
    }

    public static int isConnectedToNetworkWithPermission() {
        // 4 when no activity can open a URL
        if (!canOpenURL())
            return BridgeNetGeneral.RISTRICTED;

        // URL handling is checked before connectivity, so RISTRICTED takes precedence over any
        // network state.
        return isConnectedToNetwork();
    }

    /**
     * True for WIFI, MOBILE or ROAMING; a network that is still connecting also counts, because
     * isConnectedToNetwork accepts isConnectedOrConnecting.
     */
    public static boolean isConnected()
    {
        int connectionType = isConnectedToNetwork();
        return connectionType == BridgeNetGeneral.WIFI || connectionType == BridgeNetGeneral.MOBILE || connectionType == BridgeNetGeneral.ROAMING;
    }

    public void Labor_AppPause() {
    }

    public void Labor_AppResume() {
    }

    /**
     * Requires Labor_AppStartup to have run first; the bridge reference is dropped after it is
     * disposed.
     */
    public void Labor_AppShutdown() {
        bridgeNetGeneral.Bridge_Dispose();
        bridgeNetGeneral=null;
    }

    public void Labor_Update(float dt) {

    }

    public void goToWMWAppInStore() {
        // no-op
    }

    public void rateApp() {
        // no-op
    }
}
