/*
 * Builds a Robolectric activity, routes billing binds to the local MarketBillingService, starts
 * TwitterServer and runs UnityIntegration.Init. It then replays the calls file through reflection
 * and settles the looper and background threads after each call. UnityIntegrationTest reuses start
 * and settle.
 */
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
import java.util.concurrent.locks.LockSupport;

/**
 * Unity's part: -Dcalls=FILE has a line "Method|arg|..." for each call, made as AndroidJavaObject.Call does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * Live thread count before Init; settle waits until the count falls back to it.
	 */
	static int threads;

	static UnityIntegration start() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent matches the one BillingService binds with, so its bindService connects to
		// this MarketBillingService.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), new MarketBillingService(RuntimeEnvironment.getApplication()));
		TwitterServer.start();
		threads = Thread.activeCount();
		UnityIntegration unity = new UnityIntegration();
		unity.Init();
		return unity;
	}

	/** Runs the main looper until the threads that calls started have ended. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Polls every 10 ms, idling the looper so that work those threads post still runs; a
		// thread that never ends keeps this looping.
		while (Thread.activeCount() > threads) {
			LockSupport.parkNanos(10000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		UnityIntegration unity = start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// -1 keeps trailing empty fields, so "Facebook_Post|" gives one empty argument.
			String[] words = line.split("\\|", -1);
			for (Method method : UnityIntegration.class.getMethods())
				if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						// int and boolean parameters are parsed from the text, and all others get
						// the raw string; a non-numeric int argument throws NumberFormatException.
						args[i] = type == int.class ? Integer.valueOf(words[i + 1]) : type == boolean.class ? (Object) Boolean.valueOf(words[i + 1]) : words[i + 1];
					}
					System.out.println("> " + line);
					Object result = method.invoke(unity, args);
					if (method.getReturnType() != void.class)
						System.out.println("returned " + result);
					settle();
				}
		}
	}
}
