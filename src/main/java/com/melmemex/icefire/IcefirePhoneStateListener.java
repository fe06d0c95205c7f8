package com.melmemex.icefire;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * During a phone call (ringing or talking) the launch music pauses and the game's sound mixer is
 * suspended; both come back when the call ends.
 */
public class IcefirePhoneStateListener extends PhoneStateListener {
	private boolean mInCall = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (!mInCall) {
				mInCall = true;
				GameApp.getLaunchBGMp3().pauseBackgroundMusic();
				if (GameApp.s_GameJniInited) {
					GameApp.mView.queueEvent(new Runnable() {
						public void run() {
							GameJNILib.onMixerSuspend();
						}
					});
				}
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (mInCall) {
				mInCall = false;
				GameApp.getLaunchBGMp3().resumeBackgroundMusic();
				if (GameApp.s_GameJniInited) {
					GameApp.mView.queueEvent(new Runnable() {
						public void run() {
							GameJNILib.onMixerResume();
						}
					});
				}
			}
			break;
		}
	}
}
