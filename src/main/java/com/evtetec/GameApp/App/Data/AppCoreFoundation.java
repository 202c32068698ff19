package com.evtetec.GameApp.App.Data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.evtetec.GameLib.Junction.WalaberNativesLoader;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks activities at the android Application level and
 * loads the Walaber natives on creation.
 */
public class AppCoreFoundation extends Application
{
	// Activity type IDs used to tag the tracked activities
	public static final int	ACT_TAG_SPLASHACTIVITY	= 0;
	public static final int	ACT_TAG_BASEACTIVITY	= 1;


	// Activity tracking info types
	private final class TrackActs
	{
		public final int		actTypeID;
		public final Activity	act;	// DON'T store contexts outside of scope, they leak


		public TrackActs(int actTypeID, Activity act)
		{
			this.actTypeID = actTypeID;
			this.act = act;
		}
	}

	private final ArrayList<TrackActs> listActivities = new ArrayList<TrackActs>();

	private Logger logACF = LoggerFactory.getLogger(AppCoreFoundation.class);


	// Constructor
	public AppCoreFoundation()
	{
	}
	@Override
	public void onCreate()
	{
		// Natives load once per process, after multidex setup and before any activity is created.
		super.onCreate();

		// Load the Walaber native libraries
		PrepareWalaberNatives();
	}
	@Override
	protected void attachBaseContext(Context base)
	{
		// MultiDex.install needs the base context attached, so it comes after super. It runs here
		// so that secondary dex classes can load before onCreate.
		super.attachBaseContext(base);
		// Allow for multidexing ala Google's compat lib for multidexing
		MultiDex.install(this);
	}


	private void PrepareWalaberNatives()
	{
		WalaberNativesLoader	loaderWalabNatives = new WalaberNativesLoader();
		loaderWalabNatives.LoadNatives();
	}



	/** Attach a pointer to an activity so we can reference it using the type ID */
	public void AttachActivity(int activityTypeId, Activity actRef)
	{
		// Repeated attaches and shared type ids are kept as separate entries. The activity stays
		// referenced until DetachActivity is called with it.
		TrackActs		AttachMe = new TrackActs(activityTypeId, actRef);
		logACF.trace("Tracking Activity Type: "+ activityTypeId +" - "+ actRef.getClass());

		this.listActivities.add(AttachMe);
	}

	/** Remove a pointer to an activity from tracking*/
	public void DetachActivity(Activity actRef)
	{
		int			numUntrack, iUntrack;
		TrackActs	toUntrack;


		numUntrack = this.listActivities.size();
		// Walk backwards so removing an entry doesn't shift the ones still to check
		for (iUntrack = numUntrack - 1; iUntrack >= 0; iUntrack--)
		{
			toUntrack = this.listActivities.get(iUntrack);

			// Matched by reference, so every entry for this activity is removed, whatever its type
			// id.
			if (toUntrack.act == actRef)
			{
				logACF.trace("Untracking Activity: "+ actRef.getClass());
				this.listActivities.remove(toUntrack);
			}
		}
	}

	/** Attempts to find an activity reference via a given type ID, returns null if it can't be found */
	public Activity FindActivity(int activityTypeID)
	{
		int			numActs, iFind;
		TrackActs	findIter;


		numActs = this.listActivities.size();
		// When several entries share the type id, the earliest attached one is returned.
		for (iFind = 0; iFind < numActs; iFind++)
		{
			findIter = this.listActivities.get(iFind);

			if (findIter.actTypeID == activityTypeID)
			{
				return(findIter.act);
			}
		}


		return(null);
	}

}
