/*
 * Handles alarm broadcasts. It rebuilds a NotificationData from the intent extras, posts a system
 * notification if notifications are enabled in NotificationSettings, and then updates the
 * NotificationBackupManager record. A one-shot alarm is removed from the backup. A repeating alarm
 * is moved to its next fire time and persisted again.
 */
package com.lorbeza.ludianet.notification.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorbeza.ludianet.GameActivity;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * These are the extra keys read in onReceive, so whoever sends the broadcast must store its
     * values under these same names.
     */
    public static final String TICKER_TEXT = "ALARM_TICKER";
    public static final String TITLE = "ALARM_TITLE";
    public static final String SUBTITLE = "ALARM_SUBTITLE";
    public static final String REPEAT_INTERVAL = "ALARM_REPEAT_INTERVAL";
    public static final String FIRE_TIME ="ALARM_FIRE_TIME";
    public static final String SOUND_ENABLED ="ALARM_SOUND_ENABLED";
    public static final String SOUND_NAME ="ALARM_SOUND_NAME";
    public static final String ALARM_ID = "ALARM_ID";
    /**
     * Set at the start of every onReceive; showNotification reads it, so it must be assigned
     * before that call.
     */
    private Context m_context;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        m_context= context;
        // Missing extras fall back to Bundle defaults: null strings, 0 for longs and ints, and
        // false for the sound flag.
        Bundle bundle = intent.getExtras();
        NotificationData notification = new NotificationData();
        notification.setTicker(bundle.getString(TICKER_TEXT));
        notification.setTitle(bundle.getString(TITLE));
        notification.setSubTitle(bundle.getString(SUBTITLE));
        notification.setRepeatInterval(bundle.getLong(REPEAT_INTERVAL));
        notification.setFireTime(bundle.getLong(FIRE_TIME));
        notification.setAlarmId(bundle.getInt(ALARM_ID));
        notification.setSoundEnabled(bundle.getBoolean(SOUND_ENABLED));
        notification.setSoundfileName(bundle.getString(SOUND_NAME));

        Log.d("AlarmReceiver", "Notification alarm fired:" + notification.getAlarmId() + "Context : " + m_context);

        // The notification is shown before the backup is updated. The disabled-notification check
        // inside showNotification does not skip the backup bookkeeping below.
        showNotification(notification);

        if (!notification.isRepeating())
        {
            NotificationBackupManager.unpersistNotification(context, notification.getAlarmId());
        }
        else
        {
            // The fire time moves forward before persisting, so the stored record describes the
            // next occurrence rather than the one that just fired.
            notification.updateFireTimeToNextRepeat();
            NotificationBackupManager.persistNotification(context, notification);
        }
        
    }



    private final void showNotification(NotificationData notificationData) {

    	if (NotificationSettings.isNotificationEnabled(m_context)) {
	        NotificationManager notificationMgr = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
	     
	        // getIdentifier returns 0 when no resource has that name, and then the "_default"
	        // drawable is used instead. Apps can override the icons by naming a drawable ic_notif
	        // or ic_notif_bar.
	        int ic_notifId = m_context.getResources().getIdentifier("ic_notif", "drawable", m_context.getPackageName());
	       
	        if(ic_notifId == 0){
	            ic_notifId = m_context.getResources().getIdentifier("ic_notif_default", "drawable", m_context.getPackageName());
	        }
	       
	        int ic_notif_barId = m_context.getResources().getIdentifier("ic_notif_bar", "drawable", m_context.getPackageName());
	      
	        if(ic_notif_barId == 0){
	        	ic_notif_barId = m_context.getResources().getIdentifier("ic_notif_bar_default", "drawable", m_context.getPackageName());
	        }
	      
	        // Tapping the notification opens GameActivity with the ludianet_local_notif extra, so
	        // the game can tell it was launched from a notification.
	        Intent intent = new Intent(m_context,GameActivity.class);
	        intent.putExtra("ludianet_local_notif","open_by_notification");
	        PendingIntent contentIntent = PendingIntent.getActivity(m_context, 0, intent, 0);
	  
	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(m_context)
    		.setLargeIcon(BitmapFactory.decodeResource(m_context.getResources(), ic_notifId))
	         .setSmallIcon(ic_notif_barId) // status bar icon
	         .setContentTitle(notificationData.getTitle())
	         .setContentText(notificationData.getSubTitle())
	         .setWhen(System.currentTimeMillis())
	         .setContentIntent(contentIntent)
	         .setOnlyAlertOnce(true)
	         .setAutoCancel(true);
	        
	        // BigTextStyle is applied only on API 16 and above, which lets a long subtitle expand
	        // in full.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
	          mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getSubTitle())); 
	        }
	        
	        // defaults is a bitmask: lights are always on, and the sound and vibrate bits are
	        // OR-ed in below.
	        int defaults = Notification.DEFAULT_LIGHTS;  // flashing LED
	        // Sound needs both the per-alarm flag and the global sound setting to be on.
	        if (notificationData.isSoundEnabled() && NotificationSettings.isSoundEnabled(m_context))
	        {
	            final String soundName = notificationData.getSoundfileName();
	            if (soundName.equals("default"))
	            {
	                defaults |= Notification.DEFAULT_SOUND;
	            }
	            else
	            {
	                int notifSound_Id = m_context.getResources().getIdentifier(soundName , "raw", m_context.getPackageName());
	                mBuilder.setSound(Uri.parse("android.resource://" + m_context.getPackageName() + "/" + notifSound_Id));
	            }
	        }

            // Vibration depends only on the global setting, not on the per-alarm sound flag.
            if (NotificationSettings.isVibrationEnabled(m_context))
            {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
	        mBuilder.setDefaults(defaults);
	        
	        // The fixed id LocalNotificationManager.NOTIFICATION_ID makes each alarm replace the
	        // previous notification instead of stacking.
	        notificationMgr.notify(LocalNotificationManager.NOTIFICATION_ID, mBuilder.build());
    	}
    }
}
