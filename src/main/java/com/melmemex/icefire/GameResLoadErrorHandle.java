/*
 * Shows an error dialog that blocks the game when resources fail to load. Pressing its only button
 * logs an event, deletes the assets output directory, releases JniProxy and exits the process.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle
{
	/**
	 * Both entry points post to the UI thread, so the dialog can be requested from any thread.
	 */
	public static void showMessageBox()
	{
		GameApp.getApp().runOnUiThread(new Runnable()
		{
			public void run()
			{
				resLoadErrorHandle();
			}
		});
	}

	public static void resLoadErrorHandle()
	{
		GameApp.getApp().runOnUiThread(new Runnable()
		{
			public void run()
			{
				String strButtonText = GameApp.getApp().getString(
						GameApp.getApp().getUpdateResourceId(
								"R.string.strinfo_res_error_verify"));

				String strInfoText = GameApp.getApp().getString(
						GameApp.getApp().getUpdateResourceId(
								"R.string.strinfo_res_error"));
				Log.d(strInfoText, strButtonText);

				// The dialog cannot be cancelled, so the user can leave only through the button,
				// which ends the process.
				new AlertDialog.Builder(GameApp.getApp()).setTitle("")
						.setMessage(strInfoText)
						.setPositiveButton(strButtonText, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								terminateProcess();
							}
						}).setCancelable(false).create().show();
			}
		});
	}

	private static void terminateProcess()
	{
		FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");

		// 删除文件目录
		UpdateEngineActivity.RemoveDir(GameApp.getAssetsOutDir());
		// 释放资源
		JniProxy.release();

		// 结束应用进程
		GameApp.getApp().finish();
		System.exit(0);
	}
}
