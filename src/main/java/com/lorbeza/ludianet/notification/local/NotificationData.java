/*
 * Plain holder passed from scheduling to AlarmScheduler and NotificationBackupManager; its fields
 * map one-to-one onto AlarmReceiver extras and backup keys, except the id, which the backup keeps
 * only in its keys.
 */
package com.lorbeza.ludianet.notification.local;

/**
 * One local notification. Times are in milliseconds; a repeat interval of 0 means a one-shot.
 */
public class NotificationData
{
    private String m_ticker;
    private String m_title;
    private String m_subTitle;
    private long m_repeatInterval;
    private long m_fireTime;
    private int m_alarmId;
    private boolean m_soundEnabled;
    private String m_soundfileName;

    public final String getTicker() { return m_ticker; }
    public final void setTicker(String ticker) { m_ticker = ticker; }

    public final String getTitle() { return m_title; }
    public final void setTitle(String title) { m_title = title; }

    public final String getSubTitle() { return m_subTitle; }
    public final void setSubTitle(String subTitle) { m_subTitle = subTitle; }

    public final long getRepeatInterval() { return m_repeatInterval; }
    public final void setRepeatInterval(long repeatInterval) { m_repeatInterval = repeatInterval; }

    public final long getFireTime() { return m_fireTime; }
    public final void setFireTime(long fireTime) { m_fireTime = fireTime; }

    public final int getAlarmId() { return m_alarmId; }
    public final void setAlarmId(int alarmId) { m_alarmId = alarmId; }

    public final boolean isSoundEnabled() { return m_soundEnabled; }
    public final void setSoundEnabled(boolean soundEnabled) { m_soundEnabled = soundEnabled; }

    public final String getSoundfileName() { return m_soundfileName; }
    public final void setSoundfileName(String soundfileName) { m_soundfileName = soundfileName; }

    /**
     * Negative intervals count as one-shots too.
     */
    public final boolean isRepeating()
    {
        return m_repeatInterval > 0;
    }

    /**
     * Advances by exactly one interval, e.g. fire time 1000 with interval 60000 becomes 61000; a
     * one-shot keeps its time because its interval is 0. It adds to the stored fire time, not to
     * the current time, so the sequence keeps the first fire time's spacing.
     */
    public final void updateFireTimeToNextRepeat()
    {
        m_fireTime += m_repeatInterval;
    }
}
