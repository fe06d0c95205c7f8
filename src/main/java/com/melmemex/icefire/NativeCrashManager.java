/*
 * Gathers native crash dumps and update-engine logs on the device and posts them as multipart
 * uploads to URLs read from string resources. UpLoadSDCrash drives the crash path:
 * searchForDumpFiles lists .dmp names in the crashes directory, packageDumpFiles moves them into a
 * freshly emptied crashup directory together with a copied log and a device-info text file and
 * zips that directory, and then a new thread posts the zip. The update-log path is separate:
 * createUpdateLogFile starts an empty log, SDXLLog appends lines to it, and uploadUpdateErrorLog
 * renames a log file and posts it on its own thread. The crash directories and the zip all sit
 * under getCacheDir.
 */
package com.melmemex.icefire;

import android.content.pm.PackageManager;

import com.tortatix.mini.updateengine.AppUpdateManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds no state: every member is static, and each call works out its paths again from the
 * application and package information.
 */
public class NativeCrashManager {
	// 获取网址对应的IP地址
	public static String GetIPAddress(String url) {

		if (url.indexOf("http://") != -1) {
			url = url.substring(url.indexOf("http://") + 7);
			if (url.indexOf("/") != -1) {
				url = url.substring(0, url.indexOf("/"));
			}
		}
		// Stays empty when the lookup fails, so callers get "" rather than null for an unknown
		// host.
		String ipAddress = "";
		InetAddress thisIp = null;
		try {
			// Blocks while the name resolves; only UnknownHostException is caught, so any other
			// failure reaches the caller.
			thisIp = InetAddress.getByName(url);
			ipAddress = thisIp.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ipAddress;
	}
	
	public static void LogUpdateIPAddress(String url) {

		// Uses the same host extraction as GetIPAddress, but writes the resolved address to the
		// update log instead of returning it; a failed lookup writes nothing.
		if (url.indexOf("http://") != -1) {
			url = url.substring(url.indexOf("http://") + 7);
			if (url.indexOf("/") != -1) {
				url = url.substring(0, url.indexOf("/"));
			}
		}      
		try {
			InetAddress thisIp =InetAddress.getByName(url);
			SDXLLog("ip address = " + thisIp.getHostAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			
		}
	}

	public static void SDXLLog(String logText) {
		try {
			// The file is opened in append mode on every call, so each line lands after earlier
			// ones until createUpdateLogFile replaces the file; any failure is swallowed and that
			// line is lost.
			String logFile = UpdateEngineActivity.getAssetsOutDir()+ "/" + getUpdateLogName();

			BufferedWriter out = new BufferedWriter(new FileWriter(logFile,
					true));
			out.write(logText + "\n");
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when there are no .dmp files or zipping fails; the file work runs on the
	 * caller's thread and only the network post runs on the new thread.
	 */
	public static void UpLoadSDCrash() {
		String[] crashFiles = searchForDumpFiles();
		if (crashFiles != null && crashFiles.length != 0) {
			File crashZipFile = packageDumpFiles(crashFiles);
			if (crashZipFile != null) {
				new Thread() {
					public void run() {
						try {
							DefaultHttpClient httpClient = new DefaultHttpClient();
							// Limits only the time to open the connection, to 10 seconds; no read
							// timeout is set here.
							httpClient.getParams().setIntParameter(
									"http.connection.timeout", 10000);

							String crashLogUrl = GameApp.getApp().getString(
									GameApp.getApp().getUpdateResourceId(
											"R.string.crash_log_url"));
							HttpPost httpPost = new HttpPost(crashLogUrl);
							// Resolves the same path packageDumpFiles just wrote, since the zip
							// name depends only on package name and versionCode.
							File zipFile = new File(getCrashZipFile());
							MultipartEntityBuilder builder = MultipartEntityBuilder.create();
							FileBody fb = new FileBody(zipFile);
							
							// Apart from the zip under "upload", every text part is sent empty
							// except AppVersion, which carries AppUpdateManager's local version;
							// every text part is declared text/plain in UTF-16.
							builder.addPart("upload",fb).addPart("ExceptionCode", new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("ExceptionAddress",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("Register",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("StatckInfo",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("OSVersion",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("Graphic",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("Driver",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("Descript",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("AppVersion", new StringBody(String.valueOf(AppUpdateManager.LocalVersion(GameApp.getApp())),ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("ComputerName",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("UserName",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("phoneNo",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16")))).addPart("QQorMSN",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))))
							.addPart("Email",new StringBody("",ContentType.create("text/plain",Charset.forName("UTF-16"))));
							HttpEntity multiPartRequestEntity = builder.build();
							httpPost.setEntity(multiPartRequestEntity);

							// 请求，并得到响应。
							httpClient.execute(httpPost);
						} catch (Exception e) {
							// A failed post is only printed, and the response is never read. The
							// zip stays until the next packaging deletes it, and the dumps already
							// moved into crashup are removed when that packaging clears the
							// directory.
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	}

	@SuppressWarnings("resource")
	private static void copyFile(String fromFile, String toFolder) {

		InputStream input = null;
		FileOutputStream output = null;
		try {
			File f = new File(fromFile);
			if (f.exists()) {
				int byteread = 0;
				String newName = toFolder + "/" + f.getName();
				File newFile = new File(newName);

				input = new FileInputStream(f);
				output = new FileOutputStream(newFile);
				byte[] buf = new byte[4096];
				while ((byteread = input.read(buf)) != -1) {
					output.write(buf, 0, byteread);
				}
				input.close();

				output.flush();
				output.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An existing log is first renamed to its own path followed by the current millisecond count
	 * and then deleted, after which createNewFile leaves an empty file at the original path for
	 * SDXLLog to append to.
	 */
	public static void createUpdateLogFile() {
		File updateFile = new File(UpdateEngineActivity.getAssetsOutDir() + "/" + getUpdateLogName());
		if (updateFile.exists()) {
			File newUpdateFile = new File(updateFile.getAbsolutePath()
					+ System.currentTimeMillis());
			updateFile.renameTo(newUpdateFile);
			newUpdateFile.delete();
		}
		try {
			updateFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public static String getCacheDir() {
		// Prefers the external cache directory and falls back to internal cache when that is
		// unavailable.
		return ((GameApp.getApp().getExternalCacheDir() != null) ? (GameApp
				.getApp().getExternalCacheDir().getAbsolutePath()) : GameApp
				.getApp().getCacheDir().getAbsolutePath());
	}

	public static String getCrashUpDir() {
		return getCacheDir() + "/crashup";
	}

	private static String getCrashZipFile() throws PackageManager.NameNotFoundException {
		String zipFilePath = getCacheDir();
		// Builds "<cache>/<package>_<versionCode>.zip", for example
		// ".../com.melmemex.icefire_12.zip" for versionCode 12, so each build reuses one zip path.
		zipFilePath += "/" + GameApp.getApp().getPackageName() + "_"
				+ GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode
				+ ".zip";

		return zipFilePath;
	}

	public static String getCrashesDir() {
		return getCacheDir() + "/crashes";
	}
	
	private static String getUpdateLogName()
	{
		return GameApp.getApp().getPackageName() + "_update.log";
	}

	public static void handleUpdateFiles() {//处理更新引擎日志
		// Passes the fixed name "update.log", not the package-prefixed name that SDXLLog and
		// createUpdateLogFile use.
		uploadUpdateErrorLog(UpdateEngineActivity.getAssetsOutDir() + "/update.log");
	}

	private static void moveFile(String fromFile, String toFolder) {
		File old = new File(fromFile);
		File newFolder = new File(toFolder);
		// Moves by rename and keeps the name; the result is not checked, so a dump that cannot be
		// renamed stays in crashes and is left out of the zip.
		old.renameTo(new File(newFolder, old.getName()));
	}

	private static File packageDumpFiles(String[] dumpFiles) {
		File crashUpDir = new File(getCrashUpDir());

		// delete it
		UpdateEngineActivity.RemoveDir(crashUpDir.getAbsolutePath());

		// make it
		crashUpDir.mkdirs();

		for (String dumpFile : dumpFiles) {
			moveFile(getCrashesDir() + "/" + dumpFile,
					crashUpDir.getAbsolutePath());
		}

		// A log that is absent is skipped by copyFile, so the zip then holds only the dumps and
		// device info.
		copyFile(UpdateEngineActivity.getAssetsOutDir() + "/lordtest.log",
				crashUpDir.getAbsolutePath());
		saveDeviceInfo(crashUpDir.getAbsolutePath() + "/deviceinfo.txt");
		try {
			FileInputStream fis;
			byte[] buffer = new byte[4096];
			int length;

			File zipfile = new File(getCrashZipFile());
			// Removes the previous build's zip before writing, since FileOutputStream would
			// otherwise overwrite it in place.
			zipfile.delete();

			FileOutputStream fos = new FileOutputStream(zipfile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			// Entries are flat and named by file name alone, one per file in crashup, each read in
			// 4 KB chunks.
			File[] files = crashUpDir.listFiles();
			for (File file : files) {
				zos.putNextEntry(new ZipEntry(file.getName()));
				fis = new FileInputStream(file);

				while ((length = fis.read(buffer)) != -1) {
					zos.write(buffer, 0, length);
				}

				fis.close();
				zos.closeEntry();
			}

			zos.flush();
			fos.flush();
			zos.close();
			fos.close();
			return zipfile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static void saveDeviceInfo(String filePath) {
		PrintWriter writer;
		try {
			writer = new PrintWriter(filePath);
			writer.println("os.version: " + System.getProperty("os.version"));
			writer.println("android.os.Build.BOARD: " + android.os.Build.BOARD);
			writer.println("android.os.Build.BOOTLOADER: "
					+ android.os.Build.BOOTLOADER);
			writer.println("android.os.Build.BRAND: " + android.os.Build.BRAND);
			writer.println("android.os.Build.CPU_ABI: "
					+ android.os.Build.CPU_ABI);
			writer.println("android.os.Build.CPU_ABI2: "
					+ android.os.Build.CPU_ABI2);
			writer.println("android.os.Build.DEVICE: "
					+ android.os.Build.DEVICE);
			writer.println("android.os.Build.DISPLAY: "
					+ android.os.Build.DISPLAY);
			writer.println("android.os.Build.FINGERPRINT: "
					+ android.os.Build.FINGERPRINT);
			writer.println("android.os.Build.HARDWARE: "
					+ android.os.Build.HARDWARE);
			writer.println("android.os.Build.HOST: " + android.os.Build.HOST);
			writer.println("android.os.Build.ID: " + android.os.Build.ID);
			writer.println("android.os.Build.MANUFACTURER: "
					+ android.os.Build.MANUFACTURER);
			writer.println("android.os.Build.MODEL: " + android.os.Build.MODEL);
			writer.println("android.os.Build.PRODUCT: "
					+ android.os.Build.PRODUCT);
			writer.println("android.os.Build.RADIO: " + android.os.Build.RADIO);
			writer.println("android.os.Build.TAGS: " + android.os.Build.TAGS);
			writer.println("android.os.Build.TIME: " + android.os.Build.TIME);
			writer.println("android.os.Build.TYPE: " + android.os.Build.TYPE);
			writer.println("android.os.Build.UNKNOWN: "
					+ android.os.Build.UNKNOWN);
			writer.println("android.os.Build.USER: " + android.os.Build.USER);
			writer.println("android.os.Build.VERSION.CODENAME: "
					+ android.os.Build.VERSION.CODENAME);
			writer.println("android.os.Build.VERSION.INCREMENTAL: "
					+ android.os.Build.VERSION.INCREMENTAL);
			writer.println("android.os.Build.VERSION.RELEASE: "
					+ android.os.Build.VERSION.RELEASE);
			writer.println("android.os.Build.VERSION.SDK: "
					+ android.os.Build.VERSION.SDK);
			writer.println("android.os.Build.VERSION.SDK_INT: "
					+ android.os.Build.VERSION.SDK_INT);

			// These lines are fixed text written as is, not values read from the device.
			writer.println("android.os.Build.VERSION_CODES.BASE: 1");
			writer.println("android.os.Build.VERSION_CODES.BASE_1_1: 2");
			writer.println("android.os.Build.VERSION_CODES.CUPCAKE: 3");
			writer.println("android.os.Build.VERSION_CODES.CUR_DEVELOPMENT: 10000");
			writer.println("android.os.Build.VERSION_CODES.DONUT: 4");
			writer.println("android.os.Build.VERSION_CODES.ECLAIR: 5");
			writer.println("android.os.Build.VERSION_CODES.ECLAIR_0_1: 6");
			writer.println("android.os.Build.VERSION_CODES.ECLAIR_MR1: 7");
			writer.println("android.os.Build.VERSION_CODES.FROYO: 8");
			writer.flush();
			writer.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private static String[] searchForDumpFiles() {
		File crashes = new File(getCrashesDir());
		// Creating the directory first means list returns an empty array rather than null when no
		// crashes were ever written.
		crashes.mkdirs();

		String[] files = crashes.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The suffix match is case-sensitive, so only names ending in lowercase ".dmp"
				// count.
				return name.endsWith(".dmp");
			}
		});

		return files;
	}

	public static void uploadUpdateErrorLog(final String logFile) {
		// Runs the whole upload, including the rename, on a new thread, so the caller returns
		// before the file is moved.
		new Thread() {
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setIntParameter(
							"http.connection.timeout", 10000);
					String updateLogUrl = GameApp.getApp().getString(
							GameApp.getApp().getUpdateResourceId(
									"R.string.update_log_url"));
					HttpPost httpPost = new HttpPost(updateLogUrl);
					File appFile = new File(logFile);

					// Target name is "<package>_<versionCode>.update.log" in the assets output
					// directory, for example com.melmemex.icefire_12.update.log.
					File tempAppFile = new File(UpdateEngineActivity.getAssetsOutDir() + "/" + GameApp.getApp().getPackageName() + "_"
							+ GameApp.getApp().getPackageManager().getPackageInfo(GameApp.getApp().getPackageName(), 0).versionCode
							+ ".update.log");
					// Moves the log rather than copying it, so the original path is gone
					// afterwards; the rename result is not checked before the file is attached.
					appFile.renameTo(tempAppFile);
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					FileBody fb = new FileBody(tempAppFile);
					builder.addPart("upload", fb);
					HttpEntity multiPartRequestEntity = builder.build();
					httpPost.setEntity(multiPartRequestEntity);
					httpClient.execute(httpPost);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
