package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which the Unity engine supplies in a real game. It lets
 * the tests and the example start the activity that Unity's C# code passes to PushUtil, and that
 * a tapped notification opens. Test and example classpath only; never packaged.
 */
public class UnityPlayerNativeActivity extends Activity {
}
