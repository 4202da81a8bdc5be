/*
 * Stand-in for the Nanigans ad-tracking SDK's NanigansEventManager, which no registry serves. It
 * holds only the members that com.lorbeza.ludianet.nanigans.Nanigans calls, sends nothing, and
 * logs each call with what it was given, so a run shows what the plug-in sent.
 */
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

public class NanigansEventManager
{
    private static final String TAG = "NanigansEventManager";
    private static final NanigansEventManager INSTANCE = new NanigansEventManager();

    private int m_appId;
    private String m_userId;

    public static NanigansEventManager getInstance()
    {
        return INSTANCE;
    }

    public void onActivityCreate(Context context, int appId)
    {
        m_appId = appId;
        Log.i(TAG, "onActivityCreate: appId=" + appId + " package=" + context.getPackageName());
    }

    public void setUserId(String userId)
    {
        m_userId = userId;
        Log.i(TAG, "setUserId: userId=" + userId);
    }

    public void trackAppLaunch(String eventName)
    {
        Log.i(TAG, "trackAppLaunch: event=" + eventName + " userId=" + m_userId + " appId=" + m_appId);
    }
}
