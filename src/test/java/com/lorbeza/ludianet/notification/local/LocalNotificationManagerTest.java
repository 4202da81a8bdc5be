/*
 * Checks LocalNotificationManager through the Android services Robolectric shadows: alarms in
 * AlarmManager, the backup in NotificationBackupManager, notifications posted when an alarm fires,
 * and the settings file. Each test schedules through the schedule helper, finds an alarm by its
 * PendingIntent request code, which AlarmScheduler sets to the alarm id, and fires it with fire,
 * which runs AlarmReceiver on the main looper and reads the posted notification. Backup ids are
 * compared as a sorted string so that HashSet order cannot change the result.
 */
package com.lorbeza.ludianet.notification.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbeza.ludianet.GameActivity;

import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationManagerTest
{
    /**
     * Base defaults of every posted notification here; DEFAULT_SOUND is added only when both the
     * sound flag and the sound setting allow it.
     */
    private static final int LIGHTS_VIBRATE = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
    private GameActivity activity;
    private LocalNotificationManager manager;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        manager = new LocalNotificationManager(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void schedule(int id, boolean sound, String soundName, long repeatSeconds)
    {
        // Every notification fires 60 seconds ahead; repeatSeconds is in seconds, with 0 meaning a
        // one-shot.
        manager.scheduleNotification("Egg hatched", "ticker", id, sound, soundName, 60, repeatSeconds);
    }

    private ScheduledAlarm alarm(int id)
    {
        // Gives null once the alarm is cancelled.
        return alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == id).findFirst().orElse(null);
    }

    private String backupIds()
    {
        return new TreeSet<>(NotificationBackupManager.getAlarmIdsInBackup(activity)).toString();
    }

    private NotificationData backup(int id)
    {
        return NotificationBackupManager.getNotificationFromBackup(activity, Integer.toString(id));
    }

    /** The alarm's own PendingIntent reaches AlarmReceiver through the manifest. */
    private Notification fire(int id)
    {
        alarms.fireAlarm(alarm(id));
        shadowOf(Looper.getMainLooper()).idle();
        // Id 1 is read for every alarm id, so the notifications here share that id; null means
        // nothing was posted.
        return notifications.getNotification(1);
    }

    @Test
    public void scheduleSetsAlarmAndBackupPerId()
    {
        long before = System.currentTimeMillis();
        schedule(7, true, "default", 0);
        schedule(8, false, null, 3600);

        ScheduledAlarm oneShot = alarm(7);
        assertEquals(AlarmManager.RTC_WAKEUP, oneShot.type);
        // 60 seconds become 60000 ms; the trigger must fall within a second of that.
        assertTrue(oneShot.triggerAtTime - before - 60000 < 1000);
        assertEquals(0, oneShot.interval);
        // A repeat of 3600 seconds reaches AlarmManager as 3600000 ms.
        assertEquals(3600000, alarm(8).interval);
        // The message text travels in the SUBTITLE extra.
        assertEquals("Egg hatched", shadowOf(oneShot.operation).getSavedIntent().getStringExtra(AlarmReceiver.SUBTITLE));
        assertEquals(oneShot.triggerAtTime, backup(7).getFireTime());

        manager.scheduleNotification("Replaced", "ticker", 7, true, "default", 120, 0);
        // Scheduling id 7 again replaces its alarm, so the count stays 2, and rewrites only id 7's
        // backup.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("Replaced", backup(7).getSubTitle());
        assertEquals("Egg hatched", backup(8).getSubTitle());
    }

    @Test
    public void firedAlarmShowsNotificationAndLeavesBackup()
    {
        schedule(3, true, "default", 0);
        Notification shown = fire(3);

        // The title is Game whatever was passed; the message is both the text and the expanded
        // text.
        assertEquals("Game", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Egg hatched", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Egg hatched", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // No ic_notif or ic_notif_bar ships, so the _default icons stand in.
        assertEquals(activity.getResources().getIdentifier("ic_notif_bar_default", "drawable", activity.getPackageName()),
                shown.getSmallIcon().getResId());
        assertTrue(shown.getLargeIcon() != null);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        // Tapping opens GameActivity with an extra that marks the launch as coming from a
        // notification.
        assertEquals("open_by_notification", open.getStringExtra("ludianet_local_notif"));
        assertEquals(LIGHTS_VIBRATE | Notification.DEFAULT_SOUND, shown.defaults);
        // A one-shot leaves the backup once fired.
        assertEquals("[]", backupIds());
    }

    @Test
    public void repeatingAlarmIsSavedAgainWithNextFireTime()
    {
        schedule(4, false, null, 60);
        long fireTime = backup(4).getFireTime();
        fire(4);
        // A repeating alarm is saved again one interval later: 60 seconds, so 60000 ms on.
        assertEquals(fireTime + 60000, backup(4).getFireTime());
    }

    @Test
    public void soundNeedsFlagAndSettingAndVibrationItsSetting()
    {
        schedule(1, true, "roar", 0);
        Notification raw = fire(1);
        // A name other than default becomes a package resource URI instead of DEFAULT_SOUND.
        assertEquals("android.resource://com.lorbeza.dnd/0", raw.sound.toString());
        assertEquals(LIGHTS_VIBRATE, raw.defaults);

        schedule(2, false, "default", 0);
        // With the sound flag false, even default adds no sound.
        assertEquals(LIGHTS_VIBRATE, fire(2).defaults);

        manager.setSoundEnabled(false);
        manager.setVibrationEnabled(false);
        schedule(3, true, "default", 0);
        // Turning both settings off strips sound and vibration; lights stay.
        assertEquals(Notification.DEFAULT_LIGHTS, fire(3).defaults);
    }

    @Test
    public void notificationsOffShowNothingButUpdateBackup()
    {
        manager.setNotificationEnabled(false);
        schedule(5, true, "default", 0);
        // With notifications off nothing is posted, yet the fired one-shot is still dropped from
        // the backup.
        assertNull(fire(5));
        assertEquals("[]", backupIds());
    }

    @Test
    public void settingsAreKeptInTheirFile()
    {
        manager.setNotificationEnabled(false);
        manager.setSoundEnabled(true);
        manager.setVibrationEnabled(false);
        // Keys 0, 1 and 2 hold the notification, sound and vibration settings, matching the three
        // setters above.
        assertEquals("{0=false, 1=true, 2=false}",
                new TreeMap<>(activity.getSharedPreferences("NOTIF_SETTINGS", Context.MODE_PRIVATE).getAll()).toString());
    }

    @Test
    public void cancelNotificationRemovesOnlyThatAlarm()
    {
        schedule(1, false, null, 0);
        schedule(2, false, null, 0);
        manager.cancelNotification(1);
        assertNull(alarm(1));
        assertTrue(alarm(2) != null);
        // Only id 1 leaves both AlarmManager and the backup.
        assertEquals("[2]", backupIds());
    }

    @Test
    public void cancelAllFollowsFlag()
    {
        schedule(1, false, null, 0);
        schedule(2, false, null, 60);
        schedule(3, false, null, 0);

        manager.cancelAllNotifications(1);
        // Flag 1 changes nothing.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals("[1, 2, 3]", backupIds());

        manager.cancelAllNotifications(2);
        // Flag 2 removed the repeating alarm 2 and kept the one-shots 1 and 3.
        assertNull(alarm(2));
        assertEquals("[1, 3]", backupIds());

        manager.cancelAllNotifications(0);
        // Flag 0 clears every alarm and the whole backup.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("[]", backupIds());
    }

    @Test
    public void areNotificationsEnabledGivesTheSystemAnswer()
    {
        assertTrue(manager.areNotificationsEnabled());
        notifications.setNotificationsEnabled(false);
        // The result follows the system's notification switch, here the shadow's.
        assertFalse(manager.areNotificationsEnabled());
    }
}
