/*
 * Routes game analytics through static methods. init stores the context, starts the UMGameAgent
 * SDK and a TalveDexCore instance, and reads an umengsetting properties file that can turn SDK
 * reporting off. Each event method first records the event through RecordEventUtil, then, if
 * reporting is enabled, sends it with MobclickAgent and, in most variants, appends a
 * first-occurrence line to flurryEventFile.log. The dedupe set and timing fields for that file are
 * static and shared by all callers. Nothing is recorded until init has run, because every path
 * checks m_context.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Util.RecordEventUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class FlurryManager
{
	private static String TAG = "FlurryAgent";
	private static String flurryid = null;
	public static Context m_context = null;
	/**
	 * Only init changes this. A umeng_write value of "yes" clears it, any other value sets it, and
	 * a missing file or key leaves it as it is.
	 */
	private static boolean FLURRY_ENABLE = true;
	private static boolean isFirstInstall = false;

	private static ArrayList<String> onceArray = new ArrayList<String>();
	/**
	 * Holds the dedupe keys of Lua errors that LogError has already sent. It only grows, so each
	 * distinct key is reported at most once per process.
	 */
	static Vector<String> vRepeat = new Vector<String>();

	public static void init(Context context)
	{
		m_context = context;
		UMGameAgent.init(context);
		// Sets the session continuation window to 60 * 1000 * 5 = 300000 ms, which is five
		// minutes.
		UMGameAgent.setSessionContinueMillis(60l * 1000l * 5);

		TalveDexCore.CreateInstance(context, false);

		Properties cfgprop= com.tortatix.mini.updateengine.Utils.loadConfig(UpdateEngineActivity.getAssetsOutDir() + "/umengsetting");
		@SuppressWarnings("unused")
		String ledo_write = null;
		if (cfgprop != null) {

			ledo_write = (String) cfgprop.get("umeng_write");

			if (ledo_write != null) {
				if (ledo_write.equals("yes"))
					FLURRY_ENABLE = false;
				else {
					FLURRY_ENABLE = true;
				}
			}

		}

	}

	/**
	 * Sets isFirstInstall when there is no artres entry in the assets output directory. Nothing
	 * here resets it to false.
	 */
	public static void checkFirstInstall() {
		String path = UpdateEngineActivity.getAssetsOutDir() + "/" + "artres";

		File f = new File(path);
		if (!f.exists()) {
			isFirstInstall = true;
		}

	}

	public static void OnPause(Context context) {
		UMGameAgent.onPause(context);
	}

	public static void OnResume(Context context) {
		UMGameAgent.onResume(context);
	}

	public static void onKillProcess(Context context) {
		UMGameAgent.onKillProcess(context);
	}

	public static void onDestory() {
		TalveDexCore.RemoveInstance();
	}

	/**
	 * Reports only the top stack frame of e, as a JAVA_EXCEPTION event. A null e or an empty stack
	 * trace throws inside the try, and the exception is only printed.
	 */
	public static void LogEventException(String description, Throwable e) {
		if (FLURRY_ENABLE) {
			try {
				StackTraceElement oneTrace = e.getStackTrace()[0];
				String filename, methodname, classname, lineNumber;
				filename = oneTrace.getFileName();
				int linenu = oneTrace.getLineNumber();
				lineNumber = String.valueOf(linenu);
				methodname = oneTrace.getMethodName();
				classname = oneTrace.getClassName();
				Map<String, String> map = new HashMap<String, String>();
				map.put("description", description);
				map.put("file", filename);
				map.put("line", lineNumber);
				map.put("classname", classname);
				map.put("method", methodname);
				FlurryManager.LogEvent("JAVA_EXCEPTION", map);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Empty. The event methods call it and EndSession around each SDK send, so both do nothing.
	 */
	public static void StartSession(Context context) {
	}

	public static void EndSession(Context context) {
	}

	/**
	 * RecordEventUtil gets the event whenever init has run, even with reporting disabled. The SDK
	 * send and the log line also need FLURRY_ENABLE. Exceptions are printed and dropped.
	 */
	public static void LogEvent(String eventName) {
		if (m_context != null) {
			RecordEventUtil.recordEvent(eventName, true);		
		}
		if (FLURRY_ENABLE && m_context != null) {

			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName);
				flurryLogFile(eventName);
				EndSession(GameApp.getApp());
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Writes at most one line per distinct name per process, in the form "ms since previous call,
	 * tab, ms since first call, tab, name". The times move even for repeated names. Example: A at
	 * 1000 writes "0 0 A", B at 1500 writes "500 500 B", A again at 1800 writes nothing, and C at
	 * 2000 then writes "200 1000 C". Returns false for a null, empty or repeated name.
	 */
	private static boolean flurryLogFile(String eventName){
		if (eventName == null || eventName.equals("")) {
			return false;
		}
		
		long elapsedTime = 0;
		// The first name is always added to the set, so this reset branch runs once per process
		// and the old file is deleted only at the first event.
		if (flurryLogedEvent.size() == 0) {
			openLogedFile();
			s_firstWriteTime = System.currentTimeMillis();
			s_lastWriteTime = s_firstWriteTime;
			s_totalTime = 0;
		} else {
			long now = System.currentTimeMillis();
			elapsedTime = now - s_lastWriteTime;
			s_totalTime = now - s_firstWriteTime;
			s_lastWriteTime = now;
		}

		String sFormat = "%d\t%d\t%s";
		String eventContent = String.format(Locale.ENGLISH, sFormat,
				elapsedTime, s_totalTime, eventName);
		
		if (!flurryLogedEvent.contains(eventName)) {
			flurryLogedEvent.add(eventName);
			writeFlurryEventFile(eventContent);
		} else {
			return false;
		}
		
		return true;
	}
	
	public static void LogEvent(String eventName, boolean timedEvent) {
		if (m_context != null) {
			RecordEventUtil.recordEvent(eventName, true);		
		}

		if (FLURRY_ENABLE && m_context != null) {

			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName);
				Log.i("umevent", eventName);

				flurryLogFile(eventName);
				EndSession(GameApp.getApp());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void EndLogEvent(String eventName) {

	}
	static public void FlurryError(String errorId,String message,Throwable e)
	{
	
	}
	/**
	 * Sends an error only when timedEvent is true and both strings are non-empty. The key drops
	 * the first "[LUA ERROR]".length() = 11 characters, so "[LUA ERROR] a.lua:3" is keyed as "
	 * a.lua:3". A first occurrence also goes to ExceptionMessage through LogLuaError.
	 */
	public static void LogError(String eventName, String error, boolean timedEvent) {
		if (!eventName.isEmpty() && !error.isEmpty()) {
            
			String dedupeKey=error.substring("[LUA ERROR]".length());
			if(timedEvent && !vRepeat.contains(dedupeKey)){
			vRepeat.add(dedupeKey);
			Map<String, String> map = new HashMap<String, String>();
			map.put("[LUA_ERROR]", error);
			LogEvent(eventName, map);
			LogLuaError(error);
			}		
		}

	}

	/**
	 * Same as the two-argument map overload, but it also writes the log line. timedEvent is not
	 * read.
	 */
	public static void LogEvent(String eventName,
			Map<String, String> parameters, Boolean timedEvent) {
		if (m_context != null) {
			RecordEventUtil.recordEvent(eventName, true);
		}

		if (FLURRY_ENABLE && m_context != null) {

			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName, parameters);
				flurryLogFile(eventName);

				EndSession(GameApp.getApp());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The only LogEvent overload that never writes to flurryEventFile.log.
	 */
	public static void LogEvent(String eventName, Map<String, String> parameters) {
		if (m_context != null) {
			RecordEventUtil.recordEvent(eventName, true);
		}
		if (FLURRY_ENABLE && m_context != null) {

			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName, parameters);

				EndSession(GameApp.getApp());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void LogLuaError(String msg) {
		if (m_context != null) {

			ExceptionMessage.getExceptionMessage().sendLuaCrashMessage(msg);
		}

	}

	/**
	 * Records the event with a false flag plus a one-time entry named name + "_ONCE", for example
	 * "LOGIN_ONCE" for "LOGIN". The SDK send still happens on every call.
	 */
	public static void LogEventOnce(String eventName) {
		if (m_context != null) {
			RecordEventUtil.recordEvent(eventName, false);
			RecordEventUtil.recordOneTimeUntilEnd(eventName + "_ONCE", m_context);							
		}

		if (FLURRY_ENABLE && m_context != null) {

			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName);
				flurryLogFile(eventName);
				EndSession(GameApp.getApp());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private static HashSet<String> flurryLogedEvent = new HashSet<String>();
	/**
	 * Only deletes an existing log, so the first append starts a fresh file.
	 */
	private static void openLogedFile() {
		String dir = UpdateEngineActivity.getAssetsOutDir();
		String fileName = dir + "/flurryEventFile.log";
		File tempFile = new File(fileName);
		Scanner scanner = null;

		try {
			if (tempFile.exists()) {
				tempFile.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (scanner != null)
				scanner.close();
		}

	}
	
	private static long s_firstWriteTime = 0;
	private static long s_lastWriteTime  = 0;
	private static long s_totalTime      = 0;
	/**
	 * Opens the file in append mode and creates the directory if needed. Write and close failures
	 * are dropped silently, but the name is already in the dedupe set, so it will not be retried.
	 */
	private static void writeFlurryEventFile(String eventLine){
		String dir = UpdateEngineActivity.getAssetsOutDir();
		dir = dir + "/";

		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		String fileName = dir + "flurryEventFile.log";
		File logFile = new File(fileName);

		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			fw = new FileWriter(logFile, true);
			bw = new BufferedWriter(fw);
			bw.write(eventLine);
			bw.newLine();

			bw.flush();
		} catch (Exception e) {
		} finally {
			try {

				if (fw != null)
					fw.close();
				if (bw != null)
					bw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * device_id falls back from the telephony id to the MAC address and then to ANDROID_ID, taking
	 * each step when the value so far is null or empty. Any exception, such as a null system
	 * service, returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {  
		    JSONObject json = new JSONObject();  
		    TelephonyManager tm = (TelephonyManager) context  
		        .getSystemService(Context.TELEPHONY_SERVICE);  
		    String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
		        .getSystemService(Context.WIFI_SERVICE);           
		    String mac = wifi.getConnectionInfo().getMacAddress();  
		    json.put("mac", mac);  
		    
		    if( TextUtils.isEmpty(device_id) ){  
		        device_id = mac;  
		    }  
		    
		    if( TextUtils.isEmpty(device_id) ){  
		        device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);  
		    }  
		    
		    json.put("device_id", device_id);
		    return json.toString();

		} catch (Exception e) {  
		    e.printStackTrace();  
		}  
		return null;
	 }
	
	/**
	 * Makes only a one-time RecordEventUtil entry under the bare name. There is no SDK send and no
	 * log line.
	 */
	public static void LogEventOnceOnly(String eventName) {
		if (m_context != null) {
			RecordEventUtil.recordOneTimeUntilEnd(eventName, m_context);						
		}
	}


}
