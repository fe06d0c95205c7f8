package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Util.DataBaseUtil;
import com.tortatix.mini.updateengine.UpdateEngineActivity;
import com.tortatix.mini.updateengine.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: FlurryManager's events reach the Umeng stand-in, RecordEventUtil and flurryEventFile.log. */
@RunWith(RobolectricTestRunner.class)
public class FlurryManagerTest {

	/** Writes the umengsetting switch (GameApp writes "yes" at the end of onCreate) and runs init as GameApp does. */
	static Application init(String umengWrite) {
		TalveDexCore.RemoveInstance(); // drops what an earlier test's app left behind
		Application app = Robolectric.buildActivity(IceFireApp.class).get().getApplication(); // GameApp.getApp(), not started
		Properties setting = new Properties();
		setting.put("umeng_write", umengWrite);
		new File(UpdateEngineActivity.getAssetsOutDir()).mkdirs();
		Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/umengsetting", setting);
		FlurryManager.init(app);
		MobclickAgent.received.clear();
		return app;
	}

	@Test
	public void eventsReachUmengTalveDexAndLogFile() throws Exception {
		Application app = init("no");
		FlurryManager.LogEvent("E_ONE");
		FlurryManager.LogEvent("E_ONE", true);
		FlurryManager.LogEvent("E_PARAMS", Collections.singletonMap("k", "v"));
		FlurryManager.LogEventOnce("E_ONCE");
		FlurryManager.LogEvent(""); // an empty name is sent, but not written to the file
		FlurryManager.LogError("E_LUA", "[LUA ERROR]bad call", true);
		FlurryManager.LogError("E_LUA", "[LUA ERROR]bad call", true); // the same error again: dropped
		FlurryManager.LogEventException("broken", new IllegalStateException());
		List<String> got = new ArrayList<>(MobclickAgent.received);
		assertEquals("[E_ONE, E_ONE, E_PARAMS {k=v}, E_ONCE, , E_LUA {[LUA_ERROR]=[LUA ERROR]bad call}]",
				got.subList(0, 6).toString());
		assertTrue(got.get(6), got.get(6).startsWith("JAVA_EXCEPTION {classname=" + getClass().getName()
				+ ", description=broken, file=FlurryManagerTest.java, line="));
		assertEquals(7, got.size());

		assertEquals(2, DataBaseUtil.selectEventByID("E_ONE"));
		assertEquals(-2, DataBaseUtil.selectEventByID("E_ONCE"));
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(new File(UpdateEngineActivity.getAssetsOutDir(), "flurryEventFile.log").toPath())) {
			if (line.matches("\\d+\t\\d+\tE_.*")) lines.add(line.replaceAll("\\d+\t\\d+\t", ""));
		}
		assertEquals("[E_ONE, E_ONCE]", lines.toString());
		assertTrue(new JSONObject(FlurryManager.getDeviceInfo(app)).has("device_id"));

		init("yes"); // the switch turns Umeng off; RecordEventUtil still counts
		FlurryManager.LogEvent("E_OFF");
		assertEquals(0, MobclickAgent.received.size());
		assertEquals(1, DataBaseUtil.selectEventByID("E_OFF"));
	}
}
