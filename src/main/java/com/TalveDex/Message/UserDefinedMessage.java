/*
 * Sends custom event and log reports. Getting the singleton for the first time starts the
 * RecordEventUtil event timer, and removing it stops that timer, so the timer runs only while an
 * instance exists. getUserDefinedMessageJson builds each message with the event name in the
 * position the other messages use for their interface id, followed by device details, a type code,
 * and an amount or log text.
 */
package com.TalveDex.Message;

import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.RecordEventUtil;
import com.TalveDex.Util.ThreadPool;

public class UserDefinedMessage {

//  创建类单例
    private static UserDefinedMessage userDefinedMessage;
    
    private GetInformation getInformation;
    
	private static String appKey;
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
	private static String eventTime;
	private static String userDefinedType;
	private static String eventAmount;
	
	
    private UserDefinedMessage(){
    	
    }

    public static UserDefinedMessage getUserDefinedMessage(){

	    if(userDefinedMessage == null){
		    userDefinedMessage = new UserDefinedMessage();
		    //  开启定时事件记录
		    RecordEventUtil.eventTimerStart();
	    } 	
    	return userDefinedMessage;
    }
//  单例 删除创建的类对象
    public static void removeUserDefinedMessage(){

	    if(userDefinedMessage != null){
		    // Clearing the reference means the next getUserDefinedMessage call creates a new
		    // instance and restarts the timer.
		    userDefinedMessage = null;
		    RecordEventUtil.eventTimerStop();
	    } 	
    }

    /**
     * Unlike the login and exception builders, this method has no try/catch, so any exception from
     * GetInformation or JsonUtil reaches the caller.
     */
    public void getUserDefinedMessageJson(String eventID,String userDefType,String eventNum){
    	
	    	getInformation = GetInformation.getGetInformation();
			appKey = getInformation.getMetaData("LEDAO_APP_KEY");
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
			eventTime =  DateUtil.getDateEN();
			userDefinedType = userDefType;
            // eventAmount carries either a count or, for log messages, the log text itself.
            eventAmount = eventNum;
			String msgSend = new JsonUtil(eventID).appendRaw(appKey).appendRaw(appChannel) 
					.appendRaw(appVersion).appendRaw(appSystem).appendRaw(deviceSystemVersion).
					appendRaw(modelCode).appendRaw(deviceResolution).appendRaw(deviceCode).appendRaw(operator)
					.appendRaw(ipAddress).appendRaw(mobileNetType).appendRaw(eventTime).
					appendRaw(userDefinedType).appendRaw(eventAmount).getJson("UserDefinedMessage");
			//调用线程池处理转换好的json
			ThreadPool.getThreadPool().executeThread(msgSend);
    }

    //    发送个人自定义日志消息
    public void sendUserDefinedLogMessage(String eventName,String logData){

    	// Type code 0004 marks a log entry, and logData travels in the amount slot.
    	getUserDefinedMessageJson(eventName, "0004", logData);
    	
    }

//    发送个人自定义消息
    public void sendUserDefinedMessage(String eventName,int eventAmount){

	    // Type code 0001 marks a counted event; for example, an amount of 5 is sent as the string
	    // "5".
	    getUserDefinedMessageJson(eventName, "0001", String.valueOf(eventAmount));		
    }
    
}
