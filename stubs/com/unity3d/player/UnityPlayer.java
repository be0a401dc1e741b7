// Stand-in for the Unity engine's UnityPlayer, which the game's host provides: it holds the
// game's activity and logs each message sent to a GameObject, where the game would receive it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
	}
}
