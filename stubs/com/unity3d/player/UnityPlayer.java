// Stand-in for the Unity engine (not rebuilt here): Unity sets currentActivity and receives
// UnitySendMessage. This one prints each message and keeps it for tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	public static Activity currentActivity;
	/** Every message sent, as "gameObject.method:message". */
	public static final List<String> messages = new CopyOnWriteArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + ":" + message;
		System.out.println("UnitySendMessage " + line);
		messages.add(line);
	}
}
