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
 * Unity's part: mvn -q test -Dtest=UnityHost -Dcalls=FILE calls UnityIntegration's methods by name,
 * a line "Method|arg|arg..." each, as Unity's AndroidJavaObject.Call does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	static Set<Thread> threads;

	static UnityIntegration start() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), new MarketBillingService(RuntimeEnvironment.getApplication()));
		TwitterServer.start();
		threads = Thread.getAllStackTraces().keySet();
		UnityIntegration unity = new UnityIntegration();
		unity.Init();
		return unity;
	}

	/** Runs the main looper and waits for the threads that calls started. */
	static void settle() throws InterruptedException {
		boolean waited = true;
		while (waited) {
			shadowOf(Looper.getMainLooper()).idle();
			waited = false;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (!threads.contains(thread) && !thread.isDaemon() && thread.isAlive()) {
					thread.join(10000);
					waited = true;
				}
		}
	}

	@Test
	public void run() throws Exception {
		UnityIntegration unity = start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] words = line.split("\\|", -1);
			for (Method method : UnityIntegration.class.getMethods())
				if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						args[i] = type == int.class ? Integer.valueOf(words[i + 1]) : type == boolean.class ? (Object) Boolean.valueOf(words[i + 1]) : words[i + 1];
					}
					Object result = method.invoke(unity, args);
					System.out.println("> " + line + (method.getReturnType() == void.class ? "" : " returned " + result));
					settle();
				}
		}
	}
}
