/*
 * Runs on the thread NetworkHelper.openUrl creates: it logs through the owner's logger and starts
 * a view intent for the url from the current activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.evtetec.GameApp.Activities.BaseActivity;

class OpenUrlRunnable implements Runnable {
    private final String url;
    final NetworkHelper owner;

    public OpenUrlRunnable(NetworkHelper owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.log.trace("Launching url: " + url);
        BaseActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }
}
