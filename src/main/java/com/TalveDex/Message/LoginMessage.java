/*
 * Sends a one-off login report. GetLoginMessageJson reads app and device details through
 * GetInformation into static fields, fixes the system tag to Android, stamps the current time,
 * appends the values in a fixed order under interface id LD0000, and passes the JSON string to the
 * thread pool. sendLoginMessage is the public way in.
 */
package com.TalveDex.Message;

import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.ThreadPool;

public class LoginMessage {

//  服务器接口编号
    private static String INTERFACEID = "LD0000";
//	loginMessage单例
	private static LoginMessage loginMessage;
	
//	获取数据的类，后相关类方法可以直接用他来获取数据
	private static GetInformation getInformation;

	private static String appID;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceResolution;
	private static String deviceCode;
	private static String operator;
	private static String ipAddress;
	private static String mobileNetType;
	private static String loginTime;
	
//	单例模式
	private LoginMessage(){
		
		
	}
	
	public static LoginMessage getLoginMessage(){
		
	    // Creates the instance on the first call and returns the same one afterwards.
	    if(loginMessage == null){
		    loginMessage = new LoginMessage();
	    }
		
		return loginMessage;
	}

//	直接获取返回的定义数据，并获取登陆属性数据。
	public void GetLoginMessageJson(){
		   
		try{
			    getInformation = GetInformation.getGetInformation();
				appID = getInformation.getMetaData("LEDAO_APP_KEY");
				appChannel = getInformation.getMetaData("LEDAO_CHANNEL");
				appVersion = getInformation.getAppVersionNameCode();
				appSystem = "Android";
				deviceSystemVersion = getInformation.getSystemVersion();
				modelCode = getInformation.getDeviceTypeAndName();
				deviceResolution = getInformation.getResolution();
				deviceCode = getInformation.getOnlyAddress(null);
				operator = getInformation.getMobileOperator();
				ipAddress = getInformation.getLocalIpAddress();
				mobileNetType = getInformation.getNetworkType();
				loginTime =  DateUtil.getDateEN();
                
				// The field order here defines the message layout; it matches the exception report
				// without its last three fields.
				String msgSend = new JsonUtil(INTERFACEID).appendRaw(appID).appendRaw(appChannel) 
						.appendRaw(appVersion).appendRaw(appSystem).appendRaw(deviceSystemVersion).
						appendRaw(modelCode).appendRaw(deviceResolution).appendRaw(deviceCode).appendRaw(operator)
						.appendRaw(ipAddress).appendRaw(mobileNetType).appendRaw(loginTime).getJson("LoginMessge");

				ThreadPool.getThreadPool().executeThread(msgSend);

		}catch(Exception e){
			// Failures while reading device data or building the JSON are printed, and the login
			// message is skipped.
			e.printStackTrace();
		}
	
	}

//	LoginMessage对外接口的方法
	public void sendLoginMessage(){
		
		GetLoginMessageJson();
		
	}

	
}
