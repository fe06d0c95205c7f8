package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Plays one video file (in assets, or an absolute path) on a surface. Events to the listener:
 * EVENT_PLAYING when playback starts, EVENT_COMPLETED at the end, EVENT_TOUCHED when the player
 * touches the video (a touch also pauses/resumes when pausing is allowed). A file that cannot be
 * opened goes to the error listener.
 */
public class Cocos2dxVideoView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "Cocos2dxVideoView";

	public static final int EVENT_PLAYING = 0;
	public static final int EVENT_COMPLETED = 3;
	public static final int EVENT_TOUCHED = 4;

	public interface OnVideoEventListener {
		void onVideoEvent(int tag, int event);
	}

	private int mViewTag;
	private String mVideoFileName;
	private int mViewLeft, mViewTop, mViewWidth, mViewHeight;
	private boolean mFullScreenEnabled;
	private int mFullScreenWidth, mFullScreenHeight;
	private boolean mKeepRatio;
	private boolean mCanPause = true;
	private boolean mCanSeekPlay = true;
	private MediaPlayer mMediaPlayer;
	private boolean mPaused;
	private boolean mSurfaceLost;
	private int mResumePosition;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private OnVideoEventListener mOnVideoEventListener;

	public Cocos2dxVideoView(Context context, int tag) {
		super(context);
		mViewTag = tag;
		getHolder().addCallback(this);
	}

	public void setVideoFileName(String fileName) {
		mVideoFileName = fileName;
	}

	public void setVideoRect(int left, int top, int width, int height) {
		mViewLeft = left;
		mViewTop = top;
		mViewWidth = width;
		mViewHeight = height;
		fixSize();
	}

	public void setFullScreenEnabled(boolean enabled, int width, int height) {
		mFullScreenEnabled = enabled;
		mFullScreenWidth = width;
		mFullScreenHeight = height;
		fixSize();
	}

	public void setKeepRatio(boolean keepRatio) {
		mKeepRatio = keepRatio;
		fixSize();
	}

	public void setCanPause(boolean canPause) {
		mCanPause = canPause;
	}

	/**
	 * Whether playback that the surface's loss interrupted goes on from where it was (else anew).
	 */
	public void setCanSeekPlay(boolean canSeekPlay) {
		mCanSeekPlay = canSeekPlay;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnCompletionListener(OnVideoEventListener listener) {
		mOnVideoEventListener = listener;
	}

	/**
	 * The view covers the video rect, or the full-screen size; keeping the ratio fits the video's
	 * own width:height inside it, centred.
	 */
	private void fixSize() {
		int left = mViewLeft, top = mViewTop, width = mViewWidth, height = mViewHeight;
		if (mFullScreenEnabled) {
			left = 0;
			top = 0;
			width = mFullScreenWidth;
			height = mFullScreenHeight;
		}
		if (mKeepRatio && mMediaPlayer != null && mMediaPlayer.getVideoWidth() > 0
				&& mMediaPlayer.getVideoHeight() > 0) {
			int videoWidth = mMediaPlayer.getVideoWidth();
			int videoHeight = mMediaPlayer.getVideoHeight();
			if (videoWidth * height > width * videoHeight) {
				int h = width * videoHeight / videoWidth;
				top += (height - h) / 2;
				height = h;
			} else {
				int w = height * videoWidth / videoHeight;
				left += (width - w) / 2;
				width = w;
			}
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	public void start() {
		if (mMediaPlayer == null) {
			openVideo();
		} else if (mPaused) {
			mMediaPlayer.start();
			mPaused = false;
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPaused = false;
		mSurfaceLost = false;
	}

	private void openVideo() {
		MediaPlayer player = new MediaPlayer();
		mMediaPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				fixSize();
				mp.start();
				sendEvent(EVENT_PLAYING);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				sendEvent(EVENT_COMPLETED);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "error " + what + "," + extra);
				return mOnErrorListener == null || mOnErrorListener.onError(mp, what, extra);
			}
		});
		try {
			if (mVideoFileName.startsWith("/")) {
				player.setDataSource(mVideoFileName);
			} else {
				AssetFileDescriptor afd = getContext().getAssets().openFd(mVideoFileName);
				player.setDataSource(afd);
				afd.close();
			}
			if (mSurfaceHolder != null) {
				player.setDisplay(mSurfaceHolder);
			}
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + mVideoFileName + ": " + e);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void sendEvent(int event) {
		if (mOnVideoEventListener != null) {
			mOnVideoEventListener.onVideoEvent(mViewTag, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mCanPause && mMediaPlayer != null) {
				if (mPaused) {
					mMediaPlayer.start();
				} else {
					mMediaPlayer.pause();
				}
				mPaused = !mPaused;
			}
			sendEvent(EVENT_TOUCHED);
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
			if (mSurfaceLost) {
				mMediaPlayer.seekTo(mCanSeekPlay ? mResumePosition : 0);
				mMediaPlayer.start();
				mSurfaceLost = false;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mResumePosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
			mSurfaceLost = true;
		}
	}
}
