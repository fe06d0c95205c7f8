/*
 * Stores event counts in the database and sends them every two seconds through UserDefinedMessage;
 * one-time events are tracked per install in shared preferences. eventTimerStart must run before
 * eventTimerStop, and the database helpers must be ready before events are recorded or sent. A
 * Timer thread posts a message on each tick to a Handler bound to the thread that started the
 * timer, so each send runs on that thread. A stored amount of -2 marks an event that is sent once
 * with count 1 and then kept at -1.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.TalveDex.Entity.EventType;
import com.TalveDex.Message.UserDefinedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordEventUtil {
	
	public static final int TIMERUN = 1;
	public static String ONETIMEEVENTTAG = "oneTimeEvent";
	private static Timer timer;
	private static Handler handler;

	public static void eventTimerStart() {
		timer = new Timer();
		UserDefinedMessage.getUserDefinedMessage();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TIMERUN:
					sendMessageAtInterval();
					break;
				}
			}
		};

		// The first tick fires at once and then every 2000 ms. Passing ticks to the Handler moves
		// the database work and sending off the Timer thread.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = TIMERUN;
				handler.sendMessage(message);
			}
		}, 0, 2000);

	}

	public static void eventTimerStop() {//停止定时事件记录
		// Cancelling the timer stops new ticks, and removing messages drops ticks that were posted
		// but not yet handled.
		timer.cancel();
		handler.removeMessages(TIMERUN);
	}

	public static void recordEvent(String eventID, boolean counter) {
		// A non-counting event gets the -2 marker only when it has no row, and later calls leave
		// that row alone. A counting event adds one, creating its row at 1 if needed.
		if (counter == false) {
			int amount = DataBaseUtil.selectEventByID(eventID);
			DataBaseUtil.selectEventAmount();
			if (amount == 0) {
				DataBaseUtil.insertEventWithID(eventID, -2);//插入一个值为-2的，相当于一个标志位
			}
		} else {
			DataBaseUtil.updateEventToDB(eventID);
		}
	}

	public static void recordOneStartUp(Context context) {//首次是为1，非首次是为2
		UserDefinedMessage.getUserDefinedMessage();
		SharedPreferences preferences = context.getSharedPreferences(RecordEventUtil.ONETIMEEVENTTAG, Context.MODE_PRIVATE); 
		// The state goes 0, then 1, then 2, and stays at 2 on every later call.
		int startUpState = preferences.getInt("FristStartUp", 0);
		if (startUpState == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("FristStartUp", 1);
			editor.commit();
		} else if (startUpState == 1) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("FristStartUp", 2);
			editor.commit();
		}
	}

	public static void recordOneTimeUntilEnd(String event_id, Context context){
		
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		SharedPreferences preferences = context.getSharedPreferences(RecordEventUtil.ONETIMEEVENTTAG, Context.MODE_PRIVATE); 
		int eventState = preferences.getInt(event_id, 0);
		int startUpState = preferences.getInt("FristStartUp", 0);
		// A one-time event is sent only while the start-up state is 1, and only once, because its
		// key is set to 1 before sending. At state 0 or 2 nothing is sent.
		if (startUpState == 1) {
			if (eventState == 0) {
				SharedPreferences.Editor editor = preferences.edit(); 
				editor.putInt(event_id, 1);
				editor.commit();		
				userDefinedMessage.sendUserDefinedMessage(event_id,1);
			}else {
				System.out.println("已经存在");
			}
		}else if (startUpState == 2) {
			System.out.println("非第一次启动。");
		}
		
	}

	private static void sendMessageAtInterval() {
		
		List<EventType> all = new ArrayList<EventType>();
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		int recordCount = DataBaseUtil.selectEventAmount(); 
		 
		if (recordCount != 0) {//值为-2的记录，发送一次后更新为-1；-1表示已经发送过，不再发送；其他值发送当前数量后删除该记录
			all = DataBaseUtil.selectAllRecord();
			// The list is read once before the loop, so the updates and deletes made inside it do
			// not change which rows are visited.
			for (EventType eventType : all) {
				if (eventType.getEventAmount() == -2) {
					userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(),1);
					DataBaseUtil.updateEventToDB(eventType.getEventID());//-2的update到-1,下次就不发送了
				} else if(eventType.getEventAmount() == -1)
				{
					// 已经发送过，跳过
				}
				else {
					userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(),
							eventType.getEventAmount());
					// Deleting after sending means a row at 3 is reported as 3 once. That event
					// then starts over at 1 on its next record.
					DataBaseUtil.deleteEventByID(eventType.getEventID());
				}
			}
		}

	}
}
