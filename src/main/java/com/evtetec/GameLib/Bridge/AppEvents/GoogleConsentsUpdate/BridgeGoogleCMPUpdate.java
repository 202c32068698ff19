/*
 * Lets native game code reopen the Google User Messaging Platform privacy options form. The
 * constructor registers the bridge, native code then calls jniRefreshCMP, which posts the form
 * request to the activity's UI thread, and Bridge_Dispose releases the bridge.
 */
package com.evtetec.GameLib.Bridge.AppEvents.GoogleConsentsUpdate;

import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class BridgeGoogleCMPUpdate implements I_BridgeDisposal
{
    // == Methods =================================================================================
    public BridgeGoogleCMPUpdate()
    {
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        // clean up when done
        jniBridgeDone();
    }

    // ============================================================================================
    // == Calls from native to Java
    // ============================================================================================

    private void jniRefreshCMP(){
        // The UMP form shows UI, and Android UI work must run on the main thread, while a native
        // call can arrive on any thread; jniRefreshCMP therefore returns at once and the form
        // opens later.
        BaseActivity.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("CMP", "Google CMP updated requested");
                // GetActivity is called again here, so the form attaches to whichever activity it
                // returns when the runnable runs.
                UserMessagingPlatform.showPrivacyOptionsForm(
                        BaseActivity.GetActivity(),
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // formError is null when the form was dismissed without an error
                                if (formError != null) {
                                    Log.d("CMP", "Error updating privacy options" + formError.getMessage());
                                }
                            }
                        });
            }
        });

    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

}
