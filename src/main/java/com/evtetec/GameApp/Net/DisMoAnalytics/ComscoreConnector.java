/*
 * Starts a comScore analytics session on a background AsyncTask when the app starts, and reports
 * pause and resume to comScore as leaving and entering the foreground. Labor_AppStartup runs
 * TaskConnect, which builds the publisher configuration (application name taken from the SKU
 * market type), registers it and starts Analytics. When the task finishes, onPostExecute calls
 * TaskCompleted on the main thread to set the flag and drop the task.
 */
package com.evtetec.GameApp.Net.DisMoAnalytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.GlobalInfo.GlobalAppConfigInfo_Water;
import com.evtetec.GameApp.App.Worker.I_Labor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComscoreConnector implements I_Labor
{
	/**
	 * Non-null only while the connection task is pending; TaskCompleted clears it.
	 */
	private TaskConnect				taskConnect;
	/**
	 * Only read by the trace log in TaskCompleted.
	 */
	private boolean					sentCredentials = false;
	
	private final Logger log = LoggerFactory.getLogger(getClass());


	public ComscoreConnector()
	{
		super();
	}

	private class TaskConnect extends AsyncTask<Integer, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Integer... arg0)
		{
			AuthenticateWithComscore();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			TaskCompleted();
		}

		/**
		 * Runs on the worker thread and needs BaseActivity.GetActivity() to return an activity,
		 * since the context and app title both come from it.
		 */
		private void AuthenticateWithComscore()
		{
			//- Mark our start time
			
			Context context = BaseActivity.GetActivity().getApplicationContext();

			final long	startMS = SystemClock.uptimeMillis();
			
			
			String appTitle = GlobalAppConfigInfo_Water.GetAppTitle_Internal_Full( BaseActivity.GetActivity().SkuQuery_GetPackageInfo().GetSkuConfigInfo().GetSkuMarketTypeId() );

			// VCE is disabled
			boolean		useVCE = false;

			PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()

					.publisherId( "YOUR_COMSCORE_PUBLISHER_ID" )
					.publisherSecret( "YOUR_COMSCORE_PUBLISHER_SECRET" )
					.secureTransmission( true )
					.vce( useVCE )
					.applicationName( appTitle )
					.build();


			//- create the connection to comscore
			Analytics.getConfiguration().addClient( myPublisherConfig );
			// The client is added before start, so the configuration is in place when the session
			// starts.
			Analytics.start(context);

			
			long elapsedMS = SystemClock.uptimeMillis() - startMS;
			// Converts milliseconds to seconds, for example 1250 ms logs as 1.25.
			float elapseSec = elapsedMS * 0.001f;
			log.trace("Interval: " + elapseSec);
		}

	}


	@Override
	public void Labor_AppStartup()
	{
		log.trace("Starting");

		taskConnect = new TaskConnect();
		// The argument 0 reaches doInBackground but is not read there.
		taskConnect.execute(0);	
	}


	@Override
	public void Labor_AppPause()
	{
		Analytics.notifyExitForeground();
	}


	@Override
	public void Labor_AppResume()
	{
		Analytics.notifyEnterForeground();
	}


	@Override
	public void Labor_AppShutdown()
	{
	}
	
	
	@Override
	public void Labor_Update(float deltaSecs)
	{
	}

	
	private void TaskCompleted()
	{
		sentCredentials = true;
		log.trace("Completed: " + sentCredentials);

		taskConnect = null;
	}


}
