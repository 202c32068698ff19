/*
 * Schedules the stored alarms again once the device finishes booting, because AlarmManager alarms
 * do not survive a reboot. It lists the alarm files in the work directory, parses each with
 * getDataFromFile and passes the fields to setupAlarm, which drops any alarm whose time has
 * passed.
 */
package com.evtetec.GameApp.Activities.BootReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtetec.GameApp.Activities.AlarmReceiver.AlarmData;
import com.evtetec.GameApp.Activities.AlarmReceiver.AlarmReceiverManager;
import com.evtetec.GameApp.Activities.Info.StorageLocations;

import java.io.File;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            StorageLocations locations = new StorageLocations(context, true, false);
            File[] files = AlarmReceiverManager.findAlarmFiles(locations.GetMigsWorkDirPath());
            if (files != null) {
                int i = 0;
                while (i < files.length) {
                    File file = files[i];
                    AlarmData data = AlarmReceiverManager.getDataFromFile(file);
                    // A file that cannot be parsed is only logged and left in place, and the loop
                    // moves on to the next file.
                    if (data != null) {
                        AlarmReceiverManager.setupAlarm(data.title, data.message, data.id, data.alarmId, data.millisecondsAlarm, context);
                        Log.i("BootReceiver", "Alarm reset!");
                    } else {
                        Log.i("BootReceiver", "Failed to load alarm data");
                    }

                    i++;
                }
            }
        }
    }
}
