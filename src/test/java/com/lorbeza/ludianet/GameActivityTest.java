/*
 * Drives GameActivity through Robolectric lifecycles and checks three things: the launch or
 * new-intent URL is handed out once, lifecycle calls reach the IActivityCallback only when one is
 * set, and simpleShare called off the main thread still opens a text chooser. withCallback
 * installs a java.lang.reflect.Proxy that appends each method name to calls, which the assertions
 * compare as a string.
 */
package com.lorbeza.ludianet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorbeza.ludianet.callback.IActivityCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each call, as the game's AndroidJavaProxy receives them. */
    private ActivityController<GameActivity> withCallback(ActivityController<GameActivity> controller)
    {
        controller.get().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // All interface methods are void, so null is a valid return for each.
                    return null;
                }));
        return controller;
    }

    private static Intent view(String url)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void launchUrlIsConsumedOnce()
    {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, view("dnd://a")).create().get();
        assertEquals("dnd://a", activity.consumeUrl());
        // Reading clears the URL, so a second call gets null.
        assertNull(activity.consumeUrl());
        assertNull(Robolectric.buildActivity(GameActivity.class).create().get().consumeUrl());
    }

    @Test
    public void newIntentReplacesIntentAndUrlAndReachesCallback()
    {
        ActivityController<GameActivity> controller = withCallback(Robolectric.buildActivity(GameActivity.class, view("dnd://a")).setup());
        Intent second = view("dnd://b");
        controller.newIntent(second);

        assertSame(second, controller.get().getIntent());
        // setup already ran create, start and resume before the callback was set, so only
        // onNewIntent is recorded.
        assertEquals("[onNewIntent]", calls.toString());
        assertEquals("dnd://b", controller.get().consumeUrl());
    }

    @Test
    public void lifecycleReachesCallbackOnlyWhenSet()
    {
        // Without a callback the same lifecycle must run without throwing and record nothing.
        Robolectric.buildActivity(GameActivity.class).create().start().resume().pause().stop();
        withCallback(Robolectric.buildActivity(GameActivity.class).create()).start().resume().pause().stop();
        assertEquals("[onStart, onResume, onPause, onStop]", calls.toString());
    }

    @Test
    public void simpleShareFromAnotherThreadStartsChooser() throws InterruptedException
    {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Thread caller = new Thread(() -> activity.simpleShare("Join me"));
        caller.start();
        caller.join();
        // Idling the main looper runs anything simpleShare posted there before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
