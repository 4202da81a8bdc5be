/*
 * Gives the game an API for local notifications. Scheduling requests given in seconds become a
 * NotificationData with an absolute fire time in milliseconds, which is handed to AlarmScheduler.
 * Cancel calls go through the same scheduler, and the enable toggles are written to
 * NotificationSettings, which AlarmReceiver reads when an alarm fires.
 */
package com.lorbeza.ludianet.notification.local;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.Set;

/**
 * Schedules and cancels local notifications. The context must be an Activity, because the
 * constructor casts it to one.
 */
public class LocalNotificationManager
{
    /*
     * Constants
     */
    private static final int CANCEL_ALL = 0;
    /**
     * Accepted values for the flag argument of cancelAllNotifications.
     */
    private static final int CANCEL_ALL_EXCEPT_FIRST = 1;
    private static final int CANCEL_ALL_REPEAT = 2;
    /**
     * AlarmReceiver posts every notification under this id.
     */
    public static final int NOTIFICATION_ID = 1;
    /*
     * Fields
     */
    private final AlarmScheduler m_alarmScheduler;
    private final NotificationManager m_notificationManager;
    /**
     * Resource id of the application label, read once here and used as the title of every
     * scheduled notification.
     */
    private final int m_labelID;
    private Context _activityContext;
    /**
     * LocalNotificationManager constructor
     *
     * @param activityContext Activity used to schedule the notifications
     */
    public LocalNotificationManager(Context activityContext) {
        Log.d("NotificationManager", "AndroidLocalNotificationManager.<ctor>()");

        _activityContext = activityContext;
        Activity activity = (Activity)_activityContext;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Construction fails at once if the system notification service is unavailable.
        if (notificationManager == null)
        {
            throw new NullPointerException();
        }

        m_alarmScheduler = new AlarmScheduler(activity);
        m_notificationManager = notificationManager;

        m_labelID = activity.getApplicationInfo().labelRes;
    }

    public final boolean areNotificationsEnabled()
    {
        // Reports the system-level setting for this app, which is separate from the flag stored by
        // setNotificationEnabled.
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(_activityContext);
        return managerCompat.areNotificationsEnabled();
    }
    
    public final void cancelAllNotifications(int flag)
    {
        switch(flag)
        {
            case CANCEL_ALL:
                Log.d("NotificationManager", "Canceling all notifications.");
               
                // Unschedule all alarms
                m_alarmScheduler.unscheduleAllAlarms();
                break;

            case CANCEL_ALL_REPEAT:
                // Only alarms recorded in the backup are checked. Ids are stored as strings and
                // parsed back to int, and non-repeating alarms are left scheduled.
                Set<String> alarmIds = NotificationBackupManager.getAlarmIdsInBackup(_activityContext);

                for (String alarmId : alarmIds)
                {
                	NotificationData notificationData = NotificationBackupManager.getNotificationFromBackup(_activityContext, alarmId);
                	
                	if(notificationData.isRepeating()) {
                		cancelNotification(Integer.parseInt(alarmId));
                	}
                }
                break;
                
            case CANCEL_ALL_EXCEPT_FIRST:
            default:
                // Not supported
                Log.d("NotificationManager", "Cancel notification flag not supported: " + flag);
                break;
        }
    }

    public final void cancelNotification(int id)
    {
        Log.d("NotificationManager", "Canceling notification with id: " + id);
        m_alarmScheduler.unscheduleAlarm(id);
    }

    public final void scheduleNotification(String message, String title,
            int id, boolean alarmSound, String soundEffect, long futureDate,
            long cycleInterval)
    {
        final NotificationData notificationData = new NotificationData();
        // The title argument does not set the displayed title; the app label does, and title
        // becomes the ticker text.
        notificationData.setTitle( _activityContext.getString(m_labelID));
        notificationData.setSubTitle(message);
        notificationData.setTicker(title);
        notificationData.setAlarmId(id);
        // futureDate is a delay in seconds from now. For example, futureDate 60 at current time T
        // ms gives T + 60000.
        notificationData.setFireTime(1000L * futureDate + System.currentTimeMillis());
        // cycleInterval is in seconds as well, so 3600 becomes 3600000 ms.
        notificationData.setRepeatInterval(1000L * cycleInterval);
        notificationData.setSoundEnabled(alarmSound);
        notificationData.setSoundfileName(soundEffect);

        m_alarmScheduler.scheduleNotification(notificationData);
    }

    /**
     * Settings are read when each alarm fires, so changes also affect notifications that are
     * already scheduled.
     */
    public final void setSoundEnabled(boolean bEnabled)
    {
        NotificationSettings.setSoundEnabled(_activityContext, bEnabled);
    }

    public final void setVibrationEnabled(boolean bEnabled)
    {
        NotificationSettings.setVibrationEnabled(_activityContext, bEnabled);
    }

    public final void setNotificationEnabled(boolean bEnabled)
    {
        NotificationSettings.setNotificationEnabled(_activityContext, bEnabled);
    }

}
