package com.melmemex.icefire;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test support: the host's part of a run (what a device does and Robolectric does not) and reading
 * what reached the native stand-ins (the lines they append to the file $NATIVE_LOG).
 */
public class GameRun {
	public static final int WIDTH = 1280, HEIGHT = 720;

	/** A GL context's answers where the code reads them (glGetString); other calls do nothing. */
	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(p, m, a) -> m.getName().equals("glGetString") ? "GL_OES_compressed_ETC1_RGB8_texture GL_OES_depth24"
						: m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
	}

	/** Media a device would decode: the asset registered with the player host. */
	public static void registerMedia(String asset, int durationMs) throws Exception {
		try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		}
	}

	/** IceFireApp launched anew (the process-wide flags back at their start values). */
	public static ActivityController<IceFireApp> launch() {
		GameApp.m_isStart = true;
		GameApp.s_GameJniInited = false;
		UpdateEngineActivity.HasCopiedSo = false;
		UpdateEngineActivity.cantChangeActivity = false;
		return Robolectric.buildActivity(IceFireApp.class).setup();
	}

	public static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity a started for result (class c), waiting up to 10 s while the UI thread runs. */
	public static ShadowActivity.IntentForResult awaitStarted(Activity a, Class<?> c) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			if (r != null && r.intent.getComponent().getClassName().equals(c.getName())) {
				return r;
			}
			idle(20);
		}
		fail("not started: " + c.getName());
		return null;
	}

	/** Runs r on the view's GL thread and waits for it (and for everything queued before it). */
	public static void onGlThread(GLSurfaceView v, Runnable r) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		v.queueEvent(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		assertTrue("GL thread did not run", done.await(10, TimeUnit.SECONDS));
	}

	/** The first view of type t in v's tree. */
	public static <T extends View> T find(View v, Class<T> t) {
		if (t.isInstance(v)) {
			return t.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), t);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static GLSurfaceView findGlView(View v) {
		return find(v, GLSurfaceView.class);
	}

	public static GLSurfaceView.Renderer rendererOf(GLSurfaceView v) throws Exception {
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		return (GLSurfaceView.Renderer) f.get(v);
	}

	/**
	 * The update screen the app started, run to its end as a device would: its GL probe surface is
	 * created, time passes; returns it finished.
	 */
	public static UpdateEngineActivity runUpdateScreen(ActivityController<IceFireApp> app,
			ShadowActivity.IntentForResult started, Consumer<UpdateEngineActivity> eachStep) throws Exception {
		app.pause().stop();
		UpdateEngineActivity u = Robolectric.buildActivity(UpdateEngineActivity.class, started.intent).setup().get();
		GLSurfaceView probe = find(u.getWindow().getDecorView(), GLSurfaceView.class);
		GLSurfaceView.Renderer r = rendererOf(probe);
		onGlThread(probe, () -> r.onSurfaceCreated(gl(), null));
		for (int i = 0; i < 1500 && !u.isFinishing(); i++) {
			idle(20);
			if (eachStep != null) {
				eachStep.accept(u);
			}
		}
		assertTrue("update screen did not end", u.isFinishing());
		return u;
	}

	/** Back on the app with the update screen's result. */
	public static void toGameScreen(ActivityController<IceFireApp> app, ShadowActivity.IntentForResult started,
			UpdateEngineActivity u) throws Exception {
		app.restart();
		shadowOf(app.get()).receiveResult(started.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		app.resume();
	}

	/** The surface callbacks and frames Robolectric never makes, on the GL thread. */
	public static void firstFrames(int frames) throws Exception {
		LordRender r = GameApp.mView.mlordrender;
		onGlThread(GameApp.mView, () -> {
			r.onSurfaceCreated(gl(), null);
			r.onSurfaceChanged(gl(), WIDTH, HEIGHT);
			for (int i = 0; i < frames; i++) {
				r.onDrawFrame(gl());
			}
		});
		idle(10);
	}

	/** Launch, update screen and game screen in one go; returns the launched app. */
	public static ActivityController<IceFireApp> toGame() throws Exception {
		ActivityController<IceFireApp> app = launch();
		ShadowActivity.IntentForResult started = awaitStarted(app.get(), UpdateEngineActivity.class);
		toGameScreen(app, started, runUpdateScreen(app, started, null));
		firstFrames(2);
		return app;
	}

	private static File nativeLog() {
		String p = System.getenv("NATIVE_LOG");
		if (p == null) {
			fail("NATIVE_LOG is not set: the native stand-ins' lines cannot be read");
		}
		return new File(p);
	}

	/** Where the native log ends now: later lines are what comes after. */
	public static long mark() {
		return nativeLog().length();
	}

	public static String nativeSince(long mark) {
		try (RandomAccessFile f = new RandomAccessFile(nativeLog(), "r")) {
			if (f.length() <= mark) {
				return "";
			}
			byte[] b = new byte[(int) (f.length() - mark)];
			f.seek(mark);
			f.readFully(b);
			return new String(b, "UTF-8");
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/** Waits until each line (in this order) has reached the native stand-ins since mark. */
	public static void awaitNative(long mark, String... lines) throws InterruptedException {
		String log = "";
		for (int i = 0; i < 250; i++) {
			log = nativeSince(mark);
			int at = 0;
			boolean all = true;
			for (String l : lines) {
				int k = ("\n" + log).indexOf("\n" + l + "\n", at);
				if (k < 0) {
					all = false;
					break;
				}
				at = k + l.length() + 1;
			}
			if (all) {
				return;
			}
			idle(20);
		}
		fail("native did not get " + String.join(" | ", lines) + "\ngot:\n" + log);
	}
}
