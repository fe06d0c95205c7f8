/*
 * Declares the game's Java-to-native entry points and loads the libraries that implement them. The
 * static initializer runs loadLib when the class is first used, so the methods are bound before
 * any of them can be called. The methods cover setup, per-frame render and tick, text, key,
 * controller and touch input, lifecycle, and result callbacks that pass audio, upload, download,
 * payment and HTTP outcomes into native code.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib
{

	/**
	 * Native setup takes the asset manager and the frame buffer size, and returns a boolean
	 * result.
	 */
	public static native boolean initGame(AssetManager assetManager, int frameBufferWidth, int frameBufferHeight);

	public static native void setAssetsPath(String path, String apppath);

	public static native void renderframe();

	public static native void tick();

	public static native void resetWindowSize(int width, int height);

	public static native void enableEnterButton();

	public static native void nativeInsertText(String text);

	public static native void nativeDeleteBackward();

	public static native void nativeKeyDown(int KeyCode);

	public static native void nativeKeyUp(int KeyCode);

	/**
	 * Both analog sticks and both triggers are passed in a single call.
	 */
	public static native void nativehandleMotionController(float leftStickX,
			float leftStickY, float rightStickX, float rightStickY, float leftTrigger,
			float rightTrigger);

	public static native void onPause();

	public static native void onResume();

	public static native void nativeSetEditTextDialogResult(String text);

	public static native void Destory();

	public static native void setWritablePath(String writablepath);

	public static native void onBatteryPowerChange(int level);

	public static native void onFinishPlay(int handle, String AudioPath);

	public static native void onStopPlay(int handle);

	public static native void onUploadAudio(int retcode, String msg, String url);

	public static native void onStopRecord(int handle);

	public static native void onOnlyDownloadAudio(int retcode, String path);

	public static native void onDownloadAudio(int retcode, String path);

	public static native void onRecognizeResult(int errorCode, String json,
			String url);

	public static native void onStartRecord(int handle);

	public static native void onMixerSuspend();

	public static native void onMixerResume();

	public static native void OnNodeDetectSucceed(boolean flag);

	public static native void OnPayParam(String orderid, String strjson);

	public static native void joinSessionCallBack(int parm);

	public static native void leaveSessionCallBack(int parm);

	public static native void YunDingPushChannelToser(String path);

	public static native void OnQiniuUploadResult(String path, boolean parm);

	public static native void setSystemVolum(float volum);

	/**
	 * Apart from initGame, this is the only native method here that returns a value.
	 */
	public static native float getSystemVolum();
	
	public static native void OnTakePhotoFinish(String path);
	
	public static native void SetPayParam(String paramjson);
	
	public static native void setUCVipState(int parm);
	
	public static native void CheckDanDiantuisong();
	
	public static native void OnPaySuc(String param, int value);
	
	public static native void SetSubPlatform(String subPlatform);
	
	public static native void onBindUserResult(boolean param, String path);
	
	/**
	 * Each touch method takes the pointer id, integer coordinates and the number of active
	 * pointers.
	 */
	public static native void touchBegin(int pointerId, int x, int y, int pointerCount);
	
	public static native void touchMove(int pointerId, int x, int y, int pointerCount);
	
	public static native void touchEnd(int pointerId, int x, int y, int pointerCount);
	
	public static native void SetMemory(long a);
	
	public static native void SetPhoneinformation(int a, int b,String c);
	
	public static native void OnQiniuDownloadFail(String url,int errorCode);
	
	public static native void OnQiniuDownloadSeccess(String url,int statusCode);
	
	public static native void OnHttpRequest(String strResult, int sType, String postBody);
	
	public static native void SetMainTainUrl(String strVersionUrl);
	
	public static native void SetUpdateNoticeUrl(String strNoticeUrl);
	
	public static native void OnSelectQQOrWeixin();

	public static native void onSetGameServerIp();

	public static native void OnDownloadURLFailed(String Url,int errorCode);
	
	public static native void OnDownloadURLSuc(String Url,int Size);
	
	
	public static native void onSpeedManagerInit(int a);
	
	public static native void onSpeedManagerGetMessage(String a);
	
	public static native void onSpeedManagerGetLong(int a,int b);
	
	public static native void onSpeedManagerGetString(int a,String b);
	
	
	public static native void SetDownLoadServerUrl(String Url);

	
	/**
	 * Set only after every load has succeeded, so a load that throws leaves it false. Once set,
	 * later calls skip loading.
	 */
	private static boolean libLoaded = false;

	/**
	 * Loads three fixed libraries, then the game library named by the R.string.gameso_name
	 * resource. If a copy exists at getAppPrivateDir() + gameso_private_path + "lib" + name +
	 * ".so", System.load loads it; otherwise System.loadLibrary loads the packaged one. For the
	 * name "game" the file checked is libgame.so. The pieces are joined without separators, so the
	 * path resource must supply them.
	 */
	public static void loadLib() {
		if (libLoaded == false) {
			System.loadLibrary("fmod");
			System.loadLibrary("talkraytwo");
			System.loadLibrary("msc");

			String resId = GameApp.getApp().getString(
					GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
			String libName = "lib" + resId + ".so";	
			String libPath = GameApp.getApp().getString(
					GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
						
			String libSaveDir = UpdateEngineActivity.getAppPrivateDir()+libPath;
			//需要判断文件是否存在
						
			File libFile = new File(libSaveDir+libName);		
			// Checked first because System.load needs an existing absolute file, while loadLibrary
			// searches the app's packaged libraries.
			if(libFile.exists())
			{
				//文件存在的话加载
				System.load(libSaveDir+libName);
			}
			else
			{
				System.loadLibrary(resId);
			}

			libLoaded = true;
		}
	}

	static {

		// Runs at class initialization, before any native method here can be invoked.
		loadLib();
	}
}
