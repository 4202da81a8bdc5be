/*
 * Turns a NotificationData into an AlarmManager alarm whose broadcast to AlarmReceiver carries
 * every field as an extra, and mirrors each alarm into NotificationBackupManager. The alarm id
 * doubles as the PendingIntent request code, so an id names one alarm and scheduling it again
 * replaces that alarm. Cancelling runs the other way: the backup's id list drives
 * unscheduleAllAlarms, and each unschedule cancels the alarm and erases its backup keys.
 */
package com.lorbeza.ludianet.notification.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets and cancels the alarms that deliver notifications to AlarmReceiver, and keeps the backup in
 * step with them. Each alarm id has its own PendingIntent.
 */
public class AlarmScheduler
{
    private final Activity m_activity;
    private final AlarmManager m_alarmManager;

    public AlarmScheduler(Activity activity)
    {
        m_activity = activity;
        m_alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Fire time and interval reach AlarmManager unchanged, so both must already be in
     * milliseconds, the fire time as an absolute RTC_WAKEUP wall-clock time.
     */
    public final void scheduleNotification(NotificationData notification)
    {
        Intent intent = new Intent(m_activity, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.TICKER_TEXT, notification.getTicker());
        intent.putExtra(AlarmReceiver.TITLE, notification.getTitle());
        intent.putExtra(AlarmReceiver.SUBTITLE, notification.getSubTitle());
        intent.putExtra(AlarmReceiver.REPEAT_INTERVAL, notification.getRepeatInterval());
        intent.putExtra(AlarmReceiver.FIRE_TIME, notification.getFireTime());
        intent.putExtra(AlarmReceiver.ALARM_ID, notification.getAlarmId());
        intent.putExtra(AlarmReceiver.SOUND_ENABLED, notification.isSoundEnabled());
        intent.putExtra(AlarmReceiver.SOUND_NAME, notification.getSoundfileName());
        // FLAG_UPDATE_CURRENT: scheduling an id again replaces the extras of its PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, notification.getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A zero or negative interval counts as a one-shot.
        if (notification.isRepeating())
        {
            m_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notification.getFireTime(), notification.getRepeatInterval(), pendingIntent);
        }
        else
        {
            m_alarmManager.set(AlarmManager.RTC_WAKEUP, notification.getFireTime(), pendingIntent);
        }
        // The backup is written after the alarm is set; scheduling an id again overwrites the same
        // keys.
        NotificationBackupManager.persistNotification(m_activity, notification);
    }

    public final void unscheduleAlarm(int alarmId)
    {
        // Extras play no part in matching, so a bare intent finds the alarm's PendingIntent.
        Intent intent = new Intent(m_activity, AlarmReceiver.class);
        m_alarmManager.cancel(PendingIntent.getBroadcast(m_activity, alarmId, intent, 0));
        NotificationBackupManager.unpersistNotification(m_activity, alarmId);
    }

    public final void unscheduleAllAlarms()
    {
        // getAlarmIdsInBackup builds a new set, so erasing backup keys inside the loop leaves this
        // iteration intact.
        for (String alarmId : NotificationBackupManager.getAlarmIdsInBackup(m_activity))
        {
            unscheduleAlarm(Integer.parseInt(alarmId));
        }
    }
}
