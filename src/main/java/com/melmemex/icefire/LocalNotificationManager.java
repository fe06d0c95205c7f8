/*
 * Schedules and cancels local notifications through AlarmManager, each alarm being a broadcast to
 * LocalNotificationBroadcastReceiver keyed by an integer id. RegistTuiSong hands out sequential
 * ids starting at MaxDandianNotifyNum for one-off dated alarms. TuiAfterMinute and
 * TuiAfterMinuteAt take caller-chosen ids, which are tracked in dandianNotify. InitTuiSong must
 * run first, since every alarm and cancel call takes its context from the static activity. A
 * cancel rebuilds a matching PendingIntent, with the same action suffix+id and the same request
 * code, so AlarmManager can find the alarm to drop.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotificationManager {
	static Activity  activity;
	/**
	 * Serves both as the cap on tracked caller-chosen ids and as the first sequential id.
	 */
	static int MaxDandianNotifyNum = 1000;//本地推送最大定点推送数量
	/**
	 * The next sequential id. RegistTuiSong increments it, and removeNoramlAlarm resets it to
	 * 1000.
	 */
	static int notifyNum = MaxDandianNotifyNum;
	static String suffix = "bxzw"; 
	static ArrayList<Integer> dandianNotify = new ArrayList<Integer>();
	public static void InitTuiSong()
	{
		activity = GameApp.getApp();
	}
	public static void RegistTuiSong(int year, int month,int day,int hour,int Min,int second,int days,String msg)
	{
		// Callers pass a 1-based month, while Calendar months are 0-based, hence the -1. Times at
		// or before now are dropped without scheduling.
		long alerttime = getAlertTime(year,month-1,day,hour,Min,second);
		if(alerttime - System.currentTimeMillis() > 0)
		{
			setAlarm(alerttime, notifyNum++, msg);
			Log.i("**********", "y:" + year + " m:" + month +" d" + day +" h"+hour+" Min"+Min + " s" + second + " msg:" + msg);
		}
	}
	public static void TuiAfterMinute(int index,int minute,int starttime,int endtime,String msg)
	{
		// Once 1000 distinct ids are tracked, every call returns early, including one that would
		// only reschedule an id already in the list.
		if(dandianNotify.size() >= MaxDandianNotifyNum)
		{
			return;
		}
		// The allowed window is given in whole hours of the day and must satisfy starttime <
		// endtime.
		if(starttime >= endtime)
		{
			return;
		}
		Calendar  now = Calendar.getInstance();
		int curHour = now.get(Calendar.HOUR_OF_DAY);
		int curMinute = now.get(Calendar.MINUTE);
		long curtime = now.getTimeInMillis();
		long shiftMinutes = 0;
		// Before the window, the alarm is shifted to its start. At 06:30 with starttime 8, the
		// shift is 32*60 - 30*60 - 30 = 90 minutes, landing on 08:00.
		if(curHour < starttime)
		{
			shiftMinutes = (starttime+24) * 60 - (curHour+24) * 60 - curMinute;
		}
		else if(curHour > endtime)
		{
			shiftMinutes = (24 - curHour) * 60 - curMinute + starttime*60;
		}
		// The window shift and the requested delay are both in minutes, and both are converted to
		// milliseconds here.
		long alerttime = curtime + (shiftMinutes + minute)*60*1000;
		// A known id has its old alarm cancelled before the new one is set. A new id is only
		// recorded.
		if(dandianNotify.contains(index))
		{
			removeAlarm(index);
		}
		else
		{
			dandianNotify.add(index);
		}
		setAlarm(alerttime, index, msg);
	}
	public static void TuiAfterMinuteAt(int index,int minute,int hour,int Min,String msg)
	{
		if(dandianNotify.size() >= MaxDandianNotifyNum)
		{
			return;
		}
		Calendar  now = Calendar.getInstance();
		Calendar setTime = Calendar.getInstance();
		// The seconds and milliseconds keep their current values, and only the hour and minute are
		// replaced.
		setTime.set(Calendar.HOUR_OF_DAY, hour);
		setTime.set(Calendar.MINUTE, Min);
		// A time already past today rolls to tomorrow. At 14:00 with hour 9, the alarm is set for
		// 09:00 the next day.
		if(setTime.getTimeInMillis()<now.getTimeInMillis())
		{
			setTime.set(Calendar.DAY_OF_YEAR, setTime.get(Calendar.DAY_OF_YEAR)+1);
		}
		if(dandianNotify.contains(index))
		{
			removeAlarm(index);
		}
		else
		{
			dandianNotify.add(index);
		}
		setAlarm(setTime.getTimeInMillis(), index, msg);
		
	}
    public static long getAlertTime(int year,int month,int day,int hour,int min,int second)
    {
        Calendar calendar = Calendar.getInstance();
        // The month here is 0-based. The millisecond field keeps the current value, so results can
        // differ by up to a second.
        calendar.set(year, month, day, hour, min, second);
        long alertTime = calendar.getTimeInMillis(); //获取触发器时间
        return alertTime;
    }
    
	public static void removeAlarm(int notifyid)
	{
		try{
	    	AlarmManager manager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);//创建管理器 
			Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);//构造意图 
			// The action must equal the one setAlarm used, because PendingIntent matching compares
			// action and component but ignores extras.
			intent.setAction(suffix+notifyid);
			PendingIntent sender = PendingIntent.getBroadcast(activity.getApplicationContext(), notifyid, intent, PendingIntent.FLAG_UPDATE_CURRENT);//创建一个PendingIntent
			// Exceptions are caught and printed, so a failed cancel does not stop the loop in
			// removeDandianAlarm.
			manager.cancel(sender);
		}catch(Exception e)
		{
        	e.printStackTrace();

		}
	}
	/*
	 * 移除所有推送消息
	 */
	public static void removeAllAlarm()
	{
		removeNoramlAlarm();
		removeDandianAlarm();
	}
	public static void removeDandianAlarm()
	{
	
		// Cancels every tracked caller-chosen id, then empties the list, so the 1000-id cap is
		// freed.
		for(Integer i : dandianNotify)
		{
			removeAlarm(i);
		}
		dandianNotify.clear();
	}
	public static void removeNoramlAlarm()
	{
		// Cancels only the sequential ids, from 1000 up to notifyNum-1, then restarts numbering at
		// 1000.
		if(notifyNum > MaxDandianNotifyNum)
		{
			for(int i = MaxDandianNotifyNum;i<notifyNum;i++)
			{
				removeAlarm(i);
			}
			notifyNum = MaxDandianNotifyNum;
		}
	}
    public static void setAlarm(
            long alertTime,int  requestid,String content) {
    	AlarmManager manager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);//创建管理器 
		Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);//构造意图 
		 
		// The receiver uses this class name to reopen the scheduling activity when the
		// notification is tapped.
		String classname = activity.getClass().getCanonicalName();
		intent.putExtra("classname", classname);
		intent.putExtra("content", content);
		intent.putExtra("appname", activity.getString(R.string.bxzw_app_name));
		intent.putExtra("iconid", R.drawable.ic_launcher);
		intent.putExtra("index", requestid);
		// A distinct action per id keeps alarms with different ids as separate PendingIntents.
		// FLAG_UPDATE_CURRENT then refreshes the extras of an existing one with the same id.
		intent.setAction(suffix+requestid);
		PendingIntent sender = PendingIntent.getBroadcast(activity.getApplicationContext(), requestid, intent, PendingIntent.FLAG_UPDATE_CURRENT);//创建一个PendingIntent
		
		Log.i("ahlm","time: " + String.valueOf(alertTime));
		//设置AlarmManager，第一个参数为AlarmManager工作方式 
		//第二个参数为Alarm启动的时间也就是开始触发的时间
		//第三个参数为具体执行的动作
		manager.set(AlarmManager.RTC_WAKEUP,alertTime, sender); 
    }
}
