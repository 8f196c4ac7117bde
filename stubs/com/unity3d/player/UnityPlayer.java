// Stand-in for the Unity engine: prints and keeps each message sent to Unity.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	/**
	 * Null until set elsewhere; Unity's player sets it itself.
	 */
	public static Activity currentActivity;
	public static final List<String> messages = new CopyOnWriteArrayList<>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + ":" + message);
		messages.add(gameObject + "." + method + ":" + message);
	}
}
