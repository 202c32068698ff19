/*
 * Completion listener for a Facebook WebDialog that reports each outcome through
 * SocialFacebook.sendRequestResult, tagged with the request type and id it was built with. A
 * dialog that ends without an error and returns a non-empty bundle counts as success and passes
 * the to[0] value as recipient. A null or empty bundle, or any FacebookException, counts as
 * failure with an empty recipient, and the exception message is then also logged as an error. Only
 * the social instance is used for logging and reporting; the facebook field is stored but not read
 * here.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class RequestDialogListener implements WebDialog.OnCompleteListener {
    final SocialFacebook facebook;
    private SocialFacebook social;
    private FacebookRequestType requestType;
    private String requestId;

    public RequestDialogListener(SocialFacebook facebook, SocialFacebook social, FacebookRequestType requestType, String requestId) {
        this.facebook = facebook;
        this.social = social;
        this.requestType = requestType;
        this.requestId = requestId;
        this.social.log.trace("Created RequestDialogListener with requestID " + this.requestId);
    }

    @Override
    public void onComplete(Bundle values,
                           FacebookException error) {
        social.log.trace("RequestDialogListener with requestID " + requestId + " completed.");

        // A null error means the dialog finished without an exception
        if (error == null) {
            if (values != null && !values.isEmpty()) {
                // Only the first recipient is reported
                String recipient = values.getString("to[0]");
                SocialFacebook.sendRequestResult(social, true, recipient, requestType, requestId);
            } else {
                // No recipients were returned
                SocialFacebook.sendRequestResult(social, false, "", requestType, requestId);
            }
        } else {
            SocialFacebook.sendRequestResult(social, false, "", requestType, requestId);

            String errorMessage = error.getMessage();
            social.log.error("Facebook Exception during request dialog: " + errorMessage);
        }
    }
}
