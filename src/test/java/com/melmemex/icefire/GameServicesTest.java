/*
 * Exercises game services that are started through static entry points (GameApp,
 * LocalNotificationManager, icefireHttpRequest) under Robolectric. Before each test, serve()
 * writes a few files into a temporary folder and starts a StandInServer on a free port; stop()
 * shuts it down after the test. Most tests call an entry point and then use open() to build the
 * screen that call asked the launching activity to start. GameRun.mark() records a point in the
 * native log, and awaitNative or nativeSince then check what reached native after that point.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Jobs 9, 10, 11 and 15: web page, photo, local notifications, HTTP for native. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	/**
	 * JUnit creates a new folder for each test and deletes it afterwards; it holds both the served
	 * folder and the upload folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	/**
	 * URL prefix ending in "/", so base + "page.html" addresses the files written in serve().
	 */
	private String base;

	@Before
	public void serve() throws Exception {
		File www = tmp.newFolder("www");
		Files.writeString(new File(www, "page.html").toPath(), "<html><body>news</body></html>");
		// The JSON carries a code and a text under key "1"; the HTTP test expects native to
		// receive them as "maintain 3 back at ten".
		Files.writeString(new File(www, "maintain.json").toPath(), "{\"code\":3,\"1\":\"back at ten\"}");
		// A body that is not JSON, used to check that such an answer never reaches native.
		Files.writeString(new File(www, "notjson.txt").toPath(), "maintenance");
		int port;
		// Binding port 0 lets the system choose a free port; the socket is closed at the end of
		// the try block so the server can bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The second folder is where the server stores uploads.
		server = StandInServer.start(port, www, tmp.newFolder("up"));
		base = "http://localhost:" + port + "/";
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Takes started-activity intents off the launching activity's queue and drops any for other
	 * classes. If the queue runs out first, i is null and the test fails with an exception.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent i;
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(c.getName()));
		// setup() takes the activity through create, start and resume, so its views can be looked
		// up right away.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void webPageShowsAndGetOnlyRequests() throws Exception {
		IceFireApp a = GameRun.launch().get();
		// Asks for the web screen; the launching activity is expected to start it, and open()
		// picks it up.
		GameApp.loadUrlWebview(base + "page.html");
		LedowebviewActivity w = open(a, LedowebviewActivity.class);
		WebView web = w.findViewById(R.id.ledowebView);
		assertEquals(base + "page.html", shadowOf(web).getLastLoadedUrl());
		// With no history in the WebView, Back and Forward do not navigate; they show the
		// firstpage and lastpage toasts instead.
		w.findViewById(R.id.ledowebviewBack).performClick();
		assertEquals(a.getString(R.string.firstpage), ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.ledowebviewForward).performClick();
		assertEquals(a.getString(R.string.lastpage), ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.ledowebviewReload).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true result means the client loads the link into this same WebView itself, which the
		// next check confirms through the last loaded URL.
		assertTrue(client.shouldOverrideUrlLoading(web, base + "next.html"));
		assertEquals(base + "next.html", shadowOf(web).getLastLoadedUrl());
		w.findViewById(R.id.ledowebviewfinish).performClick();
		assertTrue(w.isFinishing());

		// a device refuses network use on the main thread: the GET must come from another one
		List<Thread> requesters = new CopyOnWriteArrayList<>();
		// HttpURLConnection asks the default ProxySelector once per connection, so wrapping it
		// records which thread opens each connection. The wrapper still forwards to the saved
		// selector, so requests go out as usual; the finally block restores it for later tests.
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				requesters.add(Thread.currentThread());
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// The server must log exactly "GET /page.html?id=7", so the second argument must not
			// change the request line.
			GameApp.getHttpUrl(base + "page.html?id=7", "x=1");
			LedowebviewActivity g = open(a, LedowebviewActivity.class);
			// This screen only sends the request, so its WebView has loaded no URL.
			assertNull(shadowOf((WebView) g.findViewById(R.id.ledowebView)).getLastLoadedUrl());
			// Polls for up to 100 × 50 ms = 5 s, because the request is made on another thread.
			for (int i = 0; i < 100 && !server.requests().contains("GET /page.html?id=7"); i++) Thread.sleep(50);
			assertTrue(server.requests().toString(), server.requests().contains("GET /page.html?id=7"));
			// There must have been at least one proxy lookup, and none of them on the test thread.
			assertFalse(requesters.isEmpty() || requesters.contains(Thread.currentThread()));
		} finally {
			ProxySelector.setDefault(system);
		}
	}

	/** The device's media provider as far as the photo screens ask it: a scanned file's content Uri, an image's file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(arg).getName()));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "/sdcard/DCIM/" + u.getLastPathSegment() + ".jpg" });
			return c;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void photoTakenOrPickedIsCroppedForNative() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		IceFireApp a = GameRun.toGame().get();
		long m = GameRun.mark();
		GameApp.takePicture();
		CameraActivity cam = open(a, CameraActivity.class);
		ShadowActivity.IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result data is null, so the screen must take the photo from the EXTRA_OUTPUT Uri it
		// sent, not from the result intent.
		shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop must start from the captured file, compared here by its last path segment.
		assertEquals(photo.getLastPathSegment(), crop.intent.getData().getLastPathSegment());
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(cam).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// Native must get the path of the crop output Uri.
		GameRun.awaitNative(m, "game: OnTakePhotoFinish " + cropped.getPath());
		assertTrue(cam.isFinishing());

		// from the gallery: a content Uri is resolved through MediaStore; a cancelled crop sends nothing
		GameApp.takePhoto();
		CameraActivity pick = open(a, CameraActivity.class);
		ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri content = Uri.parse("content://media/external/images/media/7");
		shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(content));
		ShadowActivity.IntentForResult crop2 = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(new File("/sdcard/DCIM/7.jpg")), crop2.intent.getData());
		m = GameRun.mark();
		shadowOf(pick).receiveResult(crop2.intent, Activity.RESULT_CANCELED, null);
		assertTrue(pick.isFinishing());
		// Runs an empty task through the GL thread, so anything queued there before it has run
		// before the absence check.
		GameRun.onGlThread(GameApp.mView, () -> { });
		assertFalse(GameRun.nativeSince(m).contains("OnTakePhotoFinish"));

		// the picture folder cannot be made (it links below a plain file): the screen closes as on a cancel
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		// Moves the real folder aside and puts a symbolic link in its place that points below a
		// plain temporary file, where no folder can be created.
		File moved = new File(folder.getPath() + ".moved");
		// The rename must succeed, so the folder has to exist at this point.
		assertTrue(folder.renameTo(moved));
		Files.createSymbolicLink(folder.toPath(), new File(tmp.newFile(), "x").toPath());
		try {
			GameApp.takePicture();
			CameraActivity none = open(a, CameraActivity.class);
			assertTrue(none.isFinishing());
		} finally {
			// delete() on the link removes only the link; the saved folder is then moved back.
			folder.delete();
			moved.renameTo(folder);
		}
	}

	@Test
	public void localNotificationsScheduleCancelAndPost() throws Exception {
		IceFireApp a = GameRun.launch().get();
		// Start from no scheduled alarms, so the alarm list holds only what this test registers.
		LocalNotificationManager.InitTuiSong();
		LocalNotificationManager.removeAllAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// Taken before scheduling; the tolerances in the later checks absorb the time the calls
		// take.
		long now = System.currentTimeMillis();
		// Next year, so the March 15 date is always in the future.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		LocalNotificationManager.RegistTuiSong(year, 3, 15, 10, 30, 0, 0, "Boss at ten");
		// A date in the past; the key set checked below shows it gets no alarm.
		LocalNotificationManager.RegistTuiSong(2000, 1, 1, 0, 0, 0, 0, "past");
		// Ten minutes ahead inside an allowed window of 0..23 gives now + 600000 ms under index 5.
		// Index 6 has a window with start equal to end, and it schedules nothing.
		LocalNotificationManager.TuiAfterMinute(5, 10, 0, 23, "energy full");
		LocalNotificationManager.TuiAfterMinute(6, 10, 8, 8, "start not before end");
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MINUTE, -1);
		// A time of day one minute ago has already passed today, so the alarm goes to tomorrow:
		// now + 24 h − 1 min. The 61 s tolerance covers the seconds dropped by passing only hour
		// and minute.
		LocalNotificationManager.TuiAfterMinuteAt(7, 0, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE), "daily");

		Map<Integer, ShadowAlarmManager.ScheduledAlarm> byIndex = new HashMap<>();
		for (ShadowAlarmManager.ScheduledAlarm s : alarms.getScheduledAlarms()) {
			// Keys each alarm by the "index" extra of the intent saved in its PendingIntent, or −1
			// when the extra is missing.
			byIndex.put(shadowOf(s.operation).getSavedIntent().getIntExtra("index", -1), s);
		}
		// A TreeSet sorts the keys, so the string is stable: exactly 5, 7 and the dated alarm
		// under 1000.
		assertEquals("[5, 7, 1000]", new java.util.TreeSet<>(byIndex.keySet()).toString());
		Calendar boss = Calendar.getInstance();
		boss.set(year, Calendar.MARCH, 15, 10, 30, 0);
		// Calendar.set leaves the current seconds' milliseconds in place, hence the 1000 ms
		// tolerance.
		assertEquals(boss.getTimeInMillis(), byIndex.get(1000).getTriggerAtMs(), 1000);
		assertEquals(now + 10 * 60000, byIndex.get(5).getTriggerAtMs(), 5000);
		assertEquals(now + 24 * 3600000 - 60000, byIndex.get(7).getTriggerAtMs(), 61000);

		Intent fired = shadowOf(byIndex.get(1000).operation).getSavedIntent();
		// Delivers the saved intent straight to the receiver, as the alarm would; the notification
		// is posted under id 1000, the same as the alarm index.
		new LocalNotificationBroadcastReceiver().onReceive(a, fired);
		Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
		assertEquals(a.getString(R.string.bxzw_app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Boss at ten", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals(IceFireApp.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		LocalNotificationManager.removeAlarm(5);
		// Removing index 5 leaves 7 and 1000.
		assertEquals(2, alarms.getScheduledAlarms().size());
		LocalNotificationManager.removeAllAlarm();
		assertEquals(0, alarms.getScheduledAlarms().size());

		// after the window (22:xx local, window 8..12): the next day's 08:00 plus the 30 minutes
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// Finds the whole-hour offset that makes local time 22:xx. If UTC is 15:00, (22 − 15) % 24
		// = 7, so the zone is UTC+7. If UTC is 23:00, (−1 % 24 + 24) % 24 = 23, which is over 12
		// and becomes −1, so the zone is UTC−1.
		int offset = ((22 - Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "late"));
		try {
			Calendar next = Calendar.getInstance();
			// Outside the 8..12 window the delay is counted from the next window start, giving
			// tomorrow at 08:30.
			LocalNotificationManager.TuiAfterMinute(8, 30, 8, 12, "after the window");
			next.add(Calendar.DAY_OF_MONTH, 1);
			next.set(Calendar.HOUR_OF_DAY, 8);
			next.set(Calendar.MINUTE, 30);
			// Index 0 is this alarm, because removeAllAlarm emptied the list before. The 61 s
			// tolerance covers the seconds that next keeps.
			assertEquals(next.getTimeInMillis(), alarms.getScheduledAlarms().get(0).getTriggerAtMs(), 61000);
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void httpJsonReachesNativeNonJsonDoesNot() throws Exception {
		GameRun.toGame();
		// Besides the properties check, this switches to the account path before the HTTP calls.
		JniProxy.changeAccount();
		assertEquals("1", UpdateEngineActivity.getmProperties().getProperty("packageType"));
		long m = GameRun.mark();
		icefireHttpRequest.AsynGetHttpRequest("maintain", base + "notjson.txt");
		// Waits up to 250 × 20 ms for the non-JSON request to arrive, then idles and drains the GL
		// thread, so any native call caused by that answer would already be logged.
		for (int i = 0; i < 250 && !server.requests().contains("GET /notjson.txt"); i++) {
			GameRun.idle(20);
		}
		GameRun.idle(300);
		GameRun.onGlThread(GameApp.mView, () -> { });
		icefireHttpRequest.AsynGetHttpRequest("maintain", base + "maintain.json");
		GameRun.awaitNative(m, "game: OnHttpRequest maintain 3 back at ten");
		// Splitting on "OnHttpRequest" gives two pieces only when it occurs once, so the non-JSON
		// answer sent nothing to native.
		assertEquals(2, GameRun.nativeSince(m).split("OnHttpRequest").length);
	}
}
