/*
 * Acts as the GLSurfaceView renderer that connects the GL thread, touch input and key input to
 * native game code in GameJNILib. The first onDrawFrame that finds GameApp.s_GameJniInited false
 * does one-time setup: it hands asset and writable paths to native code, rebuilds the net, voice
 * and recnow working directories, runs initGame and sets the flag. Every frame from then on calls
 * tick. Touch, key and controller handlers forward events only after initGame has returned true,
 * while text insertion and delete pass through regardless. A static download status set from
 * outside makes each frame poll UpdateEngineActivity until GetStatus reports true.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer
{
	protected Context mContext;
	protected int mCount;
	protected int mWidth;
	protected int mHeight;
	/**
	 * Holds initGame's result, and stays false until that call. It gates all pointer, key and
	 * controller input.
	 */
	private Boolean bInitGameOver;
	/**
	 * A non-zero value means a download status check is pending. onDrawFrame clears it once
	 * UpdateEngineActivity.GetStatus returns true.
	 */
	private static int mDownLoadURLStatus = 0;
	private static  String mFoldPath ;

	public LordRender(Context context)
	{
		mContext = context;

		bInitGameOver = false;
	}

	public static int getmDownLoadURLStatus() {
		return mDownLoadURLStatus;
	}

	public static void setmDownLoadURLStatus(int mDownLoadURLStatus) {
		LordRender.mDownLoadURLStatus = mDownLoadURLStatus;
	}

	/**
	 * Deletes the directory tree if it exists, recreates it empty and drops an empty "open" marker
	 * file in it. Failure to create the marker is silently ignored.
	 */
	private static void cleanCacheData(String path)
	{
		File baseFile = new File(path);
		if(baseFile.exists())
		{
			UpdateEngineActivity.RemoveDir(path);
		}
		baseFile.mkdirs();
		String flagPath = path + "/open";
		File flagFile = new File(flagPath);
		try {
			flagFile.createNewFile();
		} catch (Throwable e) {

		}
	}
	/**
	 * Uses the same delete-recreate-mark pattern as cleanCacheData, with a "recnowflag" marker in
	 * the recnow directory.
	 */
	public static void createNewRecPath()
	{
		String mPath = getRecNowPath();
		File baseFile = new File(mPath);
		baseFile = new File(mPath);
		if(baseFile.exists())
		{
			UpdateEngineActivity.RemoveDir(mPath);
		}
		baseFile.mkdirs();
		String flagPath = mPath + "/recnowflag";
		File flagFile = new File(flagPath);
		try {
			flagFile.createNewFile();
		} catch (Throwable e) {

		}
	}
	/**
	 * Uses the same pattern with a "netaccelerateflag126" marker, leaving the net directory empty
	 * except for that file.
	 */
	public static void createNewNetAcceleratePath()
	{
		String mPath = getNetAccelerate();
		File baseFile = new File(mPath);
		if(baseFile.exists())
		{
			UpdateEngineActivity.RemoveDir(mPath);
		}
		baseFile.mkdirs();
		String flagPath = mPath + "/netaccelerateflag126";
		File flagFile = new File(flagPath);
		try {
			flagFile.createNewFile();
		} catch (Throwable e) {
		}
	}
	/**
	 * The base is the update engine's assets output directory when it is set, and the app cache
	 * directory otherwise. getRecNowPath and getStoragePath choose the same way.
	 */
	public static String getNetAccelerate()
	{
		if(UpdateEngineActivity.getAssetsOutDir()!=null)
		{
			return UpdateEngineActivity.getAssetsOutDir()+"/net";
		}
		else
		{
			return GameApp.getApp().getCacheDir()+"/net";
		}
	}
	public static String getRecNowPath()
	{
		if(UpdateEngineActivity.getAssetsOutDir()!=null)
		{
			return UpdateEngineActivity.getAssetsOutDir() +"/recnow";
		}
		else
		{
			return GameApp.getApp().getCacheDir()+"/recnow";
		}
	}
	public static String getStoragePath()
	{
		if(UpdateEngineActivity.getAssetsOutDir()!=null)
		{
			return UpdateEngineActivity.getAssetsOutDir() +"/voice";
		}
		else
		{
			return GameApp.getApp().getCacheDir()+"/voice";
		}
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{	
		// GLSurfaceView calls this before drawing begins, so the first onDrawFrame's initGame
		// already sees the real surface size.
		mWidth = width;
		mHeight = height;
		GameJNILib.resetWindowSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if(!GameApp.s_GameJniInited)//初始化
		{
			GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
			GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());
			UpdateEngineActivity.GetStatus();

			// The net directory is rebuilt before initGame. The voice and recnow directories are
			// rebuilt after it.
			createNewNetAcceleratePath();//初始化加速资源路径
			bInitGameOver = GameJNILib.initGame(mContext.getAssets(), mWidth, mHeight);
			//获取平台子标识
			String subPlat = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.ld_subplat"));
			if(subPlat != null)
				GameJNILib.SetSubPlatform(subPlat);
			GameApp.getApp().onGameLaunched();
			// The flag lives on GameApp, so a new renderer in the same process skips setup. It is
			// set before the voice and recnow directories are rebuilt, so those steps are not
			// retried on a later frame.
			GameApp.s_GameJniInited = true;
			mFoldPath = getStoragePath();
			cleanCacheData(mFoldPath);
			createNewRecPath();
		}
		// Re-polls on every frame while the status is non-zero. loadStatus runs once, when
		// GetStatus first reports true.
		if(mDownLoadURLStatus != 0) {
            if (UpdateEngineActivity.GetStatus()) {
                UpdateEngineActivity.loadStatus();
                mDownLoadURLStatus = 0;
            }
		}
		// Also true on the frame that just ran setup, so the first tick happens in that same
		// frame.
		if(GameApp.s_GameJniInited)//刷新画面
		{
			GameJNILib.tick();
			GameApp.isTouch = true;
		}
		
		mCount += 1;
	}
	
	public void handleActionDown(int pointID, float Xpos, float Ypos , int pointerCount)
	{
		if(bInitGameOver) {
			// Pointer ids are passed to native code plus one, so Android pointer 0 arrives as 1.
			// Every touch handler uses this offset.
			GameJNILib.touchBegin(pointID + 1, (int)Xpos, (int)Ypos, pointerCount);
		}
	}
	
	public void handleActionMove(int[] pointID, float[] Xpos, float[] Ypos, int pointerCount)
	{
		if(bInitGameOver)
		{
			// When the arrays differ in length, only the common prefix is forwarded. For example,
			// lengths 3, 2 and 3 send two moves.
			int length = Math.min(Math.min(pointID.length, Xpos.length), Ypos.length);
			for(int i = 0; i < length; ++i)
			{
				GameJNILib.touchMove(pointID[i] + 1, (int)Xpos[i], (int)Ypos[i], pointerCount);
			}
		}
	}
	
	public void handleActionUp(int ID, float Xpos, float Ypos, int pointerCount)
	{
		if(bInitGameOver)
		{
			GameJNILib.touchEnd(ID + 1, (int)Xpos, (int)Ypos,pointerCount);
		}
	}
	
	public void handleActionCancel(int[] ID, float[] Xpos, float[] Ypos)
	{
		if(bInitGameOver)
		{
			// Each cancelled pointer is reported through touchEnd with a pointer count of 0.
			int length = Math.min(Math.min(ID.length, Xpos.length), Ypos.length);
			for(int i = 0; i < length; ++i)
			{
				// A cancel is reported to native code as touchEnd with a pointer count of 0.
				GameJNILib.touchEnd(ID[i] + 1, (int)Xpos[i], (int)Ypos[i], 0);
			}
		}
	}
	
	public void handleKeyDown(int keyCode)
	{
		if(bInitGameOver)
		{
			GameJNILib.nativeKeyDown(keyCode);
		}
	}
	
	public void handleKeyup(int keyCode)
	{
		if(bInitGameOver)
		{
			GameJNILib.nativeKeyUp(keyCode);
		}		
	}
	
	/**
	 * Unlike the other handlers, this one does not check bInitGameOver, so text reaches native
	 * code even before initGame succeeds.
	 */
	public void handleInsertText(String text)
	{
		GameJNILib.nativeInsertText(text);
	}
	
	public void handleDeleteBackward()
	{
		GameJNILib.nativeDeleteBackward();
	}
	
	public void handleMotionController(float leftStickX, float leftStickY, float rightStickX, float rightStickY, float leftTrigger, float rightTrigger)
	{
		// Controller axes and triggers are forwarded unchanged, and only after initGame has
		// succeeded.
		if(bInitGameOver)
			GameJNILib.nativehandleMotionController(leftStickX, leftStickY, rightStickX, rightStickY, leftTrigger, rightTrigger);
	}
}
