/*
 * Builds and submits exception reports. Each entry point picks a system tag and an exception type,
 * then exceptionMessageJson collects app and device details, encodes the exception text as Base64
 * plus an MD5 digest, appends everything in a fixed order to a JsonUtil under interface id LD9999,
 * and hands the JSON string to the thread pool. The values live in static fields that every call
 * overwrites, so all callers share them.
 */
package com.TalveDex.Message;

import com.TalveDex.Util.Base64Util;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.Md5Util;
import com.TalveDex.Util.ThreadPool;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionMessage {

	//--1--App Key
	private static String gAppID;
	//--2--App渠道
	private static String gAppChannel;
	//--3--App版本
	private static String gAppVersion;
	//--4--操作系统
	private static String gAppSystem;
	//--5--设备系统版本
	private static String gDeviceSystemVersion;
	//--6--设备型号代码
	private static String gModelCode;
	//--7--设备的分辨率
	private static String gDeviceResolution;
	//--8--设备号
	private static String gDeviceCode;
	//--9--网络运营商
	private static String gOperator;
	//--10--设备获得的ip地址
	private static String gIpAddress;
	//--11--手机网络
	private static String gMobileNetType;
	//--12--异常捕获时间
	private static String gExceptionTime;
	//--13--异常类型
	private static String gExceptionType;
	//--14--异常信息base64
	private static String gExceptionData;
	//--15--异常信息md5
	private static String gExceptionMD5Data;
	private static String gInterfaceId;
	private static ExceptionMessage gExceptionMessage;
	
	public static ExceptionMessage getExceptionMessage(){

		if(gExceptionMessage == null){
			gExceptionMessage = new ExceptionMessage();
		}
		return gExceptionMessage;
	}
	public void exceptionMessageJson(String appSystem, String exceptionType, String exceptionData){

		try{	
			gInterfaceId = "LD9999";
			gAppID = GetInformation.getGetInformation().getMetaData("LEDAO_APP_KEY");
			gAppChannel = GetInformation.getGetInformation().getMetaData("LEDAO_CHANNEL");
			gAppVersion = GetInformation.getGetInformation().getAppVersionNameCode();
			gAppSystem = appSystem;
			gDeviceSystemVersion = GetInformation.getGetInformation().getSystemVersion();
			gModelCode = GetInformation.getGetInformation().getDeviceTypeAndName();
			gDeviceResolution = GetInformation.getGetInformation().getResolution();
			gDeviceCode = GetInformation.getGetInformation().getOnlyAddress(null);
			gOperator = GetInformation.getGetInformation().getMobileOperator();
			gIpAddress = GetInformation.getGetInformation().getLocalIpAddress();
			gMobileNetType = GetInformation.getGetInformation().getNetworkType();
			gExceptionTime = DateUtil.getDateEN();
			gExceptionType = exceptionType;
			// Both encodings are taken from the same raw exceptionData string.
			gExceptionData = Base64Util.encodeBase64(exceptionData);
			gExceptionMD5Data = Md5Util.GetMD5Code(exceptionData);

			// The append order fixes each value's position in the message, so adding or reordering
			// appendRaw calls changes the layout the receiver sees.
			String msgSend = new JsonUtil(gInterfaceId).appendRaw(gAppID).appendRaw(gAppChannel) 
					.appendRaw(gAppVersion).appendRaw(gAppSystem).appendRaw(gDeviceSystemVersion).
					appendRaw(gModelCode).appendRaw(gDeviceResolution).appendRaw(gDeviceCode).appendRaw(gOperator)
					.appendRaw(gIpAddress).appendRaw(gMobileNetType).appendRaw(gExceptionTime).
					appendRaw(gExceptionType).appendRaw(gExceptionData).appendRaw(gExceptionMD5Data).getJson("ExceptionMessge");

			ThreadPool.getThreadPool().executeThread(msgSend);

		}catch(Exception e){
			// Any exception while gathering fields or building the JSON is only printed, so that
			// report is dropped and the caller never sees a failure.
			e.printStackTrace();
		}

	}

	//sdk异常信息收集
	public void sendCrashMessage(String crashData){
		// Calling toString on a null crashData throws here, before the try block in
		// exceptionMessageJson can catch it.
		exceptionMessageJson("Android", "catchException", crashData.toString());
	}
	//错误信息储存
	public void sendExceptionMessage(String exceptionData){
		exceptionMessageJson("Android", "captureException", exceptionData.toString());
	}

	public void sendExceptionMessage(Throwable e){
		Writer exceptionWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(exceptionWriter);
		Throwable cause = e;
		// Walks the cause chain and prints each Throwable's trace in turn into the same writer.
		while(cause != null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		try{
			// StringWriter keeps its buffer after close, so toString below still returns the
			// collected traces.
			exceptionWriter.close();
			printWriter.close();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}

		exceptionMessageJson("Android", "captureException", exceptionWriter.toString());
	}
	//Lua层异常信息收集
	public void sendLuaCrashMessage(String crashData){
		exceptionMessageJson("Android_Lua", "catchException", crashData.toString());
	}
}
