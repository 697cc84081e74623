package com.zenreren.practice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.Server;

/**
 * Base of the job tests and the launcher: starts the stand-in server once per run and points the app at it
 * (the "practice.server" setting), and drives the app as its host would.
 */
public abstract class AppTest {
	public static Server server;

	static {
		if (System.getProperty("practice.server") == null) {
			try {
				server = Server.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("practice.server", "http://localhost:" + server.port());
		}
	}

	/** Runs the main looper (and the server's and HTTP threads' replies) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper's clock run on, as the user waits. */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that the app asked to start last, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
