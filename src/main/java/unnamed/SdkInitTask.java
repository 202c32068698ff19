/*
 * Runs tracking SDK setup on an AsyncTask background thread, then calls SdkInitializer.onComplete
 * from onPostExecute. The timing uses uptimeMillis, which does not count time spent in deep sleep.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.evtetec.GameApp.Activities.BaseActivity;

/**
 * Initializes the tracking SDK off the main thread and notifies the owner when done.
 */
class SdkInitTask extends AsyncTask<Integer, Integer, Boolean>
{
	final SdkInitializer owner;

	SdkInitTask(SdkInitializer owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Integer... params)
	{
		initSdk();
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		owner.onComplete();
	}

	private void initSdk()
	{
		Context ctx = BaseActivity.getInstance().getApplicationContext();
		long t = SystemClock.uptimeMillis();
		TrackingSdk.init(ctx);
		TrackingSdk.setGameId("YOUR_GAME_ID");
		TrackingSdk.setKey("YOUR_API_KEY");

		t = SystemClock.uptimeMillis() - t;

		// Converts elapsed milliseconds to seconds; for example, 250 ms logs 0.25.
		float interval = t * 0.001f;
		owner.log.trace("Interval: " + interval);
	}
}
