package com.pritario.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.twitter.TwitterServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

/**
 * Unity's part, for a try without Unity: mvn -q test -Dtest=UnityHost -Dcalls=FILE. Each line of FILE
 * is "Method|arg|arg...", a call of UnityIntegration as Unity's AndroidJavaObject.Call makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	static Set<Thread> threads;

	/** Gives the plug-in an activity, Play's billing and Twitter's service, then creates it and calls Init(). */
	public static UnityIntegration start() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService(RuntimeEnvironment.getApplication()));
		TwitterServer.start();
		threads = Thread.getAllStackTraces().keySet();
		UnityIntegration unity = new UnityIntegration();
		unity.Init();
		return unity;
	}

	/** Runs the main looper and waits for the threads the calls started, until all is done. */
	public static void settle() throws InterruptedException {
		boolean waited;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			waited = false;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (!threads.contains(thread) && !thread.isDaemon() && thread.isAlive()) {
					thread.join(10000);
					waited = true;
				}
		} while (waited);
	}

	@Test
	public void run() throws Exception {
		UnityIntegration unity = start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] words = line.split("\\|", -1);
			for (Method method : UnityIntegration.class.getMethods()) {
				if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1)
					continue;
				Object[] args = new Object[words.length - 1];
				for (int i = 0; i < args.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					args[i] = type == int.class ? Integer.valueOf(words[i + 1]) : type == boolean.class ? (Object) Boolean.valueOf(words[i + 1]) : words[i + 1];
				}
				System.out.println("> " + line);
				Object result = method.invoke(unity, args);
				if (method.getReturnType() != void.class)
					System.out.println(words[0] + " returned " + result);
				settle();
			}
		}
	}
}
