/*
 * Gives each install a random UUID kept in private preferences and derives experiment groups from
 * it. GetGuid creates the UUID on first use and reads the stored value afterwards, so an install
 * keeps its groups for as long as the preference lasts. LoggableGuid turns the last 64 bits of the
 * UUID into a number and reduces it twice: modulo 99 picks one of three interstitial rates, and
 * modulo 100 picks the level group.
 */
package com.evtetec.GameApp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.math.BigInteger;
import java.util.UUID;

public class ExperimentGuid {
	/**
	 * Per-process, so each launch checks storage again once.
	 */
	private static boolean _hasLoadedGuid;
	private static final String _prefsName = "wmw_experiment";
	private static final String _prefsKey = "experiment_guid";

	static boolean runOnce = true;

	public static String GetGuid(Context context) {
		SharedPreferences guidPref = context.getSharedPreferences(_prefsName, Context.MODE_PRIVATE);

		if(!_hasLoadedGuid) {
			_LoadGuid(guidPref);
		}

		return guidPref.getString(_prefsKey, "error");
	}

	private synchronized static void _LoadGuid(SharedPreferences guidPref) {
		if(guidPref.contains(_prefsKey)) {
			_hasLoadedGuid = true;
			return;
		}

		SharedPreferences.Editor editor = guidPref.edit();

		String guidStr = UUID.randomUUID().toString();
		editor.putString(_prefsKey, guidStr);
		// commit writes synchronously, so the new GUID is stored before GetGuid reads it back.
		editor.commit();

		_hasLoadedGuid = true;
	}

	public static String LoggableGuid() {
		BaseActivity activity = BaseActivity.GetActivity();

		if(activity != null) {
			String guid = GetGuid(activity.getBaseContext());

			String[] split = guid.split("-");

			// The last two UUID groups hold 4 and 12 hex digits, which together exceed int range,
			// so BigInteger is used.
			String theNumber = split[split.length - 2] + split[split.length - 1];
			BigInteger numberFull = new BigInteger(theNumber, 16);
			if (runOnce) {
				Log.i("ExperimentalGuid", "TPF TRACE guid: " + guid + " roll: " + numberFull.mod(BigInteger.valueOf(100)).intValue());
				runOnce = false;
			}

			//distribution
			int[] weights = {33, 33, 33}; // Weighted Probabilities


			int total = 0;
			for (int i = 0; i < weights.length; i++) {
				total += weights[i];
			}

			// The weights sum to 99, so the value lies in 0..98. For example, 40 is not below 33
			// but is below 66, which selects Every15thAttempt.
			int intToBeScaled = numberFull.mod(BigInteger.valueOf(total)).intValue();


			int range = 0;
			int selected = -1;
			for (int i = 0; i < weights.length; i++) {
				range += weights[i];
				if (intToBeScaled < range) {
					selected = i;
					break;
				}
			}

			if (selected == -1)
				selected = 2;

			String text;

			switch (selected) {
				case 0:
					text = "InterstitialRate:Every5thAttempt";
					break;
				case 1:
					text = "InterstitialRate:Every15thAttempt";
					break;
				case 2:
				default:
					text = "InterstitialRate:Every25thAttempt";
					break;
			}

			int experimentVal = numberFull.mod(BigInteger.valueOf(100)).intValue();

			// Rolls 0 through 9 out of 100, about a tenth of installs, form the Control group.
			if (experimentVal <= 9) {
				text += ", LevelExperiment:Control";
			} else {
				text += ", LevelExperiment:ModifiedLevels";
			}

			return text;
		}

		return "";
	}
}
