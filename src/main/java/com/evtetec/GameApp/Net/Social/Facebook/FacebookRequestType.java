/*
 * Request kinds that RequestDialogListener passes back with each result to
 * SocialFacebook.sendRequestResult.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

public enum FacebookRequestType {
    FB_NONE,
    FB_REQUEST_INVITE,
    FB_REQUEST_SEND_ENERGY,
    FB_REQUEST_SEND_ENERGY_ALL,
    FB_REQUEST_SEND_TICKET,
    FB_REQUEST_ENERGY,
    FB_REQUEST_ENERGY_MANY,
    FB_REQUEST_TICKET;
}
