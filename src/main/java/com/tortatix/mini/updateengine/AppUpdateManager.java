package com.tortatix.mini.updateengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melmemex.icefire.GameApp;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Version check against the version list at update_url + verfile_name, an XML file whose
// <version code="N"/> elements name the released versionCodes; the highest is the latest.
public class AppUpdateManager
{
	// the APK goes here, under external storage when it is mounted
	public static String m_DownloadDir = "update";

	public static int LocalVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	// an unreachable server or an unreadable list counts as no new version
	public static boolean hasNewVersion(Context context)
	{
		int latest = 0;
		HttpURLConnection conn = null;
		try
		{
			String url = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"))
					+ GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_name"));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			NodeList versions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(conn.getInputStream()).getElementsByTagName("version");
			for (int i = 0; i < versions.getLength(); i++)
			{
				latest = Math.max(latest, Integer.parseInt(((Element) versions.item(i)).getAttribute("code")));
			}
		}
		catch (Exception e)
		{
			Log.d("AppUpdateManager", "version list not read: " + e);
			return false;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return latest > LocalVersion(context);
	}
}
