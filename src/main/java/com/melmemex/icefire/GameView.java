/*
 * A GLSurfaceView with a GLES 2.0 context that passes touch and text input to its LordRender on
 * the GL thread. It also shows and hides the soft keyboard through an IcefireEditText. The newest
 * instance and its Handler are kept in static fields, so the static openIMEKeyboard and
 * closeIMEKeyboard can post to that handler from anywhere. setLordRenderer must be called once,
 * and setIcefireEditText must be called before the keyboard can open.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGL10;

public class GameView extends GLSurfaceView {

	private static String TAG = "GameView";
	private static final boolean DEBUG = true;

	static InputMethodManager Myimm;
	static int key;

	public LordRender mlordrender;
	private IcefireEditText mEditText;

	private static GameView mIceFireGLSurfaceView;
	private static IcefireTextInputWraper sTextInputWraper;

	// ===========================================================
	// Constructors
	// ===========================================================
	public GameView(Context context) {
		super(context);
		init(context, 24, 0);
	}

	public GameView( Context context,  int format, int depth) {
		super(context);
		init(context, format, depth);
		
	}

	private void init(Context context,  int format, int depth)
	{
		// GLSurfaceView needs this before setRenderer, and calling it in the constructor
		// guarantees that order.
		setEGLContextClientVersion(2); 

		// Each new GameView overwrites this, so the static keyboard methods act on the most recent
		// view.
		mIceFireGLSurfaceView = this;
		sTextInputWraper = new IcefireTextInputWraper(this);

		// The Handler binds to the constructing thread's Looper, so the view must be created on a
		// thread that has one.
		sHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				InputMethodManager imm;
				switch (msg.what)
				{
				case HANDLER_OPEN_IME_KEYBOARD:
					if (mEditText != null
							&& mEditText.requestFocus())
					{
						// The wrapper is detached while the text is cleared and refilled, so these
						// programmatic edits are not reported as typing. It is reattached only
						// after it has the new starting text.
						mEditText
								.removeTextChangedListener(sTextInputWraper);
						mEditText.setText("");
						String text = (String) msg.obj;
						mEditText.append(text);
						sTextInputWraper.setOriginText(text);
						mEditText
								.addTextChangedListener(sTextInputWraper);
						imm = (InputMethodManager) mIceFireGLSurfaceView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mEditText, 0);
						Log.d("GLSurfaceView", "showSoftInput");
					}
					break;

				case HANDLER_CLOSE_IME_KEYBOARD:
					if (mEditText != null)
					{
						imm = (InputMethodManager) mIceFireGLSurfaceView
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						mEditText
								.removeTextChangedListener(sTextInputWraper);
						imm.hideSoftInputFromWindow(
								mEditText.getWindowToken(),
								0);
						// Gives focus back to the GL view once the keyboard is hidden.
						requestFocus();
						Log.d("GLSurfaceView", "HideSoftInput");
					}
					break;
				}
			}
		};

	}

	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;

	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

	private static Handler sHandler;

	/**
	 * Needs an existing GameView, because the static fields are null until one is constructed.
	 * getContentText returns "", so the edit box always opens empty.
	 */
	public static void openIMEKeyboard()
	{
		Message msg = new Message();
		msg.what = HANDLER_OPEN_IME_KEYBOARD;
		msg.obj = mIceFireGLSurfaceView.getContentText();
		sHandler.sendMessage(msg);
	}

	public static void closeIMEKeyboard()
	{
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_IME_KEYBOARD;
		sHandler.sendMessage(msg);
	}
	/**
	 * If the edit box is null, or no wrapper exists yet, this only stores the reference.
	 */
	public void setIcefireEditText(
			 IcefireEditText pIceFireEditText)
	{
		this.mEditText = pIceFireEditText;
		if (this.mEditText != null
				&& sTextInputWraper != null)
		{
			this.mEditText
					.setOnEditorActionListener(sTextInputWraper);
			this.mEditText.setIcefireGLSurfaceView(this);

			this.requestFocus();
		}
	}
	
	public IcefireEditText getIcefireEditText()
	{
		return this.mEditText;
	}

	 private String getContentText()
	    {
	    	return "";
	    }
	
	/**
	 * queueEvent runs the call on the GL thread, so the renderer handles text on the same thread
	 * it draws on.
	 */
	public void insertText(final String pText)
	{
		this.queueEvent(
				 new Runnable()
				 {
					public void run()
					{
						GameView.this.mlordrender.handleInsertText(pText);
					}
				});
	}

	public void deleteBackward()
	{
		 this.queueEvent(
				 new Runnable()
				 {
					public void run()
					{
						GameView.this.mlordrender.handleDeleteBackward();
					}
				});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (DEBUG) {
			Log.d(TAG, "GameView onAttachedToWindow called");
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (DEBUG) {
			Log.d(TAG, "GameView onDetachedFromWindow called");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (DEBUG) {
			Log.d(TAG, String.format("GameView surfaceChanged called(format=%d,w=%d,h%d)",format,w,h));
		}

		super.surfaceChanged(holder, format, w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (DEBUG) {
			Log.d(TAG, "GameView surfaceCreated called");
		}
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (DEBUG) {
			Log.d(TAG, "GameView surfaceDestroyed called");
		}
		super.surfaceDestroyed(holder);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		if (DEBUG) {
			Log.d(TAG, "GameView onWindowVisibilityChanged called");
		}
		super.onWindowVisibilityChanged(visibility);
	}
	/**
	 * GLSurfaceView accepts setRenderer only once per view.
	 */
	public void setLordRenderer(LordRender lordrender)
	{
		this.mlordrender = lordrender;
		setRenderer(this.mlordrender);
		
	}
	public boolean hasLordRenderer()
	{
		return this.mlordrender != null;
	}
	/**
	 * Drains all pending EGL errors, logging each in hex, until eglGetError reports EGL_SUCCESS.
	 */
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	/**
	 * Values are copied into arrays and final locals before queueing, because the system reuses
	 * the MotionEvent after this method returns, while the runnables run later on the GL thread.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// 多点触屏
		int pointerNumber = event.getPointerCount(); // 得到pointerNumber个move状态的点
		int[] ids = new int[pointerNumber];
		float[] xs = new float[pointerNumber];
		float[] ys = new float[pointerNumber];

		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		int pointerIndex;
		final int idDown, idUp;
		final float xDown, yDown, xUp, yUp;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// The first finger down and the last finger up always use pointer index 0.
		case MotionEvent.ACTION_DOWN:
			idDown = event.getPointerId(0);
			xDown = xs[0];
			yDown = ys[0];
			queueEvent(new Runnable()
			{
				public void run()
				{
					mlordrender.handleActionDown(idDown, xDown, yDown, pointerNumber);

				}
			});
			break;
		case MotionEvent.ACTION_UP:
			idUp = event.getPointerId(0);
			xUp = xs[0];
			yUp = ys[0];
			queueEvent(new Runnable()
			{
				public void run()
				{
					mlordrender.handleActionUp(idUp, xUp, yUp, pointerNumber);

				}
			});
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Shifting by ACTION_POINTER_ID_SHIFT (8) gives the changed pointer's index. For
			// example, action 0x0105 masks to ACTION_POINTER_DOWN (5) and gives index 1.
			pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			idDown = event.getPointerId(pointerIndex);
			xDown = event.getX(pointerIndex);
			yDown = event.getY(pointerIndex);
			queueEvent(new Runnable()
			{
				public void run()
				{
					mlordrender.handleActionDown(idDown, xDown, yDown, pointerNumber);

				}
			});
			break;
		// pointerNumber still counts the pointer that is lifting.
		case MotionEvent.ACTION_POINTER_UP:
			pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;

			idUp = event.getPointerId(pointerIndex);
			xUp = event.getX(pointerIndex);
			yUp = event.getY(pointerIndex);
			queueEvent(new Runnable()
			{
				public void run()
				{
					mlordrender.handleActionUp(idUp, xUp, yUp, pointerNumber);
				}
			});
			break;

		// Move and cancel pass every pointer's id and position, not just one.
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable()
			{
			
				public void run()
				{
					mlordrender.handleActionMove(ids, xs, ys, pointerNumber);

				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable()
			{
				public void run()
				{
					mlordrender.handleActionCancel(ids, xs, ys);

				}
			});
			break;
		}
		// Returns true for every action, so the view keeps getting the rest of each gesture.
		return true;
	}


}
