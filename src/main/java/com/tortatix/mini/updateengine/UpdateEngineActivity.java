/*
 * Runs the launch-time update screen. onCreate plays an intro video and attaches a throwaway GL
 * surface; its first onSurfaceCreated callback records the GL extension string and posts
 * UPDATE_ENGINE_NOTIFY_GOT_GLINFO, and that message starts the update. StartUpdate runs an app
 * version check on one thread and an UpdateThread on another; the UpdateThread copies base assets
 * into the output directory, requests server-list files and then enters the native resource
 * update. The static Notify methods post to m_UpdateHandler so the views change on the main
 * thread. The activity finishes only once both mUpdateEnd and mVideoPlayEnd are true, and it
 * copies the game library first.
 */
package com.tortatix.mini.updateengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.icefire.AndroidSystemInfo;
import com.melmemex.icefire.Cocos2dxVideoView;
import com.melmemex.icefire.CrashHandler;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameJNILib;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.LordRender;
import com.melmemex.icefire.NativeCrashManager;
import com.melmemex.icefire.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Most helpers are static so they can be called without an instance. The handler, the views and
 * the video belong to the live instance created by onCreate, and the static fields tie the two
 * sides together.
 */
public class UpdateEngineActivity extends Activity {

	public static final boolean UPDATEENGINE_ENABLED = true;
	public static final String TAG = "UpdateEngine";
	public static final boolean UPDATEENGINE_COPYGAMESO = true;

	/**
	 * These are API level 9 and the platform's sensor-landscape orientation value. onCreate
	 * requests that orientation only when SDK_INT is 9 or higher.
	 */
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	/**
	 * Message codes handled by the switch in m_UpdateHandler on the main thread. That switch only
	 * logs a code it does not list, so a new code needs its own case there.
	 */
	public static final int UPDATE_ENGINE_NOTIFY_MSG 				= 1;
	public static final int UPDATE_ENGINE_NOTIFY_START 				= 2;
	public static final int UPDATE_ENGINE_NOTIFY_END   				= 3;
	public static final int UPDATE_ENGINE_NOTIFY_STEP  				= 4;
	public static final int UPDATE_ENGINE_NOTIFY_LOCALVERSION  		= 5;
	public static final int UPDATE_ENGINE_NOTIFY_LATESTVERSION  	= 6;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE  		= 7;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADEND   		= 8;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE   = 9;
	public static final int UPDATE_ENGINE_NOTIFY_FAIL 				= 10;
	public static final int UPDATE_ENGINE_NOTIFY_GOT_GLINFO 		= 11;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2 = 15;
	/**
	 * m_UpdateHandler does not handle codes 12 to 14. They go to the UpdateThread's own handler,
	 * which forwards each one to AsynFileDownloader on that looper thread.
	 */
	public static final int ASYNC_DOWNLOAD_SUC 						= 12;
	public static final int ASYNC_DOWNLOAD_FAILED 					= 13;
	public static final int ASYNC_DOWNLOAD_NOTIFYSIZE 				= 14;
	public static final int ASYNC_DOWNLOAD_URL_SUC					= 16;
	public static final int ASYNC_DOWNLOAD_URL_FAILED 				= 17;

	/**
	 * GetSupportedTextureType searches the GL extension string for these names. PVR is checked
	 * first, then ATC, then DXT, so a driver that lists several of them gets the first one in that
	 * order.
	 */
	public static final String PVR_MAGIC 	= "GL_IMG_texture_compression_pvrtc";
	public static final String ATC_MAGIC	= "GL_AMD_compressed_ATC_texture";
	public static final String DXT_MAGIC 	= "GL_NV_texture_compression_s3tc";
	public static final int TFORMAT_COMMON	= 1;
	public static final int TFORMAT_PVR 	= 2;
	public static final int TFORMAT_ATC 	= 3;
	public static final int TFORMAT_DXT		= 4;
	
	/**
	 * Only StartDownLoad sets this thread. The update path started from the GL message uses
	 * m_UpdateThread instead.
	 */
	public static UpdateThread m_DownLoadThread;
	private AlertDialog m_AlertDialog = null;

	static {
		// The static block loads the native library before any of the native methods declared
		// below can be called.
		System.loadLibrary("updateengine");
	}
	private static Random rand = new Random();
	
	/**
	 * Each of these caches is filled on first use, by getAssetsOutDir and getApkDir respectively,
	 * and is never cleared. Every later call returns the first value.
	 */
	private static String m_AssetsDir = null;
	private static String m_ApkDir = null;

	private static int Res100Height = 960;
	private static int Res100Width = 640;
	private static int Res70Height = 800;
	private static int Res70Width = 480;
	/**
	 * GetResolution overwrites these two values with the current display size in pixels.
	 */
	private static int m_ResScreenHeight = Res100Height;
	private static int m_ResScreenWidth = Res70Width;
	private static String m_ResType = "70";
	private static String m_ChipsetName = "common";
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, ChipsetUnit> ChipsetInfo = new HashMap<Integer, ChipsetUnit>();
	
	/**
	 * Holds the one progress animation that NotifyStep(start, end, seconds) manages. Before an old
	 * one is replaced or dropped, it is given an end percent of -1.
	 */
	public static ProRunnable s_ProRunnable = null; 

	/**
	 * This field is static so the static NotifyDownload methods can reach its handler. They
	 * dereference it without a check, so StartUpdate must have run and the thread must have built
	 * its handler before they are called.
	 */
	public static UpdateThread m_UpdateThread;
	private UpdateProgressReciever m_Receiver;
	/**
	 * m_FilesCount is the denominator and m_CopyCount the numerator of the copy progress in
	 * CopyAssetsWithoutVersion. For example, 17 copied out of 40 counted gives (int)(17/40*85) =
	 * 36 percent.
	 */
	private int m_FilesCount = 0;
	private int m_CopyCount  = 0;
	private GLSurfaceView mGlView = null;
	/**
	 * NullRender writes this field on the GL thread, and the GOT_GLINFO message makes it available
	 * to the main thread. While it is null or empty, GetSupportedTextureType returns
	 * TFORMAT_COMMON.
	 */
	private static String m_strGlExtensions = null;

	private static String m_PackageName;
	/**
	 * onCreate creates this handler on the main thread. Every Notify method that updates the
	 * screen posts to it, so those methods must not run before onCreate has assigned it.
	 */
	private static Handler m_UpdateHandler;

	private TextView m_UpdateInfo;
	private TextView m_Percent;
	private ImageView m_Image;
	private ImageView m_LodingImage;
	private TextView m_CurVer;
	private TextView m_NewVer;
	
	/**
	 * Shared state for the server-list downloads. It holds base URLs taken from list files, the
	 * maintenance, package type and notice values, and the "true" or "false" status of each status
	 * file. DownloadOneFileByAsyn creates it lazily, and it is saved into serverinfo.ini files.
	 */
	public static Properties mProperties;
	
	/**
	 * These indices are parsed from notice file names and passed to native code. The queued
	 * runnables reset each one to 1 after use.
	 */
	public static int mNoticeXml_Index = 1;
	public static int mNoticeMd5_Index = 1;
	
	/**
	 * checkVersion sets this flag when a newer app version exists. While it is set,
	 * updateEngineRunEnd stays on this screen and the first large-download dialog is not shown.
	 */
	public static boolean cantChangeActivity = false;
	private FrameLayout mVideoContainer;
	/**
	 * These two flags gate leaving the activity. mVideoPlayEnd starts true, so when no video
	 * plays, leaving depends only on the update ending.
	 */
	private boolean mUpdateEnd = false;
	private boolean mVideoPlayEnd = true;
	private Cocos2dxVideoView mVideoView;
	private Button mVideoSkip;
	
	/**
	 * onCreate resets this flag, and copyGameSo sets it after it runs.
	 */
	public static boolean HasCopiedSo = false;
	
	public static Properties getmProperties() {
		return mProperties;
	}

