/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity, the engine's activity that
 * GameActivity extends. Unity is served by no registry: this is a plain Activity and nothing more.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
