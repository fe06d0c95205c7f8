/*
 * Writes each update broadcast into two text views of whichever activity Utils.currentActivity
 * holds. The view ids are looked up by name through GameApp.
 */
package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;

// Shows AppUpdateService's progress (extra "progress", percent) and message (extra "msg") on the update screen.
public class UpdateProgressReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Activity activity = Utils.currentActivity;
		if (activity == null)
		{
			// No screen is registered yet, so the broadcast is dropped.
			return;
		}
		TextView percent = (TextView) activity.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewPercent"));
		TextView info = (TextView) activity.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewInfo"));
		// The two views update independently. A broadcast carrying only a message leaves the
		// percent as it was. Progress 45 shows as "45%".
		if (percent != null && intent.hasExtra("progress"))
		{
			percent.setText(intent.getIntExtra("progress", 0) + "%");
		}
		String msg = intent.getStringExtra("msg");
		if (info != null && msg != null)
		{
			info.setText(msg);
		}
	}
}