	/**
	 * mkdirs also creates any missing parent folders, and an existing path is left untouched.
	 */
	public static void CreateDir(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
		}
	}
	
	/**
	 * Removal is recursive through DeleteRecuresive. A missing path is a no-op.
	 */
	public static void RemoveDir(String path)
	{
		File file = new File(path);
		if (file.exists())
		{
			UpdateEngineActivity.DeleteRecuresive(file);
		}
	}
	
	public static boolean IsDirectoryExisting(String path)
	{
		return new File(path).exists();
	}
 
	/**
	 * Extracts every entry of a zip file under targetUnZipOutPath, in archive order, creating
	 * parent folders and overwriting existing files. Any IOException makes it return false, and
	 * files already written stay in place.
	 */
	public static boolean unZipFileToTargetDir(String zipFileAbsPath, String targetUnZipOutPath){
		boolean res = true;
		try{
			InputStream inputStream = new FileInputStream(zipFileAbsPath);
			BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
			ZipInputStream zipInputStream = new ZipInputStream(bufInputStream);
			ZipEntry zipEntry = null;  
			// One 1 MB buffer is reused for every entry, so memory use does not grow with the
			// archive size.
			byte[] buffer=new byte[1024*1024];
		
			Log.d(TAG, "CopyAssetsWithoutVersion:Unzip Start");
			while((zipEntry=zipInputStream.getNextEntry())!=null){
				File unZipFile=new File(targetUnZipOutPath+"/"+zipEntry.getName());
				// Each entry's canonical path must start with the canonical target plus a
				// separator. For example, an entry named ../x resolves outside the target, closes
				// the stream and throws; the catch then turns this into a false result.
				if(!unZipFile.getCanonicalPath().startsWith(new File(targetUnZipOutPath).getCanonicalPath() + File.separator)){
					zipInputStream.close();
					throw new IOException("entry outside the target directory: " + zipEntry.getName());
				}
				if(zipEntry.isDirectory()){
					unZipFile.mkdirs();
					Log.d(TAG, "CopyAssetsWithoutVersion:Unzip File: " + unZipFile.getPath());
				}else{
					File unZipFileDir=unZipFile.getParentFile();
					if(!unZipFileDir.exists()){
						unZipFileDir.mkdirs();
					}
					FileOutputStream fOut=new FileOutputStream(unZipFile);
					int readedBytes;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive. Each loop therefore writes exactly one entry into its own file.
					while((readedBytes=zipInputStream.read(buffer))>0){
						fOut.write(buffer, 0, readedBytes);
					}
					fOut.close();
					Log.d(TAG, "CopyAssetsWithoutVersion:Unzip File: " + unZipFile.getPath());
				}
			}
			Log.d(TAG, "CopyAssetsWithoutVersion:Unzip End");
			zipInputStream.close();
			bufInputStream.close();
			inputStream.close();
		}catch(IOException e){
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	
	/**
	 * Extracts an archive read from the artres folder of the app's assets into outPathString,
	 * using the same per-entry loop. It returns nothing: failures are printed and reported as an
	 * event.
	 */
	private void unZipFile(String zipFileString, String outPathString) {
		
		try {
			
			Log.d(TAG, "CopyAssetsWithoutVersion:Init Unzip Classes");
			InputStream inputStream = getResources().getAssets().open("artres/" + zipFileString);
			BufferedInputStream bufInputStream = new BufferedInputStream(inputStream);
			ZipInputStream zipInputStream = new ZipInputStream(bufInputStream);
			ZipEntry zipEntry=null;  
			byte[] buffer=new byte[1024*1024];
		
			Log.d(TAG, "CopyAssetsWithoutVersion:Unzip Start");
			while((zipEntry=zipInputStream.getNextEntry())!=null){
				File unZipFile=new File(outPathString+"/"+zipEntry.getName());
				if(zipEntry.isDirectory()){
					unZipFile.mkdirs();
					Log.d(TAG, "CopyAssetsWithoutVersion:Unzip File: " + unZipFile.getPath());
				}else{
					File unZipFileDir=unZipFile.getParentFile();
					if(!unZipFileDir.exists()){
						unZipFileDir.mkdirs();
					}
					FileOutputStream fOut=new FileOutputStream(unZipFile);
					int readedBytes;
					while((readedBytes=zipInputStream.read(buffer))>0){
						fOut.write(buffer, 0, readedBytes);
					}
					fOut.close();
					Log.d(TAG, "CopyAssetsWithoutVersion:Unzip File: " + unZipFile.getPath());
				}
			}
			Log.d(TAG, "CopyAssetsWithoutVersion:Unzip End");
			zipInputStream.close();
			bufInputStream.close();
			inputStream.close();
		}catch(IOException e){
			FlurryManager.LogEventException("EVENT_UPDATEENGINEACTIVITY_UNZIPFILE_EXCEPTION", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Listens to the intro video. When playback completes, it waits half a second on a new thread
	 * and then runs onVideoPlayEnd on the UI thread of GameApp's activity. A touch only reveals
	 * the skip button.
	 */
	private class ViewCallBack implements Cocos2dxVideoView.OnVideoEventListener {
		@Override
		public void onVideoEvent(int tag, int event) {
			if (event == Cocos2dxVideoView.EVENT_COMPLETED) {
				new Thread() {
					public void run() {
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						GameApp.getApp().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onVideoPlayEnd();
							}
						});
					}
				}.start();
			} else if (event == Cocos2dxVideoView.EVENT_TOUCHED) {
				// The skip button stays hidden until the first touch on the video. Its click
				// handler, set in onCreate, calls onVideoPlayEnd.
				mVideoSkip.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This renderer draws nothing. It exists only so that creating the surface yields a GL context
	 * whose extensions can be read.
	 */
	private class NullRender implements GLSurfaceView.Renderer {
		@Override
		public void onDrawFrame(GL10 gl) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// only used to read the GL extensions before the update starts
			m_strGlExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
			// This callback runs on the GL thread, so it posts a message instead of acting here.
			// The handler then removes the GL view and calls StartUpdate on the main thread.
			m_UpdateHandler.sendEmptyMessage(UPDATE_ENGINE_NOTIFY_GOT_GLINFO);
		}
	}
	
	/**
	 * Tears down any showing video and resumes the background music without calling
	 * updateEngineRunEnd. The failure handler calls it before showing its dialog. When no video
	 * exists, it only sets the flag.
	 */
	public void stopVideo() {
		mVideoPlayEnd = true;
		if (mVideoView != null) {
			mVideoView.stop();
			mVideoContainer.removeView(mVideoView);
			mVideoContainer.setVisibility(View.INVISIBLE);
			mVideoView = null;
			{
				mVideoSkip.setVisibility(View.GONE);
			}
			GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		}
	}
	
	/**
	 * Both natural completion and the skip button end here. It marks the video done, removes the
	 * view, resumes the music and tries to leave; updateEngineRunEnd still waits if the update has
	 * not ended.
	 */
	public void onVideoPlayEnd() {
		FlurryManager.LogEvent("UpdateEngineActivity_VideoPlayEnd");
		mVideoPlayEnd = true;
		mVideoContainer.removeView(mVideoView);
		mVideoContainer.setVisibility(View.INVISIBLE);
		mVideoView = null;
		{
			mVideoSkip.setVisibility(View.GONE);
		}
		GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		updateEngineRunEnd();
	}
	
	/**
	 * Plays logo.mp4 full screen unless the platform id is jssa or empty, and writes played=yes to
	 * cgsetting before starting. Each path that ends the video (error, completion, skip or
	 * exception), and the path with no video at all, leads to updateEngineRunEnd.
	 */
	private void playVideo() {
		FlurryManager.LogEvent("UpdateEngineActivity_PrepareVideo");
		Properties savedSetting = Utils.loadConfig(this.getAssetsOutDir() + "/cgsetting");
		if (savedSetting != null) {
			String played = (String)savedSetting.get("played");
			if (played != null) {
				if (!played.equals("yes")) {
				}
			}
		}
		boolean skipcg = JniProxy.getPlatformID().equals("jssa") || JniProxy.getPlatformID().equals("");
		if (!skipcg) {
			// The flag is cleared before playback starts, so an update that ends during the video
			// waits for it.
			mVideoPlayEnd = false;
			FlurryManager.LogEvent("UpdateEngineActivity_PlayVideo");
			try {
				Properties cgsetting = new Properties();
				cgsetting.put("played", "yes");
				Utils.saveConfig(this.getAssetsOutDir() + "/cgsetting", cgsetting);
				// The 800 by 600 size is used only if reading the display metrics throws.
				int displayWidth = 800;
				int displayHeight = 600; 
				DisplayMetrics dm = new DisplayMetrics();  
				try {
					this.getWindowManager().getDefaultDisplay().getMetrics(dm);
					displayWidth = dm.widthPixels;
					displayHeight = dm.heightPixels;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On a playback error this listener ends the video, clears the view and calls
				// updateEngineRunEnd itself, so startup continues without the video. Failures
				// while stopping or removing the view are only printed.
				MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mVideoPlayEnd = true;
						try {
							mVideoView.stop();
							mVideoContainer.removeView(mVideoView);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mVideoView = null;
						updateEngineRunEnd();
						Log.d(TAG, "CG Play Error");
						return true;
					}
				};
				mVideoView = new Cocos2dxVideoView(this, 1); 
				mVideoView.setVideoFileName("logo.mp4");
				mVideoView.setVideoRect(0, 0, displayWidth, displayHeight);
				mVideoView.setFullScreenEnabled(true, displayWidth, displayHeight);
				mVideoView.setKeepRatio(true);
				mVideoView.setCanPause(false);
				mVideoView.setCanSeekPlay(false);
				mVideoView.setOnErrorListener(errorListener);
				mVideoView.setOnCompletionListener(new ViewCallBack());
				mVideoContainer.setBackgroundColor(Color.parseColor("#000000"));
				mVideoContainer.addView(mVideoView);
				mVideoContainer.setVisibility(View.VISIBLE);
				// The launch music is paused while the video plays. Each path that removes the
				// video resumes it, except the error listener.
				GameApp.getLaunchBGMp3().pauseBackgroundMusic();
				mVideoView.start();
			} catch (Exception e) {
				e.printStackTrace();
				mVideoPlayEnd = true;
				updateEngineRunEnd();
			}
		} else {			
			FlurryManager.LogEvent("UpdateEngineActivity_NoVideo");
			updateEngineRunEnd();
		}
	}
	
	/**
	 * Leaves only when both the video and the update are finished, so whichever ends second
	 * triggers the exit and either order works. It copies the game library, then, unless
	 * cantChangeActivity is set, returns a fixed result code with an intent naming GameApp's
	 * class, points Utils.currentActivity back at GameApp and finishes.
	 */
	private void updateEngineRunEnd() {
		if (mVideoPlayEnd && mUpdateEnd) {
			copyGameSo();
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_END_3");
			if (!UpdateEngineActivity.cantChangeActivity) {
				Intent intent = new Intent(UpdateEngineActivity.this, GameApp.getApp().getClass());
				setResult(99999999, intent);
				Utils.currentActivity = GameApp.getApp();
				finish();
				FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_END_4");
			}
		}
	}

	/**
	 * A looper thread. It creates its handler before the blocking work, so the NotifyDownload
	 * methods have a target once downloads begin; messages posted during the work wait in the
	 * queue until Looper.loop. Once interrupt is set, the handler drops every later message.
	 */
	public class UpdateThread extends Thread
	{
		public Handler m_UpdateEngineThreadHandler;
		public boolean interrupt = false;
		@Override
		public void run()
		{
			// Looper.prepare must come before new Handler() on this thread, otherwise the handler
			// would have no looper to bind to.
			Looper.prepare();
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATETHREADRUN_COPYASSETSSTART", true);
			m_UpdateEngineThreadHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (interrupt)
					{
						return;
					}
					switch (msg.what)
					{
					case ASYNC_DOWNLOAD_FAILED:
						AsynFileDownloader.OnDownloadFailed((String)msg.obj);
						break;
					case ASYNC_DOWNLOAD_SUC:
						AsynFileDownloader.OnDownloadSuc((String)msg.obj);
						break;
					case ASYNC_DOWNLOAD_NOTIFYSIZE:
						AsynFileDownloader.OnDownloadSizeChanged(msg.arg1, (String)msg.obj);
						break;
					default:
						break;
					}
				}
			};
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_COPY_ASSETS_START", true);
			UpdateEngineActivity.this.unzipAndCopyAssetsTo();
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_COPY_ASSETS_FINISH", true);
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_NATIVE_STARTRESOURCEUPDATE", true);
			UpdateEngineActivity.nativeStartResourceUpdate();
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_NATIVE_ENDRESOURCEUPDATE", true);
			
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATETHREADRUN_COPYASSETSEND", true);
			// The loop runs until its looper is quit. StartUpdate quits the previous thread's
			// looper before starting another, so callbacks left in an old queue are not
			// dispatched.
			Looper.loop();
		}
	}
	/**
	 * Starts a separate UpdateThread that is stored in m_DownLoadThread rather than
	 * m_UpdateThread. The NotifyDownload methods therefore do not route to this thread.
	 */
	private void StartDownLoad()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}).start();
		m_DownLoadThread = new UpdateThread();
		m_DownLoadThread.start();
	}
	/**
	 * The GOT_GLINFO message calls this first, and the failure dialog's retry calls it again. It
	 * quits the previous thread's looper, starts checkVersion on its own thread, then starts a new
	 * UpdateThread; the version check and the update run in parallel.
	 */
	private void StartUpdate()
	{
		if (m_UpdateThread != null && m_UpdateThread.m_UpdateEngineThreadHandler != null)
			m_UpdateThread.m_UpdateEngineThreadHandler.getLooper().quit();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				checkVersion();
			}
		}).start();
		m_UpdateThread = new UpdateThread();
		m_UpdateThread.start();
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATETHREAD_START");
	}
	public static void UploadErrorFiles(String path)
	{
		// Hands the given path to NativeCrashManager's update-log upload.
		NativeCrashManager.uploadUpdateErrorLog(path);
	}
	/**
	 * Returns one of the TFORMAT values from the stored extension string. For example, a string
	 * that lists both the ATC and DXT names yields TFORMAT_ATC. An empty or missing string logs an
	 * error and yields TFORMAT_COMMON.
	 */
	private static int GetSupportedTextureType()
	{
		int type = TFORMAT_COMMON;
		if (m_strGlExtensions != null && m_strGlExtensions.length() != 0)
		{
			int index = m_strGlExtensions.indexOf(PVR_MAGIC);
			if (index >= 0)
			{
				type = TFORMAT_PVR;
			}
			else
			{
				index = m_strGlExtensions.indexOf(ATC_MAGIC);
				if (index >= 0)
				{
					type = TFORMAT_ATC;
				}
				else
				{
					index = m_strGlExtensions.indexOf(DXT_MAGIC);
					if (index >= 0)
					{
						type = TFORMAT_DXT;
					}
				}
			}

		}
		else
		{
			Log.d(TAG, "error: glextensions is not inited");
		}
		return type;
	}

	/**
	 * Decides whether the bundled artres must be copied again. If the bundled version cannot be
	 * read (-1), it copies only when the native mount test returns 0. Otherwise it also copies
	 * when the bundled version is newer: bundled 12 against cached 10 copies, while 10 against 10
	 * copies only on a mount-test result of 0.
	 */
	private boolean needToCopyNewRes(String assetVersionFile, String targetDir)
	{
		boolean bNeedToCopyNewRes = false;
		int assetResVersion = getAppResVersion(assetVersionFile);
		int cachedResVersion = getDocResVersion(targetDir);
		if(assetResVersion < 0)  
		{
			if(nativemountArtresTest(targetDir) == 0)
			{
				bNeedToCopyNewRes = true;
			}
		}
		else 
		{
			if((assetResVersion > cachedResVersion) || (nativemountArtresTest(targetDir) == 0))
			{
				bNeedToCopyNewRes = true;
			}
		}
		return bNeedToCopyNewRes;
	}

	/**
	 * Parses a version file from the app's assets and returns the root element's version
	 * attribute. Read, parse and parser-setup failures return -1. A missing or non-numeric
	 * attribute makes parseInt throw, and the exception passes to the caller.
	 */
	private int getAppResVersion(String version_file)
	{
		int version = 0;
		InputStream asset = null;
		Document dom = null;
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try
		{
			builder = domFactory.newDocumentBuilder();
			asset  = GameApp.getApp().getResources().getAssets().open(version_file);
			dom = builder.parse(asset);
			Element root = dom.getDocumentElement();
			String value = root.getAttribute("version");
			version = Integer.parseInt(value);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}

		catch (SAXException e)
		{
			e.printStackTrace();
			return -1;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return -1;
		}
		finally
		{
			if (asset != null)
			{
				try
				{
					asset.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return version;
	}

	/**
	 * These methods are implemented in the updateengine library. nativeStartResourceUpdate blocks
	 * the UpdateThread while it runs, and the large-download dialogs call
	 * nativeContinueResourceUpdate when the user chooses to go on.
	 */
	private static native int getDocResVersion(String filename);
	private static native int nativemountArtresTest(String artresdir);
	public static native void nativeStartResourceUpdate();
	public static native void nativeContinueResourceUpdate();
	
	public static String getResourceUpdateUrl()
	{
		// The string is looked up by name through getUpdateResourceId rather than through a
		// generated R constant.
		return GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_default_select_url"));
	}
	
	/**
	 * Starts from the update_select_url string resource and replaces it with the updateurl of the
	 * first element in artres/updateselect.json. A missing file, bad JSON, an empty array or a
	 * missing key leaves the resource value in place, because each failure is caught and printed.
	 */
	public static String getResourceSelectUrl()
	{
		String select_url = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_select_url"));
		File updateurlfile = new File(UpdateEngineActivity.getAssetsOutDir() + "/artres/updateselect.json");
		try { 
			InputStream inStream = new FileInputStream(updateurlfile);
			InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
			String json = "";
			while(true) {
				int nextchar = reader.read();
				if (nextchar == -1) {
					break;
				}
				// The file is read one character at a time and appended to a string. This suits a
				// small file but grows quadratically with its length.
				json += (char)nextchar;
			}
			JSONArray array = new JSONArray(json);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					select_url = obj.getString("updateurl");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return select_url;
	}
	
	/**
	 * Returns false when the update_need_select resource parses to 0. Otherwise it returns true
	 * unless artres/updatetype contains haveselected=yes, which saveHaveSelectUpdateUrl writes. A
	 * non-numeric resource value throws NumberFormatException to the caller.
	 */
	public static boolean needToSelectUpdateUrl()
	{
		boolean select = true;
		if (Integer.parseInt(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select"))) == 0) {
			select = false;
		} else {
			Properties property = Utils.loadConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/updatetype");
			if (property != null) {
				Object haveselected = property.get("haveselected");
				if (haveselected != null) {
					if (haveselected.equals("yes")) {
						select = false;
					} else {
						select = true;
					}
				}
			}
		}
		return select;
	}
	
    /**
     * Reports the two stored server-status entries to native code, one success or failure call for
     * each entry. Nothing is reported while mProperties is null.
     */
    public static void loadStatus() {

		if(mProperties != null)
		{
			String serverstatusBin = (String)mProperties.get("serverstatusBin");
			String serverstatusMd5 = (String)mProperties.get("serverstatusMd5");
			
			if (serverstatusBin != null && serverstatusBin == "true") {
				GameJNILib.OnDownloadURLSuc("serverstatusBin", 0);
			} else {
				GameJNILib.OnDownloadURLFailed("serverstatusBin", 0);
			}
			if (serverstatusMd5 != null && serverstatusMd5 == "true") {
				GameJNILib.OnDownloadURLSuc("serverstatusMd5", 0);
			} else {
				GameJNILib.OnDownloadURLFailed("serverstatusMd5", 0);
			}
		}
    }
    
    /**
     * First pushes any stored maintenance, server and notice URLs to native code. It then returns
     * true only when both status entries are present and pass the comparison with "false". A null
     * mProperties returns false without pushing anything.
     */
    public static Boolean GetStatus() {
		if(mProperties == null)
		{
			return false;
		}
		else
		{
			String serverstatusBin = (String)mProperties.get("serverstatus.bin");
			String serverstatusBinStatus = (String)mProperties.get("serverstatusBin");
			String serverstatusMd5Status = (String)mProperties.get("serverstatusMd5");
			String maintainUrl = (String)mProperties.get("maintainUrl");
			String updateNoticeUrl = (String)mProperties.get("updateNoticeUrl");
			
			if (maintainUrl != null) {
				GameJNILib.SetMainTainUrl(maintainUrl);
			}
			if (serverstatusBin != null) {
				GameJNILib.SetDownLoadServerUrl(serverstatusBin);
			}
			if (updateNoticeUrl != null) {
				GameJNILib.SetUpdateNoticeUrl(updateNoticeUrl);
			}
			if(serverstatusBinStatus != null && serverstatusBinStatus != "false")
			{				
				if(serverstatusMd5Status != null && serverstatusMd5Status != "false")
				{					
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * Fetches serverstatus.bin synchronously from the base URL stored under serverstatus.bin and
     * overwrites artres/serverlist/serverstatus.bin. mProperties must not be null, because it is
     * read before the try. Any exception inside the try, including a missing serverlist folder,
     * returns false. Connect and read timeouts are 5 seconds each.
     */
    public static Boolean ServerUrlDownloadStatus()
    {
		HttpURLConnection conn = null;
		String serverstatusBin = (String)mProperties.get("serverstatus.bin");
		try {
            URL url = new URL(serverstatusBin + "/serverstatus.bin");
            conn =(HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            // Integer division groups the status code by hundreds. For example, 404/100 = 4 and
            // 503/100 = 5 both fail, while 200 and 3xx responses go on to the body.
            if(conn.getResponseCode() / 100 == 4 || conn.getResponseCode() / 100 == 5)  
            {
            	return false;
            }
            InputStream is =conn.getInputStream();
            String outDir = UpdateEngineActivity.getAssetsOutDir() + "/artres/";
            String filePath = outDir + "serverlist/serverstatus.bin";
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outstream = new FileOutputStream(file, false);
            byte buffer[] = new byte[1024*4];
            int count;
            while ((count = is.read(buffer)) > 0) {
                outstream.write(buffer, 0, count);
            }
            is.close();
            outstream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
			return false;
        } catch (IOException e) {
            e.printStackTrace();
			return false;
        }  catch (Exception e) {
			e.printStackTrace();
			return false;
        }
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return true;
	}
	
    public static String GetUrlDownloadStatus(String fileName)
    {
		// Returns the stored status for the given key, or an empty string when the key is absent.
		// mProperties must already exist.
		String status = (String)mProperties.get(fileName);
		if(status != null)
			return status;
		return "";
	}
	/**
	 * Handles a finished server-list download according to the file name, taking the first branch
	 * that matches. A serverstatus.bin success is saved and starts the serverstatus.md5 request.
	 * The md5 success ends that chain by setting LordRender's status to 1. Title, notice and image
	 * results go to native code through queueEvent on the game view's GL thread.
	 */
	public static void NotifyUrlDownloadSuc(String fileName, int index)
	{
		if (fileName == "serverstatus.bin") {
			mProperties.put("serverstatusBin", "true");
			Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/serverinfo.ini", mProperties);
			
			String serverstatusBin = (String)mProperties.get("serverstatusBin");
			if(serverstatusBin != null)
			{
			}
			
			// The current downloader is shut down before the next request starts, so the .md5
			// download begins on its own.
			AsynFileDownloader.DownLoadShutDown();
			String platformID = JniProxy.getPlatformID();
			if (platformID.equals("")) {
				// The list file is chosen from the platform id and tested in branch order. An id
				// that matches no named branch and is not in GameApp.commonSuffixList uses
				// url.lst.
				UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("jssa")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("ldad")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("ymad") || platformID.equals("") ||
					platformID.equals("") || platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("jinl") || platformID.equals("") ||
					platformID.equals("") || platformID.equals("oppo") ||
					platformID.equals("") || platformID.equals("copa") ||
					platformID.equals("meiz")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (GameApp.commonSuffixList.contains(platformID)) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_common.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else  {
				UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			}
		} else if (fileName == "serverstatus.md5") {
			mProperties.put("serverstatusMd5", "true");
			Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/serverinfo.ini", mProperties);
			
			String serverstatusMd5 = (String)mProperties.get("serverstatusMd5");
			if(serverstatusMd5 != null)
			{
			}
			
			// LordRender receives 1 here on success and 2 in NotifyUrlDownloadFailed on failure,
			// which marks the end of the status-file chain.
			LordRender.setmDownLoadURLStatus((short)(1));
			AsynFileDownloader.DownLoadShutDown();
		} else if (fileName.contains("titles.md5")) {
			AsynFileDownloader.DownLoadShutDown();
 
			GameApp.getApp().mView.queueEvent(new Runnable() {
				public void run() {
					GameJNILib.OnDownloadURLSuc("titleMd5", 1);
				}
			});
			
		} else if (fileName.contains("titles.xml")) {				
			AsynFileDownloader.DownLoadShutDown();

			GameApp.getApp().mView.queueEvent(new Runnable() {
				public void run() {
					GameJNILib.OnDownloadURLSuc("titleXml", 1);
				}
			});
					
		}
else if (fileName.contains("notice_")&&fileName.contains("")) {
			mNoticeMd5_Index = 1;
			String[] str = fileName.split("_");
			if (str.length > 1) {
				str = str[1].split("");
				if (str.length > 0) {
					mNoticeMd5_Index = Integer.valueOf(str[0]);
				}
			}
				AsynFileDownloader.DownLoadShutDown();

				GameApp.getApp().mView.queueEvent(new Runnable() {
					public void run() {
						// The index is read inside the queued runnable, so native code gets its
						// value at the moment the GL thread runs the event. The runnable then
						// resets it to 1.
						GameJNILib.OnDownloadURLSuc("noticeMd5", mNoticeMd5_Index);
						mNoticeMd5_Index = 1;
					}
				});		
		} else if (fileName.contains("notice_")&&fileName.contains(".xml")) {
			mNoticeXml_Index = 1;
			String[] str = fileName.split("_");
			if (str.length > 1) {
				// The name is split on "_" and then on ".xml", which is a regex whose dot matches
				// any character. For example, notice_3.xml gives "notice" and "3.xml", and then
				// "3", so the index becomes 3.
				str = str[1].split(".xml");
				if (str.length > 0) {
					mNoticeXml_Index = Integer.valueOf(str[0]);
				}
			}
				AsynFileDownloader.DownLoadShutDown();
				
				GameApp.getApp().mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.OnDownloadURLSuc("noticeXml", mNoticeXml_Index);
						mNoticeXml_Index = 1;
					}
				});			
		} else if (index > 0) {				
			AsynFileDownloader.DownLoadShutDown();

			GameApp.getApp().mView.queueEvent(new Runnable() {
				public void run() {
					GameJNILib.OnDownloadURLSuc("noticeImage", AsynFileDownloader.m_Index);
					AsynFileDownloader.m_Index = 0;
				}
			});		
		} else if (fileName.contains("maintain")) {
		}
	}
	
	/**
	 * Mirrors NotifyUrlDownloadSuc with failure results. A failed serverstatus.bin is saved as
	 * "false", and the .md5 request is still started, without the downloader being shut down
	 * first. A failed .md5 sets LordRender's status to 2.
	 */
	public static void NotifyUrlDownloadFailed(String fileName, int index)
	{
		if (fileName == "serverstatus.bin") {
			mProperties.put("serverstatusBin", "false");
			Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/serverinfo.ini", mProperties);

			String serverstatusBin = (String)mProperties.get("serverstatusBin");
			if(serverstatusBin != null)
			{
			}
			
			String platformID = JniProxy.getPlatformID();
			if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst" , "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("jssa")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("ldad")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("") || platformID.equals("jinl") ||
					platformID.equals("") || platformID.equals("oppo") ||
					platformID.equals("") || platformID.equals("copa") ||
					platformID.equals("meiz")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("ymad") || platformID.equals("") ||
					platformID.equals("") || platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else if (platformID.equals("")) {
				UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.md5", "serverlist");
			} else {
				UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl", "serverstatus.md5", "serverlist");
			}		
		} else if (fileName == "serverstatus.md5") {
			mProperties.put("serverstatusMd5", "false");
			Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/serverinfo.ini", mProperties);
			String serverstatusMd5 = (String)mProperties.get("serverstatusMd5");
			if(serverstatusMd5 != null)
			{
			}
			LordRender.setmDownLoadURLStatus((short)2);	
			AsynFileDownloader.DownLoadShutDown();
		} else if (fileName.contains("titles.md5")) {
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp().mView.queueEvent(new Runnable() {
				
				public void run() {
					GameJNILib.OnDownloadURLFailed("titleMd5", 1);
				}
			});
		} else if (fileName.contains("titles.xml")) {
			AsynFileDownloader.DownLoadShutDown();
			
			GameApp.getApp().mView.queueEvent(new Runnable() {
				
				public void run() {
					GameJNILib.OnDownloadURLFailed("titleXml", 1);
				}
			});
		}
else if (fileName.contains("notice_")&&fileName.contains("")) {
			mNoticeMd5_Index = 1;
			String[] str = fileName.split("_");
			if (str.length > 1) {
				str = str[1].split("");
				if (str.length > 0) {
					mNoticeMd5_Index = Integer.valueOf(str[0]);
				}
			}
				AsynFileDownloader.DownLoadShutDown();
				GameApp.getApp().mView.queueEvent(new Runnable() {
					
					public void run() {
						GameJNILib.OnDownloadURLFailed("noticeMd5", mNoticeMd5_Index);
						mNoticeMd5_Index = 1;
					}
				});						
		} else if (fileName.contains("notice_")&&fileName.contains(".xml")) {
			mNoticeXml_Index = 1;
			String[] str = fileName.split("_");
			if (str.length > 1) {
				str = str[1].split(".xml");
				if (str.length > 0) {
					mNoticeXml_Index = Integer.valueOf(str[0]);
				}
			}
				AsynFileDownloader.DownLoadShutDown();
				GameApp.getApp().mView.queueEvent(new Runnable() {
					
					public void run() {
						GameJNILib.OnDownloadURLFailed("noticeXml", mNoticeXml_Index);
						mNoticeXml_Index = 1;
					}
				});						
		} else if (index > 0) {				
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp().mView.queueEvent(new Runnable() {
				
				public void run() {
					GameJNILib.OnDownloadURLFailed("noticeImage", AsynFileDownloader.m_Index);
					AsynFileDownloader.m_Index = 0;
				}
			});						
		} else if (fileName.contains("maintain")) {
		}
	}
	
	/**
	 * Each Notify method wraps its payload in a new Message for m_UpdateHandler. sendMessage can
	 * be called from any thread, while the view changes happen later on the main thread.
	 */
	private static void NotifyMsg(String msg)
	{
		Log.d(TAG, "NotifyMsg  " + msg);
		Message m = new Message();
		m.obj = msg;
		m.what = UPDATE_ENGINE_NOTIFY_MSG;
		m_UpdateHandler.sendMessage(m);
	}
	private static void NotifyStart(String info)
	{
		Message m = new Message();
		m.obj = info;
		m.what = UPDATE_ENGINE_NOTIFY_START;
		m_UpdateHandler.sendMessage(m);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_START");
	}
	static void NotifyStep(int percent)
	{
		Message m = new Message();
		m.arg1 = percent;
		m.what = UPDATE_ENGINE_NOTIFY_STEP;
		m_UpdateHandler.sendMessage(m);
	}
	
	/**
	 * If the start and end percents are equal, it posts one step and retires any running
	 * animation. Otherwise it retires the current one and starts a new ProRunnable on its own
	 * thread. For example, (40, 80, 10) starts a runnable with start 40, end 80 and 10 seconds.
	 */
	public static void NotifyStep(final int startPercent, final int endPercent, final int seconds)
	{
		if (startPercent == endPercent) {
			NotifyStep(startPercent);
			if (s_ProRunnable != null) {
				s_ProRunnable.setEndPercent(-1);
				s_ProRunnable = null;
			}
		}
		else {
			// The old runnable gets -1 before the field is replaced, so at most one runnable is
			// held in s_ProRunnable at a time.
			if (s_ProRunnable != null) {
				s_ProRunnable.setEndPercent(-1);
			}
			
			s_ProRunnable = new ProRunnable();
			s_ProRunnable.setStartPercent(startPercent);
			s_ProRunnable.setEndPercent(endPercent);
			s_ProRunnable.setSeconds(seconds);
			new Thread(s_ProRunnable).start();
		}
	}
	
	private static void NotifyEnd()
	{
		Message m = new Message();
		m.what = UPDATE_ENGINE_NOTIFY_END;
		m_UpdateHandler.sendMessage(m);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_END");
	}
	
	private static void NotifyFail()
	{
		Message m = new Message();
		m.what = UPDATE_ENGINE_NOTIFY_FAIL;
		m_UpdateHandler.sendMessage(m);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_FAIL");
	}
	private static void NotifyLocalVersion(String version)
	{
		Message m = new Message();
		m.obj = version;
		m.what = UPDATE_ENGINE_NOTIFY_LOCALVERSION;
		m_UpdateHandler.sendMessage(m);
		Map<String, String> params = new HashMap<String, String>();
		params.put("LocalVersion", version);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_LOCALVERSION", params);
	}
	private static void NotifyLatestVersion(String version)
	{
		Message m = new Message();
		m.obj = version;
		m.what = UPDATE_ENGINE_NOTIFY_LATESTVERSION;
		m_UpdateHandler.sendMessage(m);
		Map<String, String> params = new HashMap<String, String>();
		params.put("LatestVersion", version);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_LATESTVERSION", params);
	}
	public static void NotifyDownLoadSize(String info)
	{
		Message m = new Message();
		m.obj = info;
		m.what = UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE;
		m_UpdateHandler.sendMessage(m);
	}
	/**
	 * Type 1 posts the first large-download code (9) and type 2 posts the second (15). Any other
	 * type posts nothing.
	 */
	private static void NotifyDownLoadSizeTooLarge(String info, int type)
	{
		if (type == 1) {
			Message m = new Message();
			m.obj = info;
			m.what = UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE;
			m_UpdateHandler.sendMessage(m);
		} else if (type == 2) {
			Message m = new Message();
			m.obj = info;
			m.what = UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2;
			m_UpdateHandler.sendMessage(m);
		}
	}
	private static void NotifyDownloadEnd()
	{
		Message m = new Message();
		m.what = UPDATE_ENGINE_NOTIFY_DOWNLOADEND;
		m_UpdateHandler.sendMessage(m);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
	}

	/**
	 * Parses the asset list file artres/listFileName, stores its maintainUrl, packageType and
	 * updateNoticeUrl attributes in mProperties, and records the urlAttribute value under the
	 * resfile key. It then starts an asynchronous download of path/resfile into the output
	 * directory's file_directory. A missing or unparsable list file is only printed.
	 */
	public static void DownloadOneFileByAsyn(String listFileName, String urlAttribute, String resfile, String file_directory)
	{
		String listAssetPath = "artres/" + listFileName;
		InputStream asset = null;
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document dom = null;
		try
		{
			builder = domFactory.newDocumentBuilder();
			asset  = GameApp.getApp().getResources().getAssets().open(listAssetPath);
			dom = builder.parse(asset);
			Element root = dom.getDocumentElement();
			String path = root.getAttribute(urlAttribute);
			String value = root.getAttribute("maintainUrl");
			if (value != null) {
				if (mProperties == null) {
					mProperties = new Properties();
				}
				mProperties.put("maintainUrl", value);
			}
			value = root.getAttribute("packageType");
			if (value != null) {
				if (mProperties == null) {
					mProperties = new Properties();
				}
				mProperties.put("packageType", value);
			}
			value = root.getAttribute("updateNoticeUrl");
			if (value != null) {
				if (mProperties == null) {
					mProperties = new Properties();
				}
				mProperties.put("updateNoticeUrl", value);
			}

			if(path != null)
			{
				// The target folder is created before the download starts, so the downloader can
				// write resfile into it.
				String outDir = UpdateEngineActivity.getAssetsOutDir() + "/";
				String downloadDir = outDir + file_directory;
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				if (mProperties == null) {
					mProperties = new Properties();
				}
				mProperties.put(resfile, path);
				// This save writes serverinfo.ini at the top of the output directory. The status
				// updates in NotifyUrlDownloadSuc and NotifyUrlDownloadFailed write
				// artres/serverinfo.ini instead.
				Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/serverinfo.ini", mProperties);
				AsynFileDownloader.StartDownloadUrl(path + "/" + resfile, downloadDir, resfile, 5000, 0);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (asset != null)
			{
				try
				{
					asset.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * These three callbacks forward downloader events to the UpdateThread looper. They require
	 * m_UpdateThread and its handler to exist, and the handler drops each message once interrupt
	 * is set.
	 */
	public static void NotifyDownloadFailed(String fileName)
	{
		Message m = new Message();
		m.obj = fileName;
		m.what = ASYNC_DOWNLOAD_FAILED;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(m);
	}
	public static void NotifyDownloadSuc(String fileName)
	{
		Message m = new Message();
		m.obj = fileName;
		m.what = ASYNC_DOWNLOAD_SUC;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(m);
	}
	public static void NotifyDownloadSize(int size, String fileName)
	{
		Message m = new Message();
		m.obj = fileName;
		m.arg1 = size;
		m.what = ASYNC_DOWNLOAD_NOTIFYSIZE;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(m);
	}

	/**
	 * Hashes the file in 1 KB chunks and compares the lower-case 32-digit hex string with the
	 * first line of md5path. The match is exact, so an upper-case or space-padded expected line
	 * fails. A missing or unreadable file on either side, or an absent or empty expected line,
	 * returns false.
	 */
	public static boolean CheckMD5(String path, String md5path)
	{
		File file = new File(path);
		if ((!file.exists()) || !file.isFile())
		{
			return false;
		}
		MessageDigest md5 = null;
		byte[] buffer = new byte[1024];
		try
		{
			md5 = MessageDigest.getInstance("MD5");

			FileInputStream in = new FileInputStream(file);
			while (true)
			{
				int i;
				if ((i = in.read(buffer, 0, 1024)) == -1)
					break;
				md5.update(buffer, 0, i);
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits. For
		// example, a digest that starts with byte 0x0a still begins with "0a".
		String hash = String.format("%032x", new BigInteger(1, md5.digest()));
		File md5file = new File(md5path);
		if ((!md5file.exists()) || !md5file.isFile())
		{
			return false;
		}
		FileInputStream md5in = null;
		BufferedReader bufr = null;
		String expectedHash = null;
		try
		{
			md5in = new FileInputStream(md5file);

			InputStreamReader isr = new InputStreamReader(md5in);
			bufr = new BufferedReader(isr);
			expectedHash = bufr.readLine();
			bufr.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		NativeCrashManager.SDXLLog("hash = "+ hash +
				" ,hash2 = "+ expectedHash);
		boolean result = false;
		if (hash.equals("") || expectedHash == null || expectedHash.equals(""))
		{
			NativeCrashManager.SDXLLog("hash not equal");
			NativeCrashManager.SDXLLog(String.valueOf(hash.equals(expectedHash)));
			result = false;
		}
		else
		{
			if (hash.equals(expectedHash))
			{
				NativeCrashManager.SDXLLog("hash equal");
				result = true;
			}
			else
			{
				NativeCrashManager.SDXLLog("hash not equal");
				NativeCrashManager.SDXLLog(String.valueOf(hash.equals(expectedHash)));
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Computes the same padded lower-case MD5 hex as CheckMD5. A missing path, a folder or a read
	 * failure returns an empty string instead.
	 */
	public static String GetFileMD5(String path)
	{
		String result = "";
		File file = new File(path);
		if ((!file.exists()) || !file.isFile())
		{
			result = "";
			return result;
		}
		MessageDigest md5 = null;
		byte[] buffer = new byte[1024];
		try
		{
			md5 = MessageDigest.getInstance("MD5");

			FileInputStream in = new FileInputStream(file);
			while (true)
			{
				int i;
				if ((i = in.read(buffer, 0, 1024)) == -1)
					break;
				md5.update(buffer, 0, i);
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		result = String.format("%032x", new BigInteger(1, md5.digest()));
		return result;
	}
	
	/**
	 * The path is computed once and cached. When the app's external files directory is available,
	 * it is that directory plus /gamedata. Otherwise it is a private path built from a string
	 * resource, m_PackageName and /assets, which requires onCreate to have set m_PackageName.
	 * Later storage changes do not alter the cached path.
	 */
	public static String getAssetsOutDir() {
		if(m_AssetsDir != null)
		{
			return m_AssetsDir;
		}
		else
		{
		{
			if(GameApp.getApp().getExternalFilesDir(null) != null)
			{
				Log.d("getAssetsOutDir", GameApp.getApp().getExternalFilesDir(null) + "/gamedata");
				m_AssetsDir = GameApp.getApp().getExternalFilesDir(null) + "/gamedata";
				return m_AssetsDir;
			}
			else
			{
				Log.d("getAssetsOutDir", GameApp.getApp().getString(R.string._data_data_) + UpdateEngineActivity.m_PackageName + "/assets");
				m_AssetsDir = GameApp.getApp().getString(R.string._data_data_) + UpdateEngineActivity.m_PackageName + "/assets";
				return m_AssetsDir;
			}
		}

		}
	}
	
	/**
	 * Built from the same string resource as the fallback in getAssetsOutDir, so callers append
	 * their own sub-path, as copyGameSo does.
	 */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getString(R.string._data_data_) + m_PackageName;
	} 
	
	/**
	 * Caches the installed package's sourceDir on the first call. A failed package lookup throws a
	 * RuntimeException instead of returning null.
	 */
	public static String getApkDir() {
		if(m_ApkDir != null)
		{
			return m_ApkDir;
		}
		else
		{
			String packageName = GameApp.getApp().getApplication().getPackageName();
			PackageManager pm = GameApp.getApp().getPackageManager();
			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}
			m_ApkDir = appInfo.sourceDir; 
			return m_ApkDir;
		}
	}

	/**
	 * Copies a single asset only when its name contains .version.meta; any other name is ignored.
	 * The old file is deleted first because the stream opens in append mode and would otherwise
	 * add to the existing content.
	 */
	private void CopyAssetsVersion(String assetName, String outFilePath)
	{
		try
		{
			if (assetName.contains(".version.meta"))
			{
				File outFile = new File(outFilePath);
				if (outFile.exists())
				{
					outFile.delete();
				}
				InputStream is = getAssets().open(assetName);
				Log.d(TAG, "copy file " + assetName);
				OutputStream os = new FileOutputStream(outFile, true);
				byte buf[] = new byte[1024];
				int count;
				while ((count = is.read(buf)) > 0)
				{
					os.write(buf, 0, count);
				}
				is.close();
				os.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Recursively copies an asset folder into outDir, skipping .version.meta files. outDir must
	 * end with a slash, since child paths are built as outDir + name + "/". Each call first
	 * removes the package-named cache folder on external storage. An entry counts as a folder when
	 * listing it returns names.
	 */
	private void CopyAssetsWithoutVersion(String assetDir, String outDir)
	{
		File cacheDir = new File(Environment.getExternalStorageDirectory(), m_PackageName + "cache");
		if (cacheDir != null)
		{
			RemoveDir(cacheDir.getPath());
		}
		String[] assetFiles;
		try
		{
			assetFiles = getResources().getAssets().list(assetDir);
		}
		catch (IOException e)
		{
			return;
		}
		File outDirFile = new File(outDir);
		if (!outDirFile.exists())
		{
			outDirFile.mkdirs();
		}
		for (int i = 0; i < assetFiles.length; i++)
		{
			try
			{
				String fileName = assetFiles[i];
				if (fileName.contains(".version.meta"))
				{
					continue;
				}
				if (assetDir.length() == 0)
				{
					if (getResources().getAssets().list(fileName).length != 0)
					{
						CopyAssetsWithoutVersion(fileName, outDir + fileName + "/");
						continue;
					}
				}
				else if (getResources().getAssets().list(assetDir + "/" + fileName).length != 0)
				{
					CopyAssetsWithoutVersion(assetDir + "/" + fileName, outDir + fileName + "/");
					continue;
				}
				String outName = fileName;
				if (fileName.contains(""))
				{
					outName = fileName.substring(0, fileName.indexOf(".")) + "";
				}
				if (fileName.contains(""))
				{
					outName = fileName.substring(0, fileName.indexOf(".")) + "";
				}
				File outFile = new File(outDirFile, outName);
				// The existing file is deleted because the stream below appends. Without this,
				// copying twice would double the file's content.
				if (outFile.exists())
				{
					outFile.delete();
				}
				InputStream is;
				if (assetDir.length() != 0)
				{
					is = getAssets().open(assetDir + "/" + fileName);
				}
				else
				{
					is = getAssets().open(fileName);
				}
				Log.d(TAG, "copy file " + fileName);
				OutputStream os = new FileOutputStream(outFile, true);
				byte buf[] = new byte[1024];
				int count;
				while ((count = is.read(buf)) > 0)
				{
					os.write(buf, 0, count);
				}
				is.close();
				os.close();
				// The count is a field rather than a local, so the progress keeps growing across
				// the recursive calls.
				m_CopyCount++;
				// copying takes the first 85 percent of the progress
				NotifyStep((int) ((float) m_CopyCount / m_FilesCount * 85.0f));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the entry counts of a fixed set of asset folders to m_FilesCount, which must run before
	 * CopyAssetsWithoutVersion so its progress has a denominator. The count accumulates across
	 * calls, and a listing failure stops counting without any report.
	 */
	private void CountAssetsWithoutVersion(String assetDir)
	{
		AssetManager assets = getResources().getAssets();
		try
		{
			m_FilesCount += assets.list(assetDir).length;
			m_FilesCount += assets.list(assetDir + "/artres").length;
			m_FilesCount += assets.list(assetDir + "/artres/cfg").length;
			m_FilesCount += assets.list(assetDir + "/artres/cfg/movie").length;
			m_FilesCount += assets.list(assetDir + "/artres/fonts").length;
			m_FilesCount += assets.list(assetDir + "/artres/lib").length;
			m_FilesCount += assets.list(assetDir + "/artres/sound").length;
			m_FilesCount += assets.list(assetDir + "/artres/sound/monster").length;
			m_FilesCount += assets.list(assetDir + "/artres/sound/music").length;
			m_FilesCount += assets.list(assetDir + "/artres/sound/skill").length;
			m_FilesCount += assets.list(assetDir + "/artres/sound/ui").length;
			// fixed correction of the listed entry count
			m_FilesCount -= 11;
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * Copies assets/fromPath/fileName to toPath/fileName. It deletes any existing target, creates
	 * parent folders and writes in 1 KB chunks. res records whether createNewFile succeeded, and a
	 * false value is only logged. The finally block closes both streams on every path.
	 */
	private void copyAssetsFile(String fileName, String fromPath, String toPath)
	{		 
		InputStream is = null;
		OutputStream os = null;
		try
		{
			File outFile = new File(toPath + "/" + fileName);
			if (outFile.exists())
			{
				outFile.delete();
			}
			is = getResources().getAssets().open(fromPath  + "/" + fileName);
			Log.d("UpdateEngine", "copy file " + fileName);
			boolean res = false;
			if(outFile.isDirectory())
			{
				res = outFile.mkdirs();
				Log.d(TAG, "CopyAssetsWithoutVersion:copyFile: " + outFile.getPath());
			}
			else  
			{
				File parentFile = outFile.getParentFile();
				if(!parentFile.exists())
				{
					parentFile.mkdirs();
				}
				res = outFile.createNewFile();
			os = new FileOutputStream(outFile, true);
			byte buf[] = new byte[1024];
			int count;
			while ((count = is.read(buf)) > 0)
			{
				os.write(buf, 0, count);
			}
				is.close();
		        os.close();
			}
			if(res != true)
			{
				Log.d(TAG, "May be there is some error when copyAssetsFile");
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
        catch (IOException e)
        {
	          e.printStackTrace();
	
	          Class<? extends Throwable> errorClass = e.getClass();
	          // The exact-class check skips subclasses. FileNotFoundException is already caught
	          // above, so only a plain IOException reaches the space test.
	          if(IOException.class == errorClass)
	          {
	        	  // When the message reports no space left, a long toast shows the localized tip,
	        	  // or the built-in text if the lookup fails, and an event is logged. Toast needs
	        	  // a looper on the calling thread, and UpdateThread prepares one before it calls
	        	  // this method.
	        	  if(e.toString().indexOf("No space left on device") != -1)
	              {
	            	  String tip = "存储空间不足\ufffd";  
	            	  try {
	                	  tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
	            	  } catch (Exception e1) {
	            		  e1.printStackTrace();
	            	  }
		              Toast.makeText(GameApp.getApp(), tip, Toast.LENGTH_LONG).show();
		              FlurryManager.LogEventException("EVENT_NO_SPACE_LEFT_ON_DEVICE", e);
	              }
	          }
	     }
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Works depth first. Each file, and finally the folder itself, is renamed to its path plus the
	 * current millisecond time, and the renamed entry is deleted. Results of renameTo and delete
	 * are not checked, so an entry that resists either stays behind without notice.
	 */
	private static void DeleteRecuresive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			String[] children = fileOrDirectory.list();
			for (String child : children)
			{
				File file = new File(fileOrDirectory, child);
				if (file.isDirectory())
				{
						UpdateEngineActivity.DeleteRecuresive(file);
				}
				else
				{
					File temp = new File(file.getAbsolutePath() + System.currentTimeMillis());
					file.renameTo(temp);
					temp.delete();
				}
			}
			File temp = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
			fileOrDirectory.renameTo(temp);
			temp.delete();
		}
		else
		{
			File temp = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
			fileOrDirectory.renameTo(temp);
			temp.delete();
		}
	}
	/**
	 * Picks a background image using the cumulative thresholds in the backimage array. A random
	 * number below the last threshold selects the first entry whose threshold exceeds it. For
	 * example, thresholds 30, 70, 100 and a draw of 45 give loadingback2.jpg. The array's last
	 * value must be positive, or nextInt throws.
	 */
	private Bitmap getBackImage()
	{
		int[] rates = getResources().getIntArray(GameApp.getApp().getUpdateResourceId("R.array.backimage"));
		
		int rate = rates[rates.length - 1];
		
		int index  = (new Random()).nextInt(rate);

		Log.d("UpdateEngine", "getBackImage " + index);
		String imagename = null;
		for(int i = 0; i < rates.length; i++)
		{
			if(index < rates[i])
			{
				imagename = "loadingback" + String.valueOf(i+1) + ".jpg";
				break;
			}
		}
		
		Bitmap back = null;
		try
		{
			// loadingback2.jpg is the fallback when no threshold matched. A failed asset read
			// returns a null bitmap.
			if(imagename == null)
			{
				imagename = "loadingback2.jpg";
			}
			Log.d("getBackImage", "getBackImage try1");
			InputStream asset  = getAssets().open(imagename);
			Log.d("getBackImage", "getBackImage try2");
			back = BitmapFactory.decodeStream(asset);
			asset.close();
			Log.d("getBackImage", "getBackImage try3");
		}
		catch (IOException e)
		{
			Log.d("getBackImage", "getBackImage IOException");
			e.printStackTrace();
			Log.d("getBackImage", "getBackImage null");
		}
		return back;
		
	}
	
	/**
	 * Reads the display width through JniProxy.currentActivity, which onCreate sets to this
	 * activity. Any exception leaves the returned string empty.
	 */
	public static String getScreenWidthInfo() {
        String screenWidth = "";
        DisplayMetrics dm = new DisplayMetrics(); 
        try {
        	JniProxy.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        	screenWidth = "" + dm.widthPixels;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return screenWidth;
    }
	public static String getScreenHeightInfo() {
        String screenHeight = "";
        DisplayMetrics dm = new DisplayMetrics(); 
        try {
        	JniProxy.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        	screenHeight = "" + dm.heightPixels;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return screenHeight;
    }
	
	/**
	 * Both sizes are parsed from the strings returned above. If either lookup failed, parseInt
	 * throws NumberFormatException out of this method.
	 */
	private static void GetResolution()
	{
		String width = getScreenWidthInfo();
		String height = getScreenHeightInfo();
		m_ResScreenHeight = Integer.parseInt(height);
		m_ResScreenWidth = Integer.parseInt(width);
	}
	

	/**
	 * Runs on a worker thread that StartUpdate starts. If AppUpdateManager reports a newer
	 * version, it blocks leaving this screen, stops the update thread's message handling and the
	 * downloader, and shows a non-cancelable dialog whose only button starts AppUpdateService.
	 * Otherwise it deletes any previously downloaded package file and returns false.
	 */
	public boolean checkVersion()
	{
		boolean result = true;
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_CHECKVERSION");
		if (AppUpdateManager.hasNewVersion(this))
		{
			UpdateEngineActivity.cantChangeActivity = true;
			// The try also covers a null m_UpdateThread, because StartUpdate starts this check
			// before it assigns the new thread.
			try {
				m_UpdateThread.interrupt = true;
				AsynFileDownloader.ShutDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A dialog must be built on the UI thread, so the work is posted there. The dialog
			// uses Utils.currentActivity as its context.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_CHECKVERSION_HASNEWVERSION_SHOWALERT", true);
	                AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
	                String strinfo_software_update = "";
	                String strinfo_update_immediate = "";
	                String strinfo_update = "";
	        		try {
		                strinfo_software_update = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_software_update"));
		                strinfo_update_immediate = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_immediate"));
		                strinfo_update = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update"));
	        		} catch (Exception e1) {
	        			e1.printStackTrace();
	        			strinfo_software_update = "";
	        			strinfo_update_immediate = "";
	        			strinfo_update = "";
	        		}
	                builder.setTitle(strinfo_software_update);
	                builder.setMessage(strinfo_update_immediate);
	                builder.setPositiveButton(strinfo_update, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_CHECKVERSION_HASNEWVERSION_DOWNLOAD", true);
	                		Intent intent = new Intent(Utils.currentActivity, AppUpdateService.class);
	                		startService(intent);
	                    }
	                });
	                builder.setCancelable(false);
	                
	        		try {
		        		m_AlertDialog = builder.create();
		                m_AlertDialog.show();
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
				}
			});
			
		}
		else
		{
			FlurryManager.LogEvent("EVENT_UPDATEACTIVITY_CHECKVERSION_NO_NEW");
		    String localApkName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.local_apkName"));
			File downloadFile = null;
			// "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external
			// storage, the download directory is treated as a plain path.
			if ("mounted".equals(Environment.getExternalStorageState()))
			{
				File externalDir = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
				downloadFile = new File(externalDir.getPath(), localApkName);
			}
			else
			{
				File dir = new File(AppUpdateManager.m_DownloadDir);
				downloadFile = new File(dir.getPath(), localApkName);
			}
			if(downloadFile.exists())
			{
				downloadFile.delete();
			}
			FlurryManager.LogEvent("EVENT_UPDATEACTIVITY_CHECKVERSION_NO_NEW2");
			result = false;
		}
		return result;
	}
	
	/**
	 * Writes haveselected=yes to artres/updatetype. After that, needToSelectUpdateUrl returns
	 * false unless the resource check already returns false.
	 */
	public static void saveHaveSelectUpdateUrl()
	{
		Properties property = new Properties();
		if (property != null) {
			property.put("haveselected", "yes");
			Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/updatetype", property);
		}
	}

	/**
	 * Never calls super, so pressing back never just closes this screen. It either shows the
	 * platform exit screen or asks for confirmation. Confirming stops downloads, ends the session,
	 * releases JniProxy, finishes GameApp and exits the process.
	 */
	@Override
	public void onBackPressed() {
		if (JniProxy.usePlatformExit) { 
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_SHOWEXITSCREEN_TRUE");
			JniProxy.showExitScreen();
		} else {
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_SHOWEXITSCREEN_FALSE");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(GameApp.getApp().getUpdateResourceId("R.string.exittip"));
			builder.setPositiveButton(GameApp.getApp().getUpdateResourceId("R.string.exityes"), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AsynFileDownloader.ShutDown();
						FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONBACKPRESSED");
						FlurryManager.EndSession(GameApp.getApp());
						JniProxy.release();
						GameApp.getApp().finish();
						System.exit(0);
					}
				}
			);
			builder.setNegativeButton(GameApp.getApp().getUpdateResourceId("R.string.exitno"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				}
			);
			builder.setCancelable(false);
			m_AlertDialog = builder.create();
			m_AlertDialog.show();
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both activity references point here, so dialogs and display lookups use this screen
		// until updateEngineRunEnd switches Utils.currentActivity back to GameApp.
		Utils.currentActivity = this;
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONCREATE");
		HasCopiedSo = false;
		CrashHandler.getInstance().init();
		JniProxy.currentActivity = this;
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
		{
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// Keeps the screen on for the whole update, which may take a long time without user input.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(GameApp.getApp().getUpdateResourceId("R.layout.updateengine"));
		mVideoContainer = (FrameLayout) findViewById(GameApp.getApp().getUpdateResourceId("R.id.videoContainer"));
		LinearLayout layout = (LinearLayout) findViewById(GameApp.getApp().getUpdateResourceId("R.id.linearLayout2"));
		if (layout == null)
		{
			Log.d(TAG, "error: find layout node");
		}
		mVideoSkip = (Button) findViewById(GameApp.getApp().getUpdateResourceId("R.id.btnskip"));
		mVideoSkip.setVisibility(View.GONE);
		mVideoSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onVideoPlayEnd();
			}
		});
		// a throwaway GL surface is used to query the supported texture formats
		mGlView = new GLSurfaceView(this);
		mGlView.setEGLContextClientVersion(2);
		mGlView.setRenderer(new NullRender());
		layout.addView(mGlView);
		m_PackageName = getPackageName();
		m_Receiver = new UpdateProgressReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UPDATE_RECEIVER");
		// The receiver is registered here and unregistered in onDestroy, so the two calls stay
		// paired for each instance.
		registerReceiver(m_Receiver, filter);
		m_UpdateInfo = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewInfo"));
		m_Percent = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewPercent"));
		m_CurVer = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewCurVer"));
		m_NewVer = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewNewVer"));
		m_LodingImage = (ImageView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.imageView"));
		m_Image = (ImageView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.image"));
		m_Image.setImageBitmap(getBackImage());
		// Posted so the frame animation starts after the view is attached, rather than during
		// onCreate.
		m_LodingImage.post(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) m_LodingImage.getDrawable()).start();
			}
		});
		m_UpdateInfo.setText("");
		m_Percent.setText("");
		m_CurVer.setText("");
		m_NewVer.setText("");
		NativeCrashManager.createUpdateLogFile();
		// Created on the main thread, so every case below runs there and may touch views. The
		// localized dialog strings are loaded again for each message, and they fall back to empty
		// text if a lookup fails.
		m_UpdateHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String failTip;
				String retryTip;
				String retryText;
				String exitText;
				String goOnText;
				try {
					failTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_fail_tip"));
					retryTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_retry_tip"));
					retryText = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_retry"));
					exitText = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_exit"));
					goOnText = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_go_on"));
				} catch (Exception e) {
					e.printStackTrace();
					failTip = "";
					retryTip = "";
					retryText = "";
					exitText = "";
					goOnText = "";
				}
				switch (msg.what)
				{
				case UPDATE_ENGINE_NOTIFY_MSG:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_MSG" + msg.obj);
					m_UpdateInfo.setText((CharSequence) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_START:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_START");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_START");
					NativeCrashManager.SDXLLog("OS version:" + AndroidSystemInfo.getOSVersion()
							+ ",ProductModel =" + AndroidSystemInfo.getProductModel()
							+ ",CurNetWorkType=" + AndroidSystemInfo.getCurNetWorkType()
							+ ",MacAddress=" + AndroidSystemInfo.getMacAddress());
					NativeCrashManager.SDXLLog("Storage Space Left " + AndroidSystemInfo.getAvailabeSpace() / (1024L * 1024L) + "");
					m_UpdateInfo.setText((CharSequence) msg.obj);
					m_Percent.setText("0%");
					break;
				// Sets mUpdateEnd, shows 100 percent, stops the downloader and tries to leave.
				// Leaving still waits until the video has ended.
				case UPDATE_ENGINE_NOTIFY_END:
					mUpdateEnd = true;
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_END");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_END");
					m_Percent.setText("100%");
					FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_END_1");
					AsynFileDownloader.ShutDown();
					updateEngineRunEnd();
					FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_END_2");
					break;
				case UPDATE_ENGINE_NOTIFY_STEP:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_STEP");
					m_Percent.setText(msg.arg1 + "%");
					break;
				case UPDATE_ENGINE_NOTIFY_LOCALVERSION:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_LOCALVERSION");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_LOCALVERSION," + msg.obj);
					m_CurVer.setText((CharSequence) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_LATESTVERSION:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_LATESTVERSION");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_LATESTVERSION, " + msg.obj);
					m_NewVer.setText((CharSequence) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE");
					m_UpdateInfo.setText((CharSequence) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADEND:
					FlurryManager.LogEvent("EVENT_UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
					break;
				// Skipped once a newer app version has blocked leaving. Go on resumes the native
				// update, while exit stops downloads and ends the process.
				case UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE:
					if (!UpdateEngineActivity.cantChangeActivity)
					{
						FlurryManager.LogEvent("EVENT_UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE");
						Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE");
						AlertDialog.Builder builder = new AlertDialog.Builder(UpdateEngineActivity.this);
						builder.setTitle("");
						String tip;
						try {
							tip = String.format(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_big_update_tip")),
									String.valueOf(msg.obj));
						} catch (Exception e) {
							e.printStackTrace();
							tip = "" + msg.obj + "";
						}
						builder.setMessage(tip);
						builder.setPositiveButton(goOnText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_DOWNLOADLARGE_CONFIRM");
								UpdateEngineActivity.nativeContinueResourceUpdate();
							}
						});
						builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_DOWNLOADLARGE_CANCEL");
								AsynFileDownloader.ShutDown();
								JniProxy.release();
								GameApp.getApp().finish();
								System.exit(0);
							}
						});
						builder.setCancelable(false);
						m_AlertDialog = builder.create();
						m_AlertDialog.show();
					}
					break;
				// Stops the video without leaving the screen and hands the update log files to
				// NativeCrashManager. It then offers retry, which calls StartUpdate and quits the
				// old update looper, or exit.
				case UPDATE_ENGINE_NOTIFY_FAIL:
				{
					FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_FAIL");
					stopVideo();
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_FAIL");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_FAIL");
					AsynFileDownloader.ShutDown();
					m_Percent.setText("100%");
					NativeCrashManager.handleUpdateFiles();
					AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
					builder.setTitle(failTip);
					builder.setMessage(retryTip);
					builder.setPositiveButton(retryText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NOTIFY_FAIL_RETRY");
							StartUpdate();
						}
					});
					builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UPDATE_ENGINE_NET_UNREACHABLE_EXITGAME");
							AsynFileDownloader.ShutDown();
							JniProxy.release();
							GameApp.getApp().finish();
							System.exit(0);
						}
					});
					builder.setCancelable(false);
					m_AlertDialog = builder.create();
					m_AlertDialog.show();
					break;
				}
				// Missing extensions are only logged and the update goes on, with
				// GetSupportedTextureType then returning TFORMAT_COMMON. Removing the GL view
				// releases the surface, which is no longer needed once the extensions are read.
				case UPDATE_ENGINE_NOTIFY_GOT_GLINFO:
				{
					Log.d(TAG, "receive gl extensions notify");
					if (m_strGlExtensions == null || m_strGlExtensions.length() == 0)
					{
						Log.d(TAG, "fail to get gl extensions!!!");
					}
					LinearLayout glLayout = (LinearLayout) findViewById(GameApp.getApp().getUpdateResourceId("R.id.linearLayout2"));
					if (glLayout == null)
					{
						Log.d(TAG, "error: get layout node");
					}
					glLayout.removeView(mGlView);
					mGlView = null;
					StartUpdate();
					break;
				}
				// Picks one of two tips by comparing the size text in msg.obj with
				// strinfo_too_large_size_1. For example, a size of 500 against a threshold of 300
				// uses tip_1. A non-numeric value or a failed lookup falls back to a built-in
				// message. Unlike the first large-download case, this one is not skipped by
				// cantChangeActivity.
				case UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2:
				{
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE");
					AlertDialog.Builder builder = new AlertDialog.Builder(UpdateEngineActivity.this);
					builder.setTitle("");
					String tip;
					try {
						Float largeSize = Float.valueOf(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_too_large_size_1")));
						if (Float.valueOf(String.valueOf(msg.obj)).floatValue() >= largeSize.floatValue()) {
							tip = String.format(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_big_update_tip_1")),
									String.valueOf(msg.obj));
						} else {
							tip = String.format(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_big_update_tip")),
									String.valueOf(msg.obj));
						}
					} catch (Exception e) {
						e.printStackTrace();
						tip = "" + msg.obj + "MB，是否继续？";
					}
					builder.setMessage(tip);
					builder.setPositiveButton(goOnText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UpdateEngineActivity.nativeContinueResourceUpdate();
						}
					});
					builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AsynFileDownloader.ShutDown();
							JniProxy.release();
							GameApp.getApp().finish();
							System.exit(0);
						}
					});
					builder.setCancelable(false);
					m_AlertDialog = builder.create();
					m_AlertDialog.show();
					break;
				}
				default:
					Log.d(TAG, "msg " + msg.what + " not defined!");
					break;
				}
			}
		};
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONCREATE_END");
		playVideo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A dialog still showing would be tied to a destroyed window, so it is dismissed first.
		if (m_AlertDialog != null)
		{
			m_AlertDialog.dismiss();
		}
		unregisterReceiver(m_Receiver);
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONDESTROY");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The video view is hidden and the music paused while the activity is in the background.
		if (mVideoView != null)
		{
			mVideoView.setVisibility(View.INVISIBLE);
		}
		GameApp.getLaunchBGMp3().pauseBackgroundMusic();
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONPAUSE");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The music resumes here only when no video exists, because it stays paused while a video
		// plays.
		if (mVideoView != null)
		{
			mVideoView.setVisibility(View.VISIBLE);
		}
		else
		{
			GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		}
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_ONRESUME");
	}

	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop called");
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTOP", true);
		super.onStop();
		// If GameApp has not marked the update as ended, stopping this screen finishes both
		// activities and exits the process. Leaving during the update therefore restarts the app
		// from scratch.
		if (!GameApp.getApp().m_hasUpdateEnded)
		{
			finish();
			GameApp.getApp().finish();
			System.exit(0);
		}
	}

	/**
	 * Builds the name lib plus gameso_name plus .so from string resources. If that file exists
	 * under the output directory plus gameso_res_path, it is copied into the app's private
	 * directory plus gameso_private_path. HasCopiedSo becomes true even when there was nothing to
	 * copy.
	 */
	private static void copyGameSo()
	{
		String libName = "lib" + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name")) + ".so";
		String libFromPathAndName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_res_path")) + libName;
		String srcFilePath = UpdateEngineActivity.getAssetsOutDir() + libFromPathAndName;
		File soSrc = new File(srcFilePath);
		if (soSrc.exists())
		{
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_COPY_LIBGAMESO", true);
			String libToPath = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
			String distFilePath = UpdateEngineActivity.getAppPrivateDir() + libToPath + libName;
	    	copyLib(srcFilePath, distFilePath);
		}
		UpdateEngineActivity.HasCopiedSo = true;
	}
	/**
	 * Rebuilds the parent path from every segment but the last. For example, /a/b/libx.so splits
	 * to "", "a", "b", "libx.so" and gives /a/b/. The target is deleted, recreated and filled in 1
	 * KB chunks. An IOException is printed and can leave an empty or partial target.
	 */
	public static void copyLib(String fromPath, String toPath)
	{
		NativeCrashManager.SDXLLog("copyLib " + fromPath + "," + toPath);
		InputStream is = null;
		OutputStream os = null;
		try
		{
			String parentPath = "";
			String[] all_dir_and_file = toPath.split("/");
			for (int i = 0; i < all_dir_and_file.length - 1; i++) {
				parentPath += all_dir_and_file[i] + "/";
			}
			File parentDir = new File(parentPath);
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			File inFile = new File(fromPath);
			File outFile = new File(toPath);
			if (outFile.exists())
			{
				outFile.delete();
			}
			outFile.createNewFile();
			is = new FileInputStream(inFile);
			os = new FileOutputStream(outFile);
	            byte buf[] = new byte[1024];
	            int count;
	            while ((count = is.read(buf)) > 0)
	            {
	                os.write(buf, 0, count);
	            }
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on UpdateThread before the native update. needCopy stays true when artres is missing,
	 * in which case the folder is created, or when it lacks version.meta. Otherwise
	 * needToCopyNewRes decides. An exception during this check returns at once, before the server
	 * files are requested.
	 */
	public void unzipAndCopyAssetsTo()
	{
		boolean needCopy = true;
		
		String artresOutDir = UpdateEngineActivity.getAssetsOutDir() + "/artres";
		File file = new File(artresOutDir);
		try
		{
			if (file.exists())
			{
				String artresOutVersionFile = artresOutDir + "/version.meta";
				File preVerFile = new File(artresOutVersionFile);
				if (!preVerFile.exists())
				{
					needCopy = true;
				}
				else
				{
					needCopy = needToCopyNewRes("artres/version.meta", artresOutDir);
				}
			}
			else
			{
				file.mkdirs();
			}
		}
		catch (Exception e)
		{
			FlurryManager.LogEventException("EVENT_UPDATEENGINEACTIVITY_COPY_ASSETS_CHECKNEEDCOPY_EXCEPTION", e);
			e.printStackTrace();
			return;
		}
		
		// Starts the server-list chain by requesting serverstatus.bin from the list file chosen by
		// platform id. Its completion callback then requests serverstatus.md5.
		String platformID = JniProxy.getPlatformID();
		if (platformID.equals("")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("jssa")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("ymad") || platformID.equals("") ||
				platformID.equals("") || platformID.equals("")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("ldad")) {			
			UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("") || platformID.equals("jinl") ||
				platformID.equals("") || platformID.equals("oppo") ||
				platformID.equals("") || platformID.equals("copa") ||
				platformID.equals("meiz")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (platformID.equals("")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("", "downloadUrl", "serverstatus.bin", "serverlist");
		} else if (GameApp.commonSuffixList.contains(platformID)) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_common.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		} else {
			UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}
		
		
		if(needCopy)
		{
			FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UNZIPANDCOPYASSETSTO_START", true);
			// Before copying, the existing artres folder and the private library folder are
			// removed, so no files of an older version survive next to the new ones.
			if (file.exists())
			{
				UpdateEngineActivity.RemoveDir(file.getPath());
				UpdateEngineActivity.RemoveDir(UpdateEngineActivity.getAppPrivateDir() + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path")));
				file.mkdirs();
			}
			try
			{
				// The four base files are copied with progress steps 0, 33, 66 and 100.
				// version.meta is copied last, so an interrupted copy leaves no version file and
				// the next start copies again.
				NotifyStep(0);
				copyAssetsFile("darkatdawn.project", "artres", artresOutDir);
				NotifyStep(33);
				copyAssetsFile("engine.xml", "artres", artresOutDir);
				NotifyStep(66);
				copyAssetsFile("lordlog.cfg", "artres", artresOutDir);
				NotifyStep(100);
				copyAssetsFile("version.meta", "artres", artresOutDir);
			}
			catch (Exception e)
			{
				FlurryManager.LogEvent("EVENT_COPYASSETSFILE_FAIL");
				e.printStackTrace();
			}
		}
		FlurryManager.LogEvent("EVENT_UPDATEENGINEACTIVITY_UNZIPANDCOPYASSETSTO_END");
	}
}
