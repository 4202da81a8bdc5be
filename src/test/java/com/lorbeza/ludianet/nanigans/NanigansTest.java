/*
 * Calls the two Nanigans entry points and reads back from ShadowLog the lines NanigansEventManager
 * logged, checking the arguments and the call order the plug-in used.
 */
package com.lorbeza.ludianet.nanigans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The tracker stand-in sends nothing; its log shows what the plug-in handed it. */
@RunWith(RobolectricTestRunner.class)
public class NanigansTest
{
    private static String trackerLog(int index)
    {
        // Entries for the tag come in logging order, so the index is the call's position.
        return ShadowLog.getLogsForTag("NanigansEventManager").get(index).msg;
    }

    @Test
    public void setAppIdCreatesTrackerForApp()
    {
        Nanigans.setAppId(RuntimeEnvironment.getApplication(), 1234);
        assertEquals("onActivityCreate: appId=1234 package=com.lorbeza.dnd", trackerLog(0));
    }

    @Test
    public void trackLoginSetsUserBeforeLaunchEvent()
    {
        Nanigans.trackLogin("login", "store-77");
        assertEquals("setUserId: userId=store-77", trackerLog(0));
        // Only the start is compared because the appId after it comes from NanigansEventManager's
        // shared instance, which this test does not set.
        assertTrue(trackerLog(1).startsWith("trackAppLaunch: event=login userId=store-77 "));
    }
}
