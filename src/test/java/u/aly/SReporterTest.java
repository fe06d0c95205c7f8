/*
 * Checks what u.aly.s hands to a bp reporter before and after an app key is present in the
 * manifest meta-data. The reporter is a dynamic proxy that records each call's first argument,
 * reducing ao values to their data field.
 */
package u.aly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: u.aly.s queues items and pending data and hands them, with app/device/network info, to a reporter. */
@RunWith(RobolectricTestRunner.class)
public class SReporterTest {

	@Test
	public void queueGoesToReporterOnlyWithAppKey() {
		Application app = RuntimeEnvironment.getApplication();
		List<Object> got = new ArrayList<>();
		// Every method call on the proxy records its first argument; an ao is reduced to its data
		// so the strings can be compared.
		bp reporter = (bp) Proxy.newProxyInstance(bp.class.getClassLoader(), new Class<?>[] { bp.class },
				(proxy, method, args) -> got.add(args[0] instanceof ao ? ((ao) args[0]).data : args[0]));
		s queue = new s(app);
		// Two callbacks and one ao are queued; the test expects b() to count all three.
		queue.a((r, key) -> r.a(new ao("level up@" + key)));
		queue.a(new ao("pending"));
		queue.a((r, key) -> r.a(new ao("quest done@" + key)));
		assertEquals(3, queue.b());

		queue.a(reporter); // no app key: nothing leaves, all stays queued
		assertEquals(0, got.size());
		assertEquals(3, queue.b());

		// Puts UMENG_APPKEY into the package's meta-data through Robolectric's package manager
		// shadow, so the next a(reporter) finds key1.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_APPKEY", "key1");
		queue.a(reporter);
		assertEquals(0, queue.b());
		// Expected order: the pending ao first, then each callback's item with the key appended,
		// e.g. "level up@" + "key1".
		assertEquals("[pending, level up@key1, quest done@key1]", got.subList(0, 3).toString());
		aq appInfo = (aq) got.get(3);
		// Fields of the fourth record joined by spaces: app key, version code 1 and sdk version
		// 5.6.1.
		assertEquals("key1 1 5.6.1", appInfo.appkey + " " + appInfo.versionCode + " " + appInfo.sdkVersion);
		assertEquals(Build.MODEL, ((at) got.get(4)).model);
		// The test expects c() to return the very object the reporter received.
		assertSame(appInfo, queue.c()); // built once
		// Eleven records in all; only the first five are checked by value.
		assertEquals(11, got.size());
	}
}
