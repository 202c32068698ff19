/*
 * Checks, under Robolectric, the alarm path the engine drives. An alarm file is written and the
 * alarm scheduled through AlarmReceiverManager, and the saved alarm intent is then delivered to a
 * receiver so that it posts a notification. A further test checks that the alarm files are
 * scheduled again when BootReceiver gets BOOT_COMPLETED. Assertions read Robolectric's shadow
 * alarm and notification managers.
 */
package com.evtetec.GameApp.Activities.AlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.evtetec.GameApp.Activities.BootReceiver.BootReceiver;
import com.evtetec.wheresmywater2_goo.ActivitySkuGoogle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local notifications as the engine schedules them (the public statics of AlarmReceiverManager),
 * and the broadcasts Android then sends: the alarm itself, and BOOT_COMPLETED after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // The MIGS work dir; the app's first start makes it, before the engine can run.
    private final File migs = new File(app.getApplicationInfo().dataDir, "MIGS");
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void alarmSetByTheEnginePostsANotificationThatOpensTheGame() {
        migs.mkdirs();
        long at = System.currentTimeMillis() + 60000;
        AlarmReceiverManager.updateFile(migs.getPath(), new AlarmData("Reminder", "Come back", "n7", 7, at));
        AlarmReceiverManager.setupAlarm("Reminder", "Come back", "n7", 7, at, app);
        AlarmReceiverManager.setupAlarm("Late", "Too late", "n8", 8, System.currentTimeMillis() - 1000, app);
        assertTrue(new File(migs, "alarm_n7.txt").exists());
        assertEquals(1, alarms.getScheduledAlarms().size()); // the one already past is skipped

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);
        // Permission to post notifications is granted before the saved alarm intent is handed to a
        // new receiver, as the system would deliver it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new AlarmReceiverManager().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification is looked up under id 1, not under the alarm id 7.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        // Tapping it opens the game activity, with the notification's id passed on as the
        // notificationId extra.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivitySkuGoogle.class.getName(), opens.getComponent().getClassName());
        assertEquals("n7", opens.getStringExtra("notificationId"));
        // Once the alarm has fired its file is gone, so a later boot would not schedule it again.
        assertFalse(new File(migs, "alarm_n7.txt").exists());
    }

    @Test
    public void bootSchedulesEachPendingAlarmFileAgain() {
        migs.mkdirs();
        long at = System.currentTimeMillis() + 60000;
        AlarmReceiverManager.updateFile(migs.getPath(), new AlarmData("Reminder", "Come back", "n3", 3, at));
        // Only the file exists here and nothing is scheduled, so the alarm found afterwards comes
        // from the boot receiver reading the MIGS folder.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);
        // The scheduled intent carries the alarm's id under the id extra.
        assertEquals("n3", shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"));
    }
}
