/*
 * Static helpers for the update engine: a shared reference to the current screen, reflective
 * lookup of resource ids by name, and loading and storing of Properties files.
 */
package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Utils
{
	/**
	 * UpdateProgressReciever reads this to find the views it updates. While it is null, progress
	 * broadcasts are ignored.
	 */
	public static Activity currentActivity = null;

	// key is "R.type.name", looked up in the nested class "type" of rClass; 0 when there is none
	public static int getResourceId(Class<?> rClass, String key)
	{
		// "R.string.update_url" splits into R, string and update_url. Any other number of parts
		// falls straight through to 0.
		String[] parts = key.split("\\.");
		if (parts.length == 3)
		{
			for (Class<?> type : rClass.getClasses())
			{
				if (type.getSimpleName().equals(parts[1]))
				{
					try
					{
						return type.getField(parts[2]).getInt(null);
					}
					catch (Exception e)
					{
						// A missing or unreadable field ends the search with 0 instead of trying
						// the other nested classes.
						break;
					}
				}
			}
		}
		Log.d("Utils", "no resource " + key);
		return 0;
	}

	// null when the file is missing or unreadable
	public static Properties loadConfig(String path)
	{
		File file = new File(path);
		if (!file.isFile())
		{
			return null;
		}
		Properties properties = new Properties();
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return properties;
	}

	public static boolean saveConfig(String path, Properties properties)
	{
		File file = new File(path);
		// Missing parent folders are created first. A bare file name has no parent and is written
		// relative to the working directory.
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				properties.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
