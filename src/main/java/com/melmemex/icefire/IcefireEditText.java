package com.melmemex.icefire;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The hidden edit box behind the game's soft keyboard (see GameView.openIMEKeyboard). Back gives
 * the focus to the game view again.
 */
public class IcefireEditText extends EditText {
	private GameView mGameView;

	public IcefireEditText(Context context) {
		super(context);
	}

	public void setIcefireGLSurfaceView(GameView gameView) {
		mGameView = gameView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK && mGameView != null) {
			mGameView.requestFocus();
		}
		return true;
	}
}
