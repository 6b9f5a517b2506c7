/*
 * Stand-in for Unity's player, which the Unity engine provides when the plug-in runs inside a Unity
 * app. Only the members that the plug-in calls are here: Unity's current activity, and
 * UnitySendMessage, which logs each message under the tag "UnityPlayer" so that a run shows what
 * Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
