/*
 * Collects device, network and app details as strings, using one Context stored in a static field
 * when the single instance is created. createGetInformation must run first. getGetInformation
 * returns null before that and after removeGetInformation, although the stored context stays set.
 * Most getters catch failures and return the shared failure text. Three getters cast the context
 * to Activity: they return null when the context is null, and the failure text when it is not an
 * Activity.
 */
package com.TalveDex.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class GetInformation {

	public static Context gContext;
	private static GetInformation gGetInformation;
	/**
	 * The shared failure result. getMetaData also returns it when a key is absent.
	 */
	private static String gFailText = "Obtain Information Fail";

	private GetInformation(Context context) {
		gContext = context;

	}

	public static void createGetInformation(Context context) {
		if (gGetInformation == null) {
			gGetInformation = new GetInformation(context);
		}
	}

	public static GetInformation getGetInformation() {
		return gGetInformation;
	}

	public static void removeGetInformation() {
		if (gGetInformation != null) {
			gGetInformation = null;
		}
	}
	
	public String getMetaData(String key){
		ApplicationInfo appInfo;
		try {
			appInfo = gContext.getPackageManager()
					.getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data. Non-string values come
			// back through toString, so an integer entry yields its digits.
			Object metaObj = appInfo.metaData == null ? null : appInfo.metaData.get(key);
			if(metaObj != null){
				return metaObj.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return gFailText;
		}
		return gFailText;
	}

	public String getSystemVersion() {// 获取手机系统版本
		String ret = gFailText;
		try {
			ret = Build.VERSION.RELEASE;
		} catch (Exception e) {

		}
		return ret;
	}

	public String getDeviceTypeAndName() {// 获取设备机型代号(设备型号)
		String ret = gFailText;
		try {
			ret = Build.MODEL;
			// The manufacturer is prefixed unless the model already starts with it. For example,
			// model "X1" from maker "M" becomes "M X1", while "M X1" stays unchanged.
			if (!ret.startsWith(Build.MANUFACTURER)) {
				ret = Build.MANUFACTURER + " " + Build.MODEL;
			}
		} catch (Exception e) {
			ret = gFailText;
		}
		return ret;
	}

	public String getMobileOperator() {// 获取移动运营商
		String ret;
		try {
			if (gContext == null)
				return null;
			ret = "other";
			TelephonyManager telephonyManager = (TelephonyManager) ((Activity)gContext)
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Known leading digits of the subscriber ID are mapped to operator names, and an
			// unmatched prefix keeps "other". A null ID is reported as no card, and a refused
			// permission ends in the catch.
			String operator = telephonyManager.getSubscriberId();
			if (operator == null)
				ret = "No Card";
			else if (operator.startsWith("46000")
					|| operator.startsWith("46002")) {
				ret = "China mobile";
			} else if (operator.startsWith("46001")) {
				ret = "China unicom";
			} else if (operator.startsWith("46003")) {
				ret = "China telecom";
			}
		} catch (Exception e) {
			return gFailText;
		}
		return ret;
	}

	public String getLocalIpAddress() {// 获取设备IP地址
		String ip = gFailText;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enAddress = networkInterface
						.getInetAddresses(); enAddress.hasMoreElements();) {
					InetAddress inetAddress = enAddress.nextElement();
					// Returns the first address, in enumeration order, that is neither loopback
					// nor link-local; it may be IPv4 or IPv6. If none qualifies, the failure text
					// is returned.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			} 
		} catch (SocketException ex) {
			return gFailText;
		}
		return gFailText;
	}
	
	public String getOnlyAddress(String interfaceName) {
		try {
			// Walks the interfaces in order and returns the first hardware address found on any
			// interface other than the named one. A null name skips no interface.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for(NetworkInterface intf:interfaces){
				//skip the interface with the given name
				if(interfaceName != null)
				{
					if(intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				//get the MAC address in a byte array  
				byte[] mac = intf.getHardwareAddress();
				//if the address is null
				if(mac == null)
					continue;
				//put the address from byte array to string and return  
				StringBuilder buffMacAddress = new StringBuilder();
				for (int i = 0; i < mac.length; i++)
				{
					// %02x on a Byte prints two lowercase digits and treats negative bytes as
					// unsigned, so -1 prints "ff".
					buffMacAddress.append(String.format("%02x", mac[i]));
				}
				if(buffMacAddress.length()>=0)
				{
					buffMacAddress.deleteCharAt(buffMacAddress.length()-1);//删除最后一个字符
				}
				if(!buffMacAddress.toString().equals(""))
				{
					return buffMacAddress.toString(); 
				}
				

			}  
		} catch (Exception ex) {
			return gFailText;
		}
		// An empty string means no interface reported a hardware address. Any exception returns
		// the failure text instead.
		return "";
	}  
	
	public String getResolution() {// 获取分辨率
		String ret;
		try {
			if (gContext == null)
				return null;
			Display display = ((Activity)gContext).getWindowManager().getDefaultDisplay();       
			DisplayMetrics dm = new DisplayMetrics();  
			display.getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Height comes first, so a display 1080 wide and 1920 high gives "1920*1080". The
			// values follow the current orientation.
			ret = String.valueOf(height) + "*" + String.valueOf(width);
		} catch (Exception e) {
			return gFailText;
		}
		return ret;

	}

	public String getAppVersionNameCode() {// 获取App版本号
		String ret = "";
		try {
			PackageInfo info = gContext.getPackageManager().getPackageInfo(
					gContext.getPackageName(), 0);
			String version = info.versionName;
			// A missing or empty versionName yields an empty string, while a failed package lookup
			// yields the failure text.
			if (version == null || version.length() <= 0) {
				return ret;
			}
			ret = version;
		} catch (Exception e) {
			return gFailText;
		}
		return ret;
	}

	public String getNetworkType() {// 获取网络类型
		String ret;
		try {
			if (gContext == null)
				return null;
			ret = "OTHER";
			ConnectivityManager connectivity = (ConnectivityManager) ((Activity)gContext)
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, the method returns its fixed no-network text at once and
			// skips the type checks.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// 网络未连接
			if (info == null) {
				ret = "无法连接网络";
				return ret;
			}
			// 获取移动网络类型
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes are grouped by generation. Any subtype not listed keeps "OTHER".
				switch (connectivity.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:// 2g
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					ret = "2G";
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS://3g
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					ret = "3G";
					break;

				case TelephonyManager.NETWORK_TYPE_LTE:// 4g
					ret = "4G";
					break;
				}
			}
			// The active network has one type, so "WIFI" is set only for Wi-Fi. Other types, such
			// as Ethernet, stay "OTHER".
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				ret = "WIFI";
			}
		} catch (Exception e) {
			return gFailText;
		}
		return ret;
	}

}
