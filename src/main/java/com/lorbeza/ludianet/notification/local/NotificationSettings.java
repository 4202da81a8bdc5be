/*
 * Stores three boolean toggles (notifications, sound, vibration) in a private SharedPreferences
 * file. Each option's int constant, turned into a string, is used as its key. The setters write
 * synchronously, and the getters read fresh values on every call.
 */
package com.lorbeza.ludianet.notification.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * NotificationSettings class provides an abstraction from SharedPreferences
 */
public class NotificationSettings
{
    /*
     * Constants
     */
    private static final String SETTINGS_FILE = "NOTIF_SETTINGS";
    /**
     * These numbers are the stored keys "0", "1" and "2", so changing them would orphan values
     * already saved.
     */
    private static final int OPTION_NOTIF_ENABLED = 0;
    private static final int OPTION_SOUND_ENABLED = 1;
    private static final int OPTION_VIBRATION_ENABLED = 2;

    public static final void setNotificationEnabled(final Context ctx, final boolean enabled)
    {
        setOption(ctx, OPTION_NOTIF_ENABLED, enabled);
    }

    public static final void setSoundEnabled(final Context ctx, final boolean enabled)
    {
        setOption(ctx, OPTION_SOUND_ENABLED, enabled);
    }

    public static final void setVibrationEnabled(final Context ctx, final boolean enabled)
    {
        setOption(ctx, OPTION_VIBRATION_ENABLED, enabled);
    }

    /*
     * Read the current option values; every option is enabled unless set otherwise.
     */

    public static final boolean isNotificationEnabled(Context ctx)
    {
        return getOption(ctx, OPTION_NOTIF_ENABLED);
    }

    public static final boolean isSoundEnabled(Context ctx)
    {
        return getOption(ctx, OPTION_SOUND_ENABLED);
    }

    public static final boolean isVibrationEnabled(Context ctx)
    {
        return getOption(ctx, OPTION_VIBRATION_ENABLED);
    }

    private static final void setOption(Context ctx, int option, boolean value)
    {
        SharedPreferences.Editor settingsEditor = getSharedPreferences(ctx).edit();
        settingsEditor.putBoolean(Integer.toString(option), value);
        // commit writes synchronously, so a read made right after this call, such as one in
        // AlarmReceiver, sees the new value.
        settingsEditor.commit();
    }

    private static final boolean getOption(Context ctx, int option)
    {
        return getSharedPreferences(ctx).getBoolean(Integer.toString(option), true);
    }

    private static final SharedPreferences getSharedPreferences(Context ctx)
    {
        return ctx.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }
}
