/*
 * A started service that runs its network and file work on a new thread, so onStartCommand returns
 * at once. That thread downloads the file, broadcasts progress, launches the installer on success
 * and then stops the service using its own startId. The folder comes from
 * AppUpdateManager.m_DownloadDir. The URL and every message text come from the update string
 * resources, looked up through GameApp.
 */
package com.tortatix.mini.updateengine;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.melmemex.icefire.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads update_url + apkName into m_DownloadDir as local_apkName, broadcasts the progress
// (android.intent.action.UPDATE_RECEIVER), then asks the system to install the APK.
public class AppUpdateService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// The service cannot be bound; callers can only start it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		// Android does not allow network I/O on the main thread, so the download runs here
		// instead.
		new Thread()
		{
			public void run()
			{
				File apk = download();
				if (apk != null)
				{
					notifyProgress(100, getUpdateString("R.string.strinfo_download_finish_tip"));
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				else
				{
					notifyProgress(0, getUpdateString("R.string.strinfo_download_fail"));
				}
				// Passing startId stops the service only if no later start request has arrived, so
				// a second start is not cut short.
				stopSelf(startId);
			}
		}.start();
		// The system does not restart the service if the process is killed mid-download.
		return START_NOT_STICKY;
	}

	private File download()
	{
		File dir;
		if ("mounted".equals(Environment.getExternalStorageState()))
		{
			dir = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
		}
		else
		{
			// When external storage is not mounted, the folder is a path relative to the process's
			// working directory.
			dir = new File(AppUpdateManager.m_DownloadDir);
		}
		dir.mkdirs();
		File apk = new File(dir, getUpdateString("R.string.local_apkName"));
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(getUpdateString("R.string.update_url") + getUpdateString("R.string.apkName"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int count;
			int done = 0;
			int shown = -1;
			while ((count = in.read(buf)) > 0)
			{
				out.write(buf, 0, count);
				done += count;
				// Multiplying by 100L avoids int overflow on large files: 4,000,000 of 8,000,000
				// bytes gives 50. An unknown length (-1) keeps the shown value at 0.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				// A broadcast goes out only when the percent changes and is below 100. The caller
				// sends 100 itself once the file is complete.
				if (percent != shown && percent < 100)
				{
					shown = percent;
					notifyProgress(percent, getUpdateString("R.string.strinfo_downloading_tip"));
				}
			}
			out.close();
			in.close();
			return apk;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Removes the partial file, so a failed download does not leave an incomplete APK
			// behind.
			apk.delete();
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private String getUpdateString(String key)
	{
		return getString(GameApp.getApp().getUpdateResourceId(key));
	}

	private void notifyProgress(int progress, String msg)
	{
		Intent intent = new Intent("android.intent.action.UPDATE_RECEIVER");
		intent.putExtra("progress", progress);
		intent.putExtra("msg", msg);
		sendBroadcast(intent);
	}
}
