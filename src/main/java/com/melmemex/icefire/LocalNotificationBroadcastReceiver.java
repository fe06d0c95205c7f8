/*
 * Turns an alarm broadcast into a status-bar notification. It reads the classname, appname,
 * content, index and iconid extras, such as those LocalNotificationManager.setAlarm attaches, and
 * builds a notification whose tap opens the named activity in this app's package. The notification
 * is then posted under index.
 */
package com.melmemex.icefire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationBroadcastReceiver  extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent){ 
		Log.i("ahlm", "receive: alarm content" +intent.getStringExtra("content"));
	    String classname = intent.getStringExtra("classname");
	    String appname = intent.getStringExtra("appname");
	    String content = intent.getStringExtra("content");
	    // Both values default to 0 when the extra is absent. index serves as the PendingIntent
	    // request code and as the notification id.
	    int index = intent.getIntExtra("index", 0);	  
	    int iconid = intent.getIntExtra("iconid", 0);
	    
	    // Without a class to open or an icon id, the broadcast is dropped and nothing is shown.
	    if(classname == null || classname.equals("") || iconid == 0)
	    	return;
    
    	NotificationManager manager = null;
    	try {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	} catch (Exception e) {
        	e.printStackTrace();
	        
			return;
    	}

	    
    	PendingIntent contentIntent = null;
    	Notification notification = null;
    	try {
			Intent activityIntent = new Intent(); 
			Log.i("ahlm", classname);
			activityIntent.setClassName(context.getPackageName(), classname);
			contentIntent = PendingIntent.getActivity(context, index, activityIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Icon, defaults, ticker and flags are set on the built object's public fields rather
			// than through the builder.
			notification = new Notification.Builder(context).setContentTitle(appname)
					.setContentText(content).setContentIntent(contentIntent).build();
			notification.icon = iconid;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.tickerText = appname;
			// Assigns rather than ORs, so FLAG_AUTO_CANCEL is the only flag. Tapping the
			// notification removes it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;			
		    			
			// Posting again with the same index replaces the earlier notification instead of
			// adding a second one.
			manager.notify(index, notification); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
    }
	
	
}
