/*
 * Exercises CrashHandler and NativeCrashManager. An uncaught exception must be reported to
 * MobclickAgent and also passed on to the handler installed before init. A dump file in the
 * crashes directory must be zipped with deviceinfo.txt and posted. The update log must be written
 * and posted. Upload tests start StandInServer on port 8765, which saves into the temporary
 * folder; awaitUpload polls its request list and then reads the one saved file. stop() shuts the
 * server down after each test.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 17: the crash handler, the dump and update-log uploads (stand-in server at crash_log_url/update_log_url). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
	/**
	 * The folder is new for each test, so listFiles()[0] in awaitUpload can only be this test's
	 * upload.
	 */
	@Rule
	public final TemporaryFolder uploads = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stop() {
		// server stays null in tests that never start one.
		if (server != null) server.stop();
	}

	private byte[] awaitUpload(String path) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 s. The assertion then requires exactly one
		// request, the POST to path, with nothing else before or after it.
		for (int i = 0; i < 100 && !server.requests().contains("POST " + path); i++) Thread.sleep(100);
		assertEquals("[POST " + path + "]", server.requests().toString());
		return Files.readAllBytes(uploads.getRoot().listFiles()[0].toPath());
	}

	@Test
	public void uncaughtExceptionReachesFlurryAndPreviousHandler() {
		FlurryManagerTest.init("no");
		List<Throwable> seen = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// This handler is installed before init, and the test expects the crash to land in seen
		// after going through whatever init installed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
		try {
			CrashHandler.getInstance().init();
			IllegalStateException crash = new IllegalStateException("no cause");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, seen.get(0));
			assertTrue(MobclickAgent.received.toString(), MobclickAgent.received.get(0)
					.startsWith("JAVA_EXCEPTION {classname=" + getClass().getName() + ", description=EVENT_UNCAUGHT_EXCEPTION_HAPPEN"));
		} finally {
			// The default handler is JVM-wide, so it is restored for later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void dumpsZippedAndPosted() throws Exception {
		Application app = FlurryManagerTest.init("no");
		server = StandInServer.start(8765, uploads.getRoot(), uploads.getRoot());
		// No dump exists yet. Because awaitUpload later demands exactly one request, this call
		// must have sent nothing.
		NativeCrashManager.UpLoadSDCrash(); // no dump files: nothing is sent
		File dump = new File(NativeCrashManager.getCrashesDir(), "game1.dmp");
		Files.write(dump.toPath(), "MDMP".getBytes());
		NativeCrashManager.UpLoadSDCrash();
		// ISO_8859_1 maps each byte to one char and back. That lets the body be cut at the zip
		// local-header signature and turned back into the exact zip bytes.
		String body = new String(awaitUpload("/crash/upload"), StandardCharsets.ISO_8859_1);
		TreeSet<String> names = new TreeSet<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
				body.substring(body.indexOf("PK\3\4")).getBytes(StandardCharsets.ISO_8859_1)))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) names.add(e.getName());
		}
		assertEquals("[deviceinfo.txt, game1.dmp]", names.toString());
		// The dump is deleted once it has been sent.
		assertTrue(!dump.exists());
	}

	@Test
	public void updateLogWrittenAndPosted() throws Exception {
		Application app = FlurryManagerTest.init("no");
		server = StandInServer.start(8765, uploads.getRoot(), uploads.getRoot());
		File log = new File(UpdateEngineActivity.getAssetsOutDir(), app.getPackageName() + "_update.log");
		// This line is written before createUpdateLogFile, so the assertion below shows it does
		// not survive into the new log.
		NativeCrashManager.SDXLLog("old run");
		NativeCrashManager.createUpdateLogFile(); // starts an empty log
		NativeCrashManager.SDXLLog("step one");
		assertEquals("step one\n", new String(Files.readAllBytes(log.toPath())));
		NativeCrashManager.uploadUpdateErrorLog(log.getPath());
		String body = new String(awaitUpload("/updatelog/upload"), StandardCharsets.UTF_8);
		// The uploaded part is named package_1.update.log, not the package_update.log name the
		// file has on disk.
		assertTrue(body, body.contains("filename=\"" + app.getPackageName() + "_1.update.log\"") && body.contains("step one"));
		// The host of the URL is resolved: localhost gives 127.0.0.1.
		assertEquals("127.0.0.1", NativeCrashManager.GetIPAddress("http://localhost/crash/upload"));
	}
}
