/*
 * Tracks running downloads in one static list guarded by its own monitor. StartDownloadUrl adds a
 * thread, each thread removes itself when it ends, and the two shut-down methods mark threads
 * stopped and drop them from the list. m_Index holds the index from the most recent start, and the
 * On* callbacks forward that value. So when downloads overlap, every result carries the latest
 * index rather than its own.
 */
package com.tortatix.mini.updateengine;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Each download runs on its own thread and reports to UpdateEngineActivity's update thread
// (NotifyDownloadSuc/NotifyDownloadFailed/NotifyDownloadSize), whose handler calls the On* methods here.
// A download that was shut down reports nothing.
public class AsynFileDownloader
{
	public static int m_Index = 0;
	private static final List<Download> s_Downloads = new ArrayList<Download>();

	private static class Download extends Thread
	{
		final String url;
		final String dir;
		final String fileName;
		final int timeout;
		/**
		 * Volatile so that a flag set by a shut-down call on another thread is seen by the read
		 * loop. The flag is checked only between reads, so a read that is blocking finishes first.
		 */
		volatile boolean stopped = false;

		Download(String url, String dir, String fileName, int timeout)
		{
			this.url = url;
			this.dir = dir;
			this.fileName = fileName;
			this.timeout = timeout;
		}

		@Override
		public void run()
		{
			boolean ok = false;
			File file = new File(dir, fileName);
			OutputStream out = null;
			HttpURLConnection conn = null;
			try
			{
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				InputStream in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int count;
				int size = 0;
				while (!stopped && (count = in.read(buf)) > 0)
				{
					out.write(buf, 0, count);
					size += count;
					UpdateEngineActivity.NotifyDownloadSize(size, fileName);
				}
				out.close();
				in.close();
				// A download stopped mid-file does not count as a success, even though the loop
				// ended normally.
				ok = !stopped;
			}
			catch (Exception e)
			{
				Log.d("AsynFileDownloader", url + ": " + e);
			}
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			// The thread removes itself and checks stopped under the same lock the shut-down
			// methods use. A shut-down therefore either marks the thread before this point, and it
			// stays silent, or no longer finds it in the list.
			synchronized (s_Downloads)
			{
				s_Downloads.remove(this);
				if (stopped)
				{
					return;
				}
			}
			if (ok)
			{
				UpdateEngineActivity.NotifyDownloadSuc(fileName);
			}
			else
			{
				// out is non-null only once the file was opened. A failure while connecting
				// therefore leaves any existing file alone, while a failure mid-transfer deletes
				// the partial file.
				if (out != null)
				{
					file.delete();
				}
				UpdateEngineActivity.NotifyDownloadFailed(fileName);
			}
		}
	}

	public static void StartDownloadUrl(String url, String dir, String fileName, int timeout, int index)
	{
		// Set before the thread starts, overwriting the index of any earlier download.
		m_Index = index;
		Download download = new Download(url, dir, fileName, timeout);
		synchronized (s_Downloads)
		{
			s_Downloads.add(download);
		}
		download.start();
	}

	public static void OnDownloadSuc(String fileName)
	{
		UpdateEngineActivity.NotifyUrlDownloadSuc(fileName, m_Index);
	}

	public static void OnDownloadFailed(String fileName)
	{
		UpdateEngineActivity.NotifyUrlDownloadFailed(fileName, m_Index);
	}

	public static void OnDownloadSizeChanged(int size, String fileName)
	{
		Log.d("AsynFileDownloader", fileName + ": " + size + " bytes");
	}

	// ends the download started last
	public static void DownLoadShutDown()
	{
		synchronized (s_Downloads)
		{
			if (!s_Downloads.isEmpty())
			{
				// Stops whichever listed download was added most recently. A download that has
				// already finished has left the list and is not counted.
				s_Downloads.remove(s_Downloads.size() - 1).stopped = true;
			}
		}
	}

	public static void ShutDown()
	{
		synchronized (s_Downloads)
		{
			for (Download download : s_Downloads)
			{
				download.stopped = true;
			}
			s_Downloads.clear();
		}
	}
}
