package com.TalveDex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.Base64Util;
import com.TalveDex.Util.DataBaseUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.Md5Util;
import com.TalveDex.Util.RecordEventUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Jobs 19-21: the TalveDex SDK started, fed events and messages, its records arriving at the log host. */
@RunWith(RobolectricTestRunner.class)
public class TalveDexTest {
	private StandInServer host;
	private Activity activity;
	private Thread.UncaughtExceptionHandler previous;

	@Before
	public void start() throws Exception {
		TalveDexCore.RemoveInstance(); // drops what an earlier test's app left behind
		host = StandInServer.start(80, new File("target/none"), new File("target/none"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void stop() { // the SDK stays up, as an app's would: later tests' FlurryManager calls need its table
		Thread.setDefaultUncaughtExceptionHandler(previous);
		host.stop();
	}

	/** The records the host received, each Base64 record decoded back to its |-joined fields. */
	static List<String[]> records(StandInServer host) {
		List<String[]> out = new ArrayList<>();
		for (String line : new ArrayList<>(host.requests())) {
			String data = URLDecoder.decode(line.substring(line.indexOf("data=") + 5), UTF_8);
			out.add(Base64Util.decodeBase64(data).split("\\|", -1));
		}
		return out;
	}

	static int count(StandInServer host, String head) {
		int n = 0;
		for (String[] r : records(host)) n += r[0].equals(head) ? 1 : 0;
		return n;
	}

	/** Idles the main looper (the event timer's messages run there) until a record with this head and fields arrives. */
	static String[] await(StandInServer host, String head, String... fields) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String[] r : records(host)) {
				if (r[0].equals(head) && Arrays.asList(r).containsAll(Arrays.asList(fields))) return r;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + head + Arrays.toString(fields) + " in " + host.requests());
	}

	@Test
	public void startUpEventsAndTimer() throws Exception {
		TalveDexCore.CreateInstance(activity, false);
		String[] login = await(host, "LD0000", "Android");
		assertEquals(Arrays.asList("icefire_local", "local", "1.0", "Android"), Arrays.asList(login).subList(1, 5));
		assertEquals(13, login.length);

		RecordEventUtil.recordEvent("EV_COUNT", true);
		RecordEventUtil.recordEvent("EV_COUNT", true);
		RecordEventUtil.recordEvent("EV_FLAG", false);
		RecordEventUtil.recordEvent("EV_FLAG", false);
		assertEquals(2, DataBaseUtil.selectEventByID("EV_COUNT"));
		assertEquals(-2, DataBaseUtil.selectEventByID("EV_FLAG"));
		RecordEventUtil.recordOneTimeUntilEnd("EV_ONCE", activity); // first start-up: sent once
		RecordEventUtil.recordOneTimeUntilEnd("EV_ONCE", activity);

		assertEquals("2", await(host, "EV_COUNT", "0001")[14]);
		assertEquals("1", await(host, "EV_FLAG", "0001")[14]);
		assertEquals(0, DataBaseUtil.selectEventByID("EV_COUNT")); // sent and deleted
		assertEquals(-1, DataBaseUtil.selectEventByID("EV_FLAG")); // sent once, kept as -1
		RecordEventUtil.recordEvent("EV_LATER", true);
		await(host, "EV_LATER", "0001"); // a later timer round
		assertEquals(1, count(host, "EV_FLAG"));
		assertEquals(1, count(host, "EV_ONCE"));

		// a manifest with no meta-data at all gives the fail text, as a missing key does
		ApplicationInfo app = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		Bundle metaData = app.metaData;
		app.metaData = null;
		try {
			assertEquals("Obtain Information Fail", GetInformation.getGetInformation().getMetaData("LEDAO_APP_KEY"));
		} finally {
			app.metaData = metaData;
		}
	}

	@Test
	public void messagesAndCrashReports() throws Exception {
		TalveDexCore.CreateInstance(activity, true);
		UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("LOG_EV", "hello log");
		assertEquals("hello log", await(host, "LOG_EV", "0004")[14]);

		ExceptionMessage.getExceptionMessage().sendExceptionMessage(new ArithmeticException("by zero"));
		String[] caught = await(host, "LD9999", "captureException");
		String trace = Base64Util.decodeBase64(caught[14]);
		assertTrue(trace.startsWith("java.lang.ArithmeticException: by zero"));
		assertEquals(Md5Util.GetMD5Code(trace), caught[15]);

		ExceptionMessage.getExceptionMessage().sendLuaCrashMessage("lua boom");
		assertEquals("lua boom", Base64Util.decodeBase64(await(host, "LD9999", "Android_Lua")[14]));

		Thread dying = new Thread(() -> { throw new IllegalStateException("uncaught boom"); });
		dying.start();
		dying.join(); // CrashDispose reports it
		assertTrue(Base64Util.decodeBase64(await(host, "LD9999", "Android", "catchException")[14]).contains("uncaught boom"));
	}
}
