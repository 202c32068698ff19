/*
 * Stand-in for the referral-store SDK activity (com.mobilenetwork.referralstore), outside code that
 * is not served on Maven Central. The real activity shows the store from the URLs and ids in its
 * extras; this one contacts nothing: it shows a plain placeholder, and Back finishes it as it
 * finishes any activity.
 */
package com.mobilenetwork.referralstore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DMNReferralStoreActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Referral store");
        setContentView(placeholder);
    }
}
