package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music from a file in assets (or an absolute path). A file that cannot be opened
 * leaves no player, and the other calls then do nothing.
 */
public class IcefireMusic {
	private static final String TAG = "IcefireMusic";

	private Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	private boolean mIsPaused;

	public IcefireMusic(Context context) {
		mContext = context;
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		end();
		try {
			MediaPlayer player = new MediaPlayer();
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = mContext.getAssets().openFd(path);
				player.setDataSource(afd);
				afd.close();
			}
			player.setLooping(isLoop);
			player.prepare();
			player.start();
			mBackgroundMediaPlayer = player;
			mIsPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "playBackgroundMusic: " + path + ": " + e);
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	/**
	 * Only music that pauseBackgroundMusic paused starts again.
	 */
	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsPaused = false;
		}
	}

	/**
	 * Releases the player; play starts a new one.
	 */
	public void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mIsPaused = false;
	}
}
