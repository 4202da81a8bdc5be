/*
 * Declares five no-argument void hooks; GameActivityTest shows onStart through onStop arrive only
 * after a callback is set.
 */
package com.lorbeza.ludianet.callback;

/**
 * Lifecycle calls that GameActivity passes on to the game. The game hands in its implementation
 * through Unity's AndroidJavaProxy.
 */
public interface IActivityCallback
{
    void onNewIntent();

    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
