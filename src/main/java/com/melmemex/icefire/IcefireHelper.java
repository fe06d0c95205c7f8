package com.melmemex.icefire;

import android.content.Context;

/**
 * Requests from the native game (dialogs, work for the GL thread) handed to the listener that
 * init registers (GameApp), and the edit dialog's result handed back to native.
 */
public class IcefireHelper {
	private static IcefireHelperListener sListener;

	public static void init(Context context, IcefireHelperListener listener) {
		sListener = listener;
	}

	public static void showDialog(String title, String message) {
		sListener.showDialog(title, message);
	}

	public static void showEditTextDialog(String title, String message, int inputMode,
			int inputFlag, int returnType, int maxLength) {
		sListener.showEditTextDialog(title, message, inputMode, inputFlag, returnType, maxLength);
	}

	public static void runOnGLThread(Runnable runnable) {
		sListener.runOnGLThread(runnable);
	}

	/**
	 * The text the player confirmed in the edit dialog, sent to native on the GL thread.
	 */
	public static void setEditTextDialogResult(final String text) {
		sListener.runOnGLThread(new Runnable() {
			public void run() {
				GameJNILib.nativeSetEditTextDialogResult(text);
			}
		});
	}

	public interface IcefireHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode,
				int inputFlag, int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}
}
