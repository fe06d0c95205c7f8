/*
 * Drives the test screens under Robolectric against a local host on port 80. It moves from the
 * first screen to the main screen and gets a start-up login record. Another button produces a
 * second login record. The test then goes to a third screen whose button produces an exception
 * report. Records are matched by head and fields using TalveDexTest's decoding and polling
 * helpers.
 */
package com.TalveDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.TestProgram.FirstActivity;
import com.TalveDex.TestProgram.MainActivity;
import com.TalveDex.TestProgram.TestOneActivity;
import com.TalveDex.Util.Base64Util;
import com.melmemex.icefire.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 22: the test screens joined to the SDK: their buttons reach the log host. */
@RunWith(RobolectricTestRunner.class)
public class TestProgramTest {

	/**
	 * Clicks the view and checks that the next started activity has the expected class. It then
	 * builds that activity from the same intent, so the new screen sees any extras.
	 */
	static <T extends Activity> T press(Activity screen, int id, Class<T> next) {
		screen.findViewById(id).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	@Test
	public void buttonsReachTheLogHost() throws Exception {
		// Clears any SDK instance an earlier test left behind, so the first login record seen
		// comes from this test.
		TalveDexCore.RemoveInstance(); // drops what an earlier test's app left behind
		StandInServer host = StandInServer.start(80, new File("target/none"), new File("target/none"));
		try {
			MainActivity main = press(Robolectric.buildActivity(FirstActivity.class).setup().get(), R.string.updatetips,
					MainActivity.class);
			main.findViewById(R.string.copyfinishtip).performClick(); // CreateInstance without crash capture
			TalveDexTest.await(host, "LD0000", "Android");
			main.findViewById(R.string.exittip).performClick(); // login button: a second login record
			// Polls up to 50 times, 100 ms apart (about five seconds), because the record may
			// arrive after the click returns.
			for (int i = 0; i < 50 && TalveDexTest.count(host, "LD0000") < 2; i++) Thread.sleep(100);
			assertEquals(2, TalveDexTest.count(host, "LD0000"));
			TestOneActivity one = press(main, R.string.latestres, TestOneActivity.class);
			one.findViewById(R.string.update_url).performClick();
			String[] report = TalveDexTest.await(host, "LD9999", "captureException");
			assertTrue(Base64Util.decodeBase64(report[14]).startsWith("java.lang.ArithmeticException"));
		} finally {
			// Stops the host even when an assertion fails, so later tests can use port 80.
			host.stop();
		}
	}
}
