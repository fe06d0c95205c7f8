package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * System dialogs shown over the activity set by setActivity (GameApp sets itself when constructed).
 */
public class SystemUIUtil {
	private static Activity sActivity;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	/**
	 * A dialog with a title, a message and two buttons; it closes only through a button. With
	 * onUiThread the dialog is built on the activity's UI thread, so any thread may call this.
	 */
	public static void showDialog(final String title, final String message,
			final String positiveText, final DialogInterface.OnClickListener positiveListener,
			final String negativeText, final DialogInterface.OnClickListener negativeListener,
			boolean onUiThread) {
		Runnable show = new Runnable() {
			public void run() {
				new AlertDialog.Builder(sActivity).setTitle(title).setMessage(message)
						.setPositiveButton(positiveText, positiveListener)
						.setNegativeButton(negativeText, negativeListener)
						.setCancelable(false).create().show();
			}
		};
		if (onUiThread) {
			sActivity.runOnUiThread(show);
		} else {
			show.run();
		}
	}
}
