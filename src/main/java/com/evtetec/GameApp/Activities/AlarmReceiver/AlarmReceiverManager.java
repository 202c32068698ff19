/*
 * Schedules local game notifications through AlarmManager and keeps each alarm as a small text
 * file so it can be scheduled again after a reboot. updateFile writes an alarm to "alarm_<id>.txt"
 * in the work directory. setupAlarm schedules a broadcast back to this receiver that carries the
 * title, message and id. onReceive posts the notification and then deletes that id's file.
 * findAlarmFiles and getDataFromFile read the files back for the boot path, and the id in the file
 * name is the only link between a scheduled alarm and its stored file.
 */
package com.evtetec.GameApp.Activities.AlarmReceiver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evtetec.GameApp.Activities.Info.StorageLocations;
import com.evtetec.wheresmywater2_goo.ActivitySkuGoogle;
import com.evtetec.wheresmywater2_goo.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;

public class AlarmReceiverManager extends BroadcastReceiver {
    /**
     * Set in onReceive and read by fireNotification, so onReceive must build it before
     * fireNotification is called.
     */
    private NotificationCompat.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AlarmReceiverManager", "onReceive called in AlarmReceiverManager");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String intent_id = intent.getStringExtra("id");

        // An intent missing any of the three extras shows nothing and leaves the stored file in
        // place.
        if (intent_id == null || title == null || message == null) {
            return;
        }

        Intent intent_to_notif = new Intent(context, ActivitySkuGoogle.class);
        intent_to_notif.addCategory(Intent.CATEGORY_LAUNCHER);
        intent_to_notif.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_to_notif.putExtra("notificationId", intent_id);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and the latest alarm overwrites its extras.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent_to_notif, flag);

        // Channel "1" must match the channel that fireNotification creates, because on API 26 and
        // later a notification posted to a channel that does not exist is not shown.
        builder = new NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setChannelId("1");

        // Without the permission the notification is skipped, but the file is still deleted below,
        // so the alarm is not retried.
        if (checkIfNotificationPermissionIsSet(context)) {
            fireNotification(context);
        }

        StorageLocations locations = new StorageLocations(context, true, false);

        // Removing the file stops BootReceiver from scheduling this alarm again after a restart.
        deleteFile(locations.GetMigsWorkDirPath(), intent_id);

        Log.i("AlarmReceiverManager", "Done with alarm: " + intent_id);
    }

    private boolean checkIfNotificationPermissionIsSet(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions need no
        // grant.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private void fireNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26, and creating an existing channel id again is
            // allowed, so this can run for every notification.
            notificationManager.createNotificationChannel(new NotificationChannel("1", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 1 makes each new alarm replace any notification still showing from an
        // earlier one.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Reads the six-line format written by updateFile: delivered flag, epoch milliseconds, title,
     * message, id and alarm id. Returns null when the file is absent, has fewer than six lines, or
     * a numeric line fails to parse.
     */
    public static AlarmData getDataFromFile(File javaFile) {
        if (!javaFile.exists()) {
            return null;
        }

        try {
            FileReader fileReader = new FileReader(javaFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();

            int character;
            while ((character = bufferedReader.read()) != -1) {
                stringBuilder.append((char) character);
            }

            bufferedReader.close();
            fileReader.close();

            // Fields are split on newlines, so a title or message must fit on one line for the
            // later positions to line up.
            String[] fileLines = stringBuilder.toString().split("\n");

            if (fileLines.length > 5) {
                int notificationDelivered = Integer.parseInt(fileLines[0]);
                long time = Long.parseLong(fileLines[1]);
                String notificationTitle = fileLines[2];
                String notificationMessage = fileLines[3];
                String notificationID = fileLines[4];
                int alarmID = Integer.parseInt(fileLines[5]);

                return new AlarmData(notificationTitle, notificationMessage, notificationID, alarmID, time);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.i("AlarmReceiverManager", "Failed to open file for read alarm.txt: " + e.toString());
        }

        // Reached only when reading or parsing failed
        return null;
    }

    /**
     * Matches names that contain "alarm_" and end in ".txt". listFiles returns null when the path
     * is not a readable directory, so callers must check for null.
     */
    public static File[] findAlarmFiles(String WorkDir) {
        try {
            File dir = new File(WorkDir);
            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String fileName = file.getName();
                    return fileName.contains("alarm_") && fileName.endsWith(".txt");
                }
            };

            return dir.listFiles(fileFilter);
        } catch (Exception e) {
            Log.e("AlarmReceiverManager", "Error when looking for files error: " + e.toString());
        }

        return null;
    }

    /**
     * A file that is already missing counts as success. False comes only from a failed delete or
     * an exception.
     */
    public static boolean deleteFile(String WorkDir, String id) {
        String alarmFileName = "/alarm_" + id + ".txt";
        String fileFullPath = WorkDir + alarmFileName;
        File javaFile = new File(fileFullPath);
        try {
            if (javaFile.exists()) {
                return javaFile.delete();
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.i("AlarmReceiverManager", "Failed to delete file " + fileFullPath + " error: " + e.toString());
        }

        return false;
    }

    /**
     * Writes the fields in the order getDataFromFile expects, with the delivered flag set to 0.
     * FileWriter truncates the file, so a second call for the same id replaces the earlier
     * contents.
     */
    public static boolean updateFile(String WorkDir, AlarmData alarmData) {
        String alarmFileName = "/alarm_" + alarmData.id + ".txt";
        File javaFile = new File(WorkDir + alarmFileName);

        int notificationDelivered = 0; //False in this context
        long time = alarmData.millisecondsAlarm;
        String notificationTitle = alarmData.title;
        String notificationMessage = alarmData.message;
        String notificationID = alarmData.id;
        int alarmID = alarmData.alarmId;

        try {
            if (javaFile.exists() || javaFile.createNewFile()) {
                FileWriter fileWriter = new FileWriter(javaFile.getAbsoluteFile());
                BufferedWriter stringToFile = new BufferedWriter(fileWriter);

                stringToFile.write(
                    notificationDelivered + "\n" +
                    time + "\n" +
                    notificationTitle + "\n" +
                    notificationMessage + "\n" +
                    notificationID + "\n" +
                    alarmID
                );
                stringToFile.close();

                return true;
            } else {
                throw new Exception("Failed to create alarm.txt");
            }
        } catch (Exception e) {
            Log.i("AlarmReceiverManager", "Failed to open file for write alarm.txt: " + e.toString());
        }

        // Reached only when creating or writing the file failed
        return false;
    }

    /**
     * alarmTime is in epoch milliseconds, and a time already past is only logged.
     */
    public static void setupAlarm(String title, String description, String id, int alarmId, long alarmTime, Context context) {
        if (System.currentTimeMillis() < alarmTime) {
            Intent alarmNotificationReceiver = new Intent(context, AlarmReceiverManager.class);
            alarmNotificationReceiver.putExtra("title", title);
            alarmNotificationReceiver.putExtra("message", description);
            alarmNotificationReceiver.putExtra("id", id);

            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            // alarmId is the request code, so reusing an alarmId replaces the earlier alarm, while
            // distinct ids stay separate.
            PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(context, alarmId, alarmNotificationReceiver, pendingFlags);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP follows wall-clock time and wakes the device, and setAndAllowWhileIdle
            // lets the alarm fire during Doze, though its timing is inexact.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingNotificationIntent);

            Log.i("AlarmReceiverManager", "AlarmSetup! in " + alarmTime);
        } else {
            Log.e("AlarmReceiverManager", "Too late for alarm, skipping.");
        }
    }
}
