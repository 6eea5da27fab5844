/*
 * Drives the About screens against ApiServer and calls the crash handler directly. The update test
 * publishes a newer and then an equal version, following the click to UpdateAppActivity and on to
 * an install intent for the downloaded file. The feedback test submits empty and then real text.
 * The crash test checks that the handler appends to an existing log.
 */
package com.lanriren.android.band.ui.activity;

import static com.lanriren.android.band.TestSupport.await;
import static com.lanriren.android.band.ui.activity.MainScreenTest.nextStarted;
import static com.lanriren.android.band.ui.activity.MainScreenTest.signUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.utils.CrashHandler;
import com.lanriren.android.band.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import apiserver.ApiServer;

/** About: update check, feedback; crash log (jobs 14, 16). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * Started by the tests that need it and stopped after each one; null in the crash-log test.
	 */
	ApiServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void updateCheckDownloadsNewerVersionElseSaysUpToDate() throws Exception {
		server = TestSupport.startServer();
		signUp(server, "13700000001");
		byte[] apk = "new band app".getBytes("UTF-8");
		// A version higher than the app's, so the click must start a download.
		server.setLatestVersion(2, "2.0", apk); // 清单里是 1
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.rel_update_app).performClick();
		Intent download = nextStarted(about);
		assertEquals(UpdateAppActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/app.apk", download.getStringExtra("downUrl"));

		UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, download).setup().get();
		// Setting up the screen is enough to fetch the file; the next intent asks to open it as a
		// package.
		Intent install = nextStarted(update);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must hold exactly the published bytes and sit under FileUtil's directory.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(install.getData().getPath().startsWith(FileUtil.getMcrmParentDir()));

		server.setLatestVersion(1, "1.0", apk);
		about.findViewById(R.id.rel_update_app).performClick();
		String upToDate = about.getString(R.string.update_ver);
		// The up-to-date reply comes back on OkHttp's thread, so the toast is awaited.
		await(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackReachesServerAndEmptyTextIsRefused() throws Exception {
		server = TestSupport.startServer();
		signUp(server, "13700000002");
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		option.findViewById(R.id.btn_option_submit).performClick();
		// Empty text is refused before any request: the toast shows at once and the server holds
		// no feedback.
		assertEquals(option.getString(R.string.option_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());

		((EditText) option.findViewById(R.id.et_option)).setText("The band is great");
		option.findViewById(R.id.btn_option_submit).performClick();
		await(option::isFinishing);
		assertEquals("The band is great", server.feedbacks().get(0));
		assertEquals(option.getString(R.string.option_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uncaughtExceptionIsAppendedToCrashLog() throws Exception {
		File log = new File(FileUtil.getMcrmParentDir() + "log", "crash.log");
		// Seeds the log with an earlier line so that appending can be told apart from overwriting.
		log.getParentFile().mkdirs();
		FileWriter old = new FileWriter(log);
		old.write("earlier crash\n");
		old.close();
		// 处理函数会再开一个弹提示的线程：在守护线程里调用，并且不让那个线程的异常再进处理函数
		final IllegalStateException boom = new IllegalStateException("band test crash");
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		try {
			Thread crash = new Thread(() -> CrashHandler.getSingleInstance().uncaughtException(Thread.currentThread(), boom));
			// A daemon thread joined for at most 10 s, so a handler that never returns cannot hang
			// the run.
			crash.setDaemon(true);
			crash.start();
			crash.join(10000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.startsWith("earlier crash\n"));
		assertTrue(text.contains("band test crash"));
		// The exception was created in this test method, so its stack trace and the log must name
		// it.
		assertTrue(text.contains("method:uncaughtExceptionIsAppendedToCrashLog"));
	}
}
