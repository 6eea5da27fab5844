package com.lanriren.android.band;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.IOException;

/**
 * Shared by the tests: the API stand-in on the port that the app's setting names, and a wait
 * that runs the main looper while OkHttp's threads answer.
 */
public class TestSupport {
	public static final int PORT = 18080;

	public static ApiServer startServer() throws IOException {
		return ApiServer.start(PORT);
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
