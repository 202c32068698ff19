/*
 * A Runnable that calls SocialFacebook.loadPicture with the facebook instance, user id and size
 * captured at construction. This lets the load be handed to any executor or handler and run later.
 */
package com.evtetec.GameApp.Net.Social.Facebook;

class PictureLoadRunnable implements Runnable {
    final SocialFacebook facebook;
    private String userId;
    private int pictureSize;

    public PictureLoadRunnable(SocialFacebook facebook, String userId, int pictureSize) {
        this.facebook = facebook;
        this.userId = userId;
        this.pictureSize = pictureSize;
    }

    @Override
    public void run() {
        SocialFacebook.loadPicture(facebook, this.userId, this.pictureSize);
    }
}
