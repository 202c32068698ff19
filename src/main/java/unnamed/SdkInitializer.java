/*
 * Game-loop Laborer that sets the tracking SDK credentials from app settings, then starts an
 * SdkInitTask for the rest of setup. suspend and resume are forwarded to the SDK, and onComplete
 * records that setup is done and drops the task.
 */
package unnamed;

import com.evtetec.GameApp.Activities.BaseActivity;

public class SdkInitializer implements Laborer
{
	private SdkInitTask task;
	private boolean done = false;
	final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public void start()
	{
		TrackingSdk.setCredentials(SdkCredentials.create(BaseActivity.getInstance().getSettings().getSdkSettings().getCredentialData()));
		log.trace("Starting");
		task = new SdkInitTask(this);
		task.execute(0);
	}

	final void onComplete()
	{
		done = true;
		log.trace("Completed: " + done);
		task = null;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void suspend()
	{
		TrackingSdk.pause();
	}

	@Override
	public void resume()
	{
		TrackingSdk.resume();
	}

	@Override
	public void update(float dt)
	{
	}
}
