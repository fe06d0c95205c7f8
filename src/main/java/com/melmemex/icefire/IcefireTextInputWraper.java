package com.melmemex.icefire;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns edits of the IcefireEditText into native text input: characters added at the end are
 * inserted, each character removed is one deleteBackward. Done (or Enter) closes the keyboard.
 */
public class IcefireTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private GameView mGameView;
	private String mText;

	public IcefireTextInputWraper(GameView gameView) {
		mGameView = gameView;
	}

	public void setOriginText(String originText) {
		mText = originText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int common = 0;
		while (common < text.length() && common < mText.length()
				&& text.charAt(common) == mText.charAt(common)) {
			common++;
		}
		for (int i = common; i < mText.length(); i++) {
			mGameView.deleteBackward();
		}
		if (common < text.length()) {
			mGameView.insertText(text.substring(common));
		}
		mText = text;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			GameView.closeIMEKeyboard();
			return true;
		}
		return false;
	}
}
