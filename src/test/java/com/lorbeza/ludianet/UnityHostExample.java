/*
 * Runs the plug-in end to end in Robolectric the way the game's C# side would, printing each
 * result instead of asserting: lifecycle and callback, URL handoff, sharing, Nanigans tracking
 * through reflection, and a local notification from scheduling through firing to cancelling. The
 * system properties url, sound, share, message, seconds and repeat change the inputs of a run.
 * Every step works on the one activity created in step 1.
 */
package com.lorbeza.ludianet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorbeza.ludianet.callback.IActivityCallback;
import com.lorbeza.ludianet.notification.local.LocalNotificationManager;
import com.lorbeza.ludianet.notification.local.NotificationBackupManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's C# side, calling the plug-in as Unity's JNI bridge does. Not a test; see README. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        // Sends Log output, including NanigansEventManager's lines, to standard output.
        ShadowLog.stream = System.out;
        // An empty url property yields a launch intent with no data, so consumeUrl prints null.
        String url = System.getProperty("url", "dnd://invite/42");
        String sound = System.getProperty("sound", "default");

        // 1. Android starts GameActivity; the game hands in its callback through AndroidJavaProxy.
        Intent launch = new Intent(Intent.ACTION_VIEW, url.isEmpty() ? null : Uri.parse(url));
        // Only created here: the callback is set before start, so the lifecycle calls that follow
        // are printed.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).create();
        GameActivity activity = controller.get();
        activity.setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (proxy, method, args) -> {
                    System.out.println("callback: " + method.getName());
                    return null;
                }));
        controller.start().resume().pause().stop().restart().resume();
        // The second call prints null because the first consumed the URL.
        System.out.println("consumeUrl: " + activity.consumeUrl() + ", then: " + activity.consumeUrl());

        // 2. A second link reaches the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dnd://reopened")));
        System.out.println("consumeUrl after new intent: " + activity.consumeUrl());

        // 3. Share, called from the game's own thread.
        Thread gameThread = new Thread(() -> activity.simpleShare(System.getProperty("share", "Join my party")));
        gameThread.start();
        gameThread.join();
        // The share is seen only after idling the main looper, as in GameActivityTest.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        System.out.println("share: " + chooser.getAction() + " with text "
                + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // 4. Ad tracking: package-private statics, reached as JNI reaches them.
        Class<?> nanigans = Class.forName("com.lorbeza.ludianet.nanigans.Nanigans");
        Method setAppId = nanigans.getDeclaredMethod("setAppId", Context.class, int.class);
        Method trackLogin = nanigans.getDeclaredMethod("trackLogin", String.class, String.class);
        // setAccessible is needed because the methods are package-private in another package;
        // invoke passes null as the receiver because they are static.
        setAppId.setAccessible(true);
        trackLogin.setAccessible(true);
        setAppId.invoke(null, activity, 1234);
        trackLogin.invoke(null, "login", "store-user-1");

        // 5. A local notification, whose alarm then goes off as AlarmManager fires it.
        LocalNotificationManager manager = new LocalNotificationManager(activity);
        System.out.println("areNotificationsEnabled: " + manager.areNotificationsEnabled());
        // An empty sound property turns the sound flag off; seconds and repeat are in seconds, and
        // a repeat of 0 makes a one-shot.
        manager.scheduleNotification(System.getProperty("message", "Your egg hatched"), "ticker", 1, !sound.isEmpty(), sound,
                Long.parseLong(System.getProperty("seconds", "60")), Long.parseLong(System.getProperty("repeat", "3600")));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Only one alarm has been scheduled, so the next one is this notification's.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("alarm: at " + alarm.triggerAtTime + " (in " + (alarm.triggerAtTime - System.currentTimeMillis())
                + " ms), repeating every " + alarm.interval + " ms");
        // fireAlarm sends the alarm's broadcast; idling the main looper lets AlarmReceiver post
        // the notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null, and the next line throws, if the notification setting is off, because
        // nothing is posted then.
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("notification: title=" + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " text="
                + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + " sound=" + shown.sound + " defaults=" + shown.defaults);
        // With a repeat above 0 the fired id stays in the backup with its fire time moved one
        // interval on; with repeat 0 firing empties the backup and the loop prints nothing.
        Set<String> backupIds = NotificationBackupManager.getAlarmIdsInBackup(activity);
        System.out.println("backup ids: " + backupIds);
        for (String id : backupIds)
        {
            System.out.println("backup holds " + id + ", next at " + NotificationBackupManager.getNotificationFromBackup(activity, id).getFireTime());
        }

        // 6. Cancel all: flag 1 is only logged, flag 0 cancels every alarm.
        manager.cancelAllNotifications(1);
        // Flag 1 leaves every alarm and backup entry in place, so the count is unchanged.
        System.out.println("alarms after cancelAllNotifications(1): " + alarms.getScheduledAlarms().size());
        manager.cancelAllNotifications(0);
        // Flag 0 cancels every id in the backup, so this prints 0.
        System.out.println("alarms after cancelAllNotifications(0): " + alarms.getScheduledAlarms().size());
    }
}
