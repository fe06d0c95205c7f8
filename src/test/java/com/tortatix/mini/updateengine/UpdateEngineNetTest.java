/*
 * Tests the update screen against a StandInServer on port 8765, which the code under test
 * addresses as localhost:8765. It covers the version check and APK download, the server list
 * download that native is told about, NotifyStep's percent animation, and static helpers for
 * native such as MD5, unzip and the update URL. www() builds a served folder with
 * update/version.xml and optionally the APK, and screen() mounts external storage, launches the
 * game and builds the update screen. waitFor idles the main looper between polls so that UI
 * updates posted from worker threads are applied; stopServer also resets the static
 * cantChangeActivity.
 */
package com.tortatix.mini.updateengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameJNILib;
import com.melmemex.icefire.GameRun;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.LordRender;
import com.melmemex.icefire.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Jobs 2 (version check, APK update), 3 (server list) and 4 (helpers for native) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateEngineNetTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		// Some tests never start a server, so it can be null here.
		if (server != null) server.stop();
		UpdateEngineActivity.cantChangeActivity = false; // set by the newer-version path, static for the process
	}

	/**
	 * Writes the list text as given, so tests can also serve lists that are not XML; the APK is
	 * copied only when asked for.
	 */
	private File www(String versionList, boolean apk) throws Exception {
		File www = tmp.newFolder();
		new File(www, "update").mkdirs();
		Files.write(new File(www, "update/version.xml").toPath(), versionList.getBytes(StandardCharsets.UTF_8));
		if (apk) Files.copy(new File("stubs/server/www/update/icefire.apk").toPath(), new File(www, "update/icefire.apk").toPath());
		return www;
	}

	private UpdateEngineActivity screen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
		GameRun.launch();
		return Robolectric.buildActivity(UpdateEngineActivity.class).create().start().resume().get();
	}

	/**
	 * Tries up to 200 × 50 ms and returns the first value that is neither null nor FALSE. So a
	 * Boolean condition waits for true and an Intent waits for one to appear; after about 10 s it
	 * throws AssertionError.
	 */
	private static <T> T waitFor(Callable<T> what) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = what.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Takes intents off the application's started-activity queue until an ACTION_VIEW one appears,
	 * and returns null when the queue is empty; every intent it skips is consumed.
	 */
	private Intent nextInstall() {
		Intent i;
		while ((i = shadowOf(GameApp.getApp().getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
		}
		return null;
	}

	@Test
	public void newerVersionDialogDownloadsTheApkAndAsksToInstall() throws Exception {
		// Lists version 2, which is above the local version 1 checked in the next test.
		server = StandInServer.start(8765, www("<versions><version code=\"1\"/><version code=\"2\"/></versions>", true), tmp.newFolder());
		UpdateEngineActivity screen = screen();
		assertTrue(screen.checkVersion());
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts AppUpdateService; the test then runs that service itself.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(GameApp.getApp().getApplication()).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services, so the test builds it from the captured
		// intent, with startId 1.
		Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
		Intent install = waitFor(this::nextInstall);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("icefire_update.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/update/icefire.apk").toPath()), Files.readAllBytes(apk.toPath()));
		TextView percent = screen.findViewById(R.id.textViewPercent);
		TextView info = screen.findViewById(R.id.textViewInfo);
		waitFor(() -> "100%".equals(percent.getText().toString()));
		assertEquals(screen.getString(R.string.strinfo_download_finish_tip), info.getText().toString());
		assertTrue(server.requests().contains("GET /update/icefire.apk"));

		// the APK missing on the server: the screen says the download failed, nothing is installed
		server.stop();
		// The second server lists version 2 but has no APK. The earlier APK is deleted, so "not
		// exists" afterwards shows the failed download left no file behind.
		server = StandInServer.start(8765, www("<versions><version code=\"2\"/></versions>", false), tmp.newFolder());
		apk.delete();
		Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 2);
		waitFor(() -> screen.getString(R.string.strinfo_download_fail).equals(info.getText().toString()));
		assertNull(nextInstall());
		assertFalse(apk.exists());
	}

	@Test
	public void noNewerVersionOrNoServerMeansNoUpdateAndTheOldApkGoes() throws Exception {
		UpdateEngineActivity screen = screen();
		// Fails three ways: nothing listening, a body that is not a list, and a list with no
		// version above 1.
		assertFalse(AppUpdateManager.hasNewVersion(screen)); // nothing listens on 8765
		server = StandInServer.start(8765, www("not a list", false), tmp.newFolder());
		assertFalse(AppUpdateManager.hasNewVersion(screen));
		server.stop();
		server = StandInServer.start(8765, www("<versions><version code=\"1\"/></versions>", false), tmp.newFolder());
		assertFalse(AppUpdateManager.hasNewVersion(screen));
		// an APK left from an earlier update is deleted when no newer version is listed
		File old = new File(new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir), "icefire_update.apk");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), new byte[] {1});
		assertFalse(screen.checkVersion());
		assertFalse(old.exists());
		assertEquals(1, AppUpdateManager.LocalVersion(screen));
	}

	@Test
	public void serverListIsDownloadedAndReachesNativeOrFails() throws Exception {
		server = StandInServer.start(8765, new File("stubs/server/www"), tmp.newFolder());
		// The status is 0 while the list is pending; the test expects 1 after a successful
		// download and 2 after a failed one.
		LordRender.setmDownLoadURLStatus(0);
		UpdateEngineActivity screen = screen();
		// the GL probe as the host runs it: the renderer reads the extensions, the screen starts the update
		GameRun.rendererOf(GameRun.findGlView(screen.getWindow().getDecorView())).onSurfaceCreated(GameRun.gl(), null);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && LordRender.getmDownLoadURLStatus() == 0; i++) Thread.sleep(50);
		assertEquals(1, LordRender.getmDownLoadURLStatus());
		String out = UpdateEngineActivity.getAssetsOutDir();
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/serverlist/serverstatus.bin").toPath()),
				Files.readAllBytes(new File(out, "serverlist/serverstatus.bin").toPath()));
		// The downloaded .bin must match the downloaded .md5, and serverinfo.ini must record
		// serverstatusMd5 as "true".
		assertTrue(UpdateEngineActivity.CheckMD5(out + "/serverlist/serverstatus.bin", out + "/serverlist/serverstatus.md5"));
		assertEquals("true", Utils.loadConfig(out + "/artres/serverinfo.ini").get("serverstatusMd5"));
		assertTrue(server.requests().contains("GET /serverlist/serverstatus.md5"));
		long mark = GameRun.mark();
		// After the success, GetStatus is true, and loadStatus sends native the list URL and
		// OnDownloadURLSuc.
		assertTrue(UpdateEngineActivity.GetStatus());
		UpdateEngineActivity.loadStatus();
		String n = GameRun.nativeSince(mark);
		assertTrue(n, n.contains("game: SetDownLoadServerUrl http://localhost:8765/serverlist\n"));
		assertTrue(n, n.contains("game: OnDownloadURLSuc serverstatusMd5 0\n"));

		// a changed account fetches the list again; with no files on the server it fails
		server.stop();
		// An empty served folder, so the list request fails.
		server = StandInServer.start(8765, tmp.newFolder(), tmp.newFolder());
		LordRender.setmDownLoadURLStatus(0);
		JniProxy.changeAccount();
		for (int i = 0; i < 200 && LordRender.getmDownLoadURLStatus() == 0; i++) Thread.sleep(50);
		assertEquals(2, LordRender.getmDownLoadURLStatus());
		// The failed .bin is recorded as "false" in serverinfo.ini, and GetStatus turns false.
		assertEquals("false", Utils.loadConfig(out + "/artres/serverinfo.ini").get("serverstatusBin"));
		assertTrue(server.requests().contains("GET /serverlist/serverstatus.bin"));
		assertFalse(UpdateEngineActivity.GetStatus());
	}

	@Test
	public void notifyStepAnimatesThePercentUntilTheNextCallStopsIt() throws Exception {
		TextView percent = screen().findViewById(R.id.textViewPercent);
		// The percent moves from the first argument toward the second; each new call shows its
		// start value at once.
		UpdateEngineActivity.NotifyStep(0, 5, 1);
		waitFor(() -> "5%".equals(percent.getText().toString()));
		UpdateEngineActivity.NotifyStep(10, 90, 100);
		waitFor(() -> "10%".equals(percent.getText().toString()));
		UpdateEngineActivity.NotifyStep(50, 50, 0);
		// Waits long enough that an animation still running toward 90 would have changed the text;
		// it must stay at 50%.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", percent.getText().toString());
	}

	@Test
	public void helpersForNative() throws Exception {
		GameRun.launch();
		File f = tmp.newFile();
		Files.write(f.toPath(), "patch-8\n".getBytes(StandardCharsets.UTF_8)); // its sum starts with 0
		File md5 = tmp.newFile();
		Files.write(md5.toPath(), "0d9a10180354a11fd167e1329a5bc777\n".getBytes(StandardCharsets.UTF_8));
		// The expected hash keeps its leading zero, so GetFileMD5 must return all 32 hex digits.
		assertEquals("0d9a10180354a11fd167e1329a5bc777", UpdateEngineActivity.GetFileMD5(f.getPath()));
		// The .md5 file may end with a newline; a file holding just "0" must not match, and a
		// missing file gives an empty hash.
		assertTrue(UpdateEngineActivity.CheckMD5(f.getPath(), md5.getPath()));
		Files.write(md5.toPath(), "0".getBytes(StandardCharsets.UTF_8));
		assertFalse(UpdateEngineActivity.CheckMD5(f.getPath(), md5.getPath()));
		assertEquals("", UpdateEngineActivity.GetFileMD5(f.getPath() + "x"));

		File zip = tmp.newFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("d/a.txt"));
			z.write("A".getBytes(StandardCharsets.UTF_8));
		}
		File to = tmp.newFolder();
		// The entry's "d/" folder is created under the target.
		assertTrue(UpdateEngineActivity.unZipFileToTargetDir(zip.getPath(), to.getPath()));
		assertEquals("A", new String(Files.readAllBytes(new File(to, "d/a.txt").toPath()), StandardCharsets.UTF_8));
		// A zip path that does not exist gives false.
		assertFalse(UpdateEngineActivity.unZipFileToTargetDir(zip.getPath() + "x", to.getPath()));
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("../b.txt")); // an entry above the target folder is refused
			z.write("B".getBytes(StandardCharsets.UTF_8));
		}
		assertFalse(UpdateEngineActivity.unZipFileToTargetDir(zip.getPath(), to.getPath()));
		// Nothing is written next to the target folder either.
		assertFalse(new File(to.getParentFile(), "b.txt").exists());

		File artres = new File(UpdateEngineActivity.getAssetsOutDir(), "artres");
		artres.mkdirs();
		File select = new File(artres, "updateselect.json");
		select.delete();
		// Without updateselect.json the default update URL is used; with one, the first entry's
		// updateurl is returned unchanged, including non-ASCII characters.
		assertEquals("http://localhost:8765/update/", UpdateEngineActivity.getResourceSelectUrl());
		Files.write(select.toPath(), "[{\"updateurl\":\"http://localhost:8765/更新/\"}]".getBytes(StandardCharsets.UTF_8));
		assertEquals("http://localhost:8765/更新/", UpdateEngineActivity.getResourceSelectUrl());
		select.delete();
		// Without the updatetype file, needToSelectUpdateUrl is true; after
		// saveHaveSelectUpdateUrl it is false.
		new File(artres, "updatetype").delete();
		assertTrue(UpdateEngineActivity.needToSelectUpdateUrl());
		UpdateEngineActivity.saveHaveSelectUpdateUrl();
		assertFalse(UpdateEngineActivity.needToSelectUpdateUrl());

		// copyGameSo: no game library among the updated files copies nothing; one there goes to the private dir
		Method copyGameSo = UpdateEngineActivity.class.getDeclaredMethod("copyGameSo");
		copyGameSo.setAccessible(true);
		File copy = new File(UpdateEngineActivity.getAppPrivateDir() + "/lib/libicefire.so");
		// Remembers whether /data existed, so that only a tree created during this test is removed
		// in the finally block.
		boolean hadData = new File("/data").exists();
		// Snapshot of the process's mapped files, taken before loadLib runs.
		String maps = new String(Files.readAllBytes(new File("/proc/self/maps").toPath()));
		try {
			new File(artres, "lib/libicefire.so").delete();
			copyGameSo.invoke(null);
			// HasCopiedSo is set even when there is no library to copy.
			assertTrue(UpdateEngineActivity.HasCopiedSo);
			assertFalse(copy.exists());
			new File(artres, "lib").mkdirs();
			// Copies the real game library from java.library.path into the updated files.
			Files.copy(new File(System.getProperty("java.library.path"), "libicefire.so").toPath(), new File(artres, "lib/libicefire.so").toPath());
			copyGameSo.invoke(null);
			assertTrue(copy.isFile());
			// loadLib prefers the copy (checkable only while no test in this JVM has loaded the game library yet)
			GameJNILib.loadLib();
			if (!maps.contains("libicefire.so")) {
				// After loadLib, the process maps must list the copied library's path.
				assertTrue(new String(Files.readAllBytes(new File("/proc/self/maps").toPath())).contains(copy.getPath()));
			}
		} finally {
			copy.delete();
			new File(artres, "lib/libicefire.so").delete(); // else a later update screen in this JVM copies it
			if (!hadData) deleteTree(new File("/data"));
		}
	}

	/**
	 * Deletes children first, because File.delete does not remove a folder that is not empty;
	 * listFiles returns null for a plain file.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}
}
