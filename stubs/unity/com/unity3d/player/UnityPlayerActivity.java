/*
 * Stand-in for Unity's player activity: the engine cannot run here, so the game's activity is a plain Activity
 * and the game's C# side is played by stubs/run (or a test) calling MainActivity's public methods.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
