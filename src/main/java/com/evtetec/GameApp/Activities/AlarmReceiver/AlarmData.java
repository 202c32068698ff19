package com.evtetec.GameApp.Activities.AlarmReceiver;

/**
 * One scheduled local notification, as kept in an alarm_<id>.txt file: its title, message, id,
 * the alarm's request code and the trigger time in ms.
 */
public class AlarmData {
    public final String title;
    public final String message;
    public final String id;
    public final int alarmId;
    public final long millisecondsAlarm;

    public AlarmData(String title, String message, String id, int alarmId, long millisecondsAlarm) {
        this.title = title;
        this.message = message;
        this.id = id;
        this.alarmId = alarmId;
        this.millisecondsAlarm = millisecondsAlarm;
    }
}
