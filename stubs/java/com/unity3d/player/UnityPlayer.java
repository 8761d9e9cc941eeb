package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's engine class (Unity is not rebuilt here). It keeps the activity that Unity
 * would keep, and in place of delivering a message to the game's C# it logs the message and keeps
 * it, so that the example and the tests can read what the game would receive.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	/** Every message the game received, oldest first, as "object.method(message)". */
	public static final List<String> received = new ArrayList<String>();

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		String line = objectName + "." + methodName + "(" + message + ")";
		synchronized (received) {
			received.add(line);
		}
		Log.i("Unity", "UnitySendMessage " + line);
		System.out.println("Unity received: " + line);
	}
}
