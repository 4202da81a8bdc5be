/*
 * Stores each scheduled notification as seven typed preference entries, keyed by alarm id plus
 * AlarmReceiver extra name, so the alarms can be listed, rebuilt or erased without asking
 * AlarmManager. The id is never stored as a value: getAlarmIdsInBackup recovers it from the key
 * prefixes, and getNotificationFromBackup reads one id's entries back through the same key
 * function that persistNotification wrote them with.
 */
package com.lorbeza.ludianet.notification.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a copy of every scheduled notification in a preferences file of its own. Each field is
 * stored under the key "<alarm id>.<AlarmReceiver extra name>".
 */
public class NotificationBackupManager
{
    private static final String BACKUP_FILE = "NOTIF_BACKUP";
    /**
     * Integer ids hold only digits and a minus sign, so the first '.' in a key always ends the id.
     */
    private static final char SEPARATOR = '.';

    public static final void persistNotification(Context ctx, NotificationData notification)
    {
        final String id = Integer.toString(notification.getAlarmId());
        // commit writes synchronously, so the backup is stored before the caller goes on; a second
        // persist for the same id overwrites every field.
        getSharedPreferences(ctx).edit()
            .putString(key(id, AlarmReceiver.TICKER_TEXT), notification.getTicker())
            .putString(key(id, AlarmReceiver.TITLE), notification.getTitle())
            .putString(key(id, AlarmReceiver.SUBTITLE), notification.getSubTitle())
            .putLong(key(id, AlarmReceiver.REPEAT_INTERVAL), notification.getRepeatInterval())
            .putLong(key(id, AlarmReceiver.FIRE_TIME), notification.getFireTime())
            .putBoolean(key(id, AlarmReceiver.SOUND_ENABLED), notification.isSoundEnabled())
            .putString(key(id, AlarmReceiver.SOUND_NAME), notification.getSoundfileName())
            .commit();
    }

    public static final void unpersistNotification(Context ctx, int alarmId)
    {
        // The prefix includes the separator: id 7 gives "7.", which does not match keys of id 70,
        // which start "70.".
        final String prefix = key(Integer.toString(alarmId), "");
        SharedPreferences preferences = getSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are queued on the editor, not on the map being iterated, and take effect
        // together at commit.
        for (String key : preferences.getAll().keySet())
        {
            if (key.startsWith(prefix))
            {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static final Set<String> getAlarmIdsInBackup(Context ctx)
    {
        Set<String> alarmIds = new HashSet<String>();
        for (String key : getSharedPreferences(ctx).getAll().keySet())
        {
            // Every id contributes seven keys; the set keeps one copy of each.
            alarmIds.add(key.substring(0, key.indexOf(SEPARATOR)));
        }
        return alarmIds;
    }

    public static final NotificationData getNotificationFromBackup(Context ctx, String alarmId)
    {
        SharedPreferences preferences = getSharedPreferences(ctx);
        NotificationData notification = new NotificationData();
        // An id absent from the backup still gives an object: strings null, fire time and interval
        // 0, sound off, so it reads as a one-shot. A non-numeric id throws NumberFormatException
        // here.
        notification.setAlarmId(Integer.parseInt(alarmId));
        notification.setTicker(preferences.getString(key(alarmId, AlarmReceiver.TICKER_TEXT), null));
        notification.setTitle(preferences.getString(key(alarmId, AlarmReceiver.TITLE), null));
        notification.setSubTitle(preferences.getString(key(alarmId, AlarmReceiver.SUBTITLE), null));
        notification.setRepeatInterval(preferences.getLong(key(alarmId, AlarmReceiver.REPEAT_INTERVAL), 0));
        notification.setFireTime(preferences.getLong(key(alarmId, AlarmReceiver.FIRE_TIME), 0));
        notification.setSoundEnabled(preferences.getBoolean(key(alarmId, AlarmReceiver.SOUND_ENABLED), false));
        notification.setSoundfileName(preferences.getString(key(alarmId, AlarmReceiver.SOUND_NAME), null));
        return notification;
    }

    private static final String key(String alarmId, String field)
    {
        return alarmId + SEPARATOR + field;
    }

    private static final SharedPreferences getSharedPreferences(Context ctx)
    {
        return ctx.getSharedPreferences(BACKUP_FILE, Context.MODE_PRIVATE);
    }
}
