package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * UI-thread handler for GameApp's dialog messages: what 1 carries a DialogMessage, what 2 an
 * EditBoxMessage.
 */
public class IcefireHandler extends Handler {
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private Activity mActivity;

	public IcefireHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog((DialogMessage) msg.obj);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog((EditBoxMessage) msg.obj);
			break;
		}
	}

	private void showDialog(DialogMessage dialogMessage) {
		new AlertDialog.Builder(mActivity).setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	/**
	 * An edit box holding the message's text; OK sends what it holds to native.
	 */
	private void showEditBoxDialog(EditBoxMessage editBoxMessage) {
		final EditText editText = new EditText(mActivity);
		editText.setText(editBoxMessage.content);
		if (editBoxMessage.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		new AlertDialog.Builder(mActivity).setTitle(editBoxMessage.title).setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						IcefireHelper.setEditTextDialogResult(editText.getText().toString());
					}
				}).setCancelable(false).create().show();
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag,
				int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
