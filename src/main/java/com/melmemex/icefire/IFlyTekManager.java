/*
 * Recognizes speech stored in PCM files by streaming it into one shared SpeechRecognizer and
 * handing the text back to native game code. startVoiceRecognize builds the path from a name,
 * reads the whole file and splits it into about ten chunks. writeAudio then pushes those chunks on
 * a background thread between startListening and stopListening. mRecognizerListener gathers pieces
 * into strResult and, on the last piece or an error, queues GameJNILib.onRecognizeResult on
 * GameApp.mView with code 0 or -1; a missing or empty file gives -2. The recognizer parameters are
 * applied only by initIFlyTek, so it must run before recognizing.
 */
package com.melmemex.icefire;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class IFlyTekManager {
	static public String TAG = "icefirevoice";
	/**
	 * Created once by getRecognizer; setParam and writeAudio use this field directly, so they need
	 * it to have been created first.
	 */
	static public SpeechRecognizer mSpeechRecognizer = null;
	static public String myUserId = "";
	static public String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";
	static public String pcmFilePath = audioFileDirectory +"/";
	static public String pcmFileName = "";
	
	/**
	 * Lazily creates the recognizer on the application context; initialization reports back
	 * asynchronously to mInitListener, so a failure there is only logged.
	 */
	public static SpeechRecognizer getRecognizer() {
		if (mSpeechRecognizer == null){
			mSpeechRecognizer = SpeechRecognizer.createRecognizer(GameApp.getApp(), mInitListener);
		}
		return mSpeechRecognizer;
	}
	
	static public void initIFlyTek() {
		if (getRecognizer() != null) {
			setParam();
		}
	}
    
	/**
	 * Reads the whole file at once into an array sized by available(); errors are printed rather
	 * than thrown, so a file that cannot be opened yields null.
	 */
	public static byte[] readFileFromPath(String filePath) {
		byte[] buffer = null;
		InputStream in = null;
		try {
			File file = new File(filePath);
			in = new FileInputStream(file);// 带入文件名称 返回输入流
			buffer = new byte[in.available()];
			in.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}
	
	/**
	 * Sets dictation with plain-text results at a 16000 Hz sample rate, so the PCM files are read
	 * as 16000 Hz audio.
	 */
	public static void setParam() {
		mSpeechRecognizer.setParameter("params", null);
		mSpeechRecognizer.setParameter("domain", "iat");

		mSpeechRecognizer.setParameter("language", "zh_cn");
		mSpeechRecognizer.setParameter("accent", "mandarin");

		mSpeechRecognizer.setParameter("result_type", "plain");

		// 音频数据通过 writeAudio 写入
		mSpeechRecognizer.setParameter("audio_source", "-1");

		mSpeechRecognizer.setParameter("sample_rate", "16000");
	}
	
	/**
	 * Cuts the first len bytes into pieces of chunkSize bytes, the last one shorter: len 25, chunkSize 10
	 * gives 10, 10, 5. Non-positive sizes, or a buffer that is null or shorter than len, give an
	 * empty list.
	 */
	public static ArrayList<byte[]> splitBuffer(byte[] buffer, int len,
			int chunkSize) {
		ArrayList<byte[]> chunks = new ArrayList<byte[]>();
		if (chunkSize <= 0 || len <= 0 || buffer == null || buffer.length < len) {
			return chunks;
		}
		int pos = 0;
		int readsize = 0;
		while (pos < len) {
			if ((len - pos) >= chunkSize) {
				readsize = chunkSize;
			} else {
				readsize = len - pos;
			}
			byte[] chunk = new byte[readsize];
			System.arraycopy(buffer, pos, chunk, 0, readsize);
			chunks.add(chunk);
			pos += readsize;
		}
		return chunks;
	}
	
	/**
	 * Reset for each recognition and appended to as partial results arrive; the queued callbacks
	 * read it when they run, not when they are queued.
	 */
	static public String strResult = "";

	public static RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			strResult += results.getResultString();
			Log.d(TAG, "识别结果=" + strResult);
			// Only the last piece triggers the native callback, carrying everything gathered so
			// far.
			if (isLast) {
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						Log.d(TAG, "识别结果=" + strResult);
						GameJNILib.onRecognizeResult(0, strResult, pcmFileName);
					}
				});
			}
		}

		@Override
		public void onError(SpeechError error) {
			GameApp.mView.queueEvent(new Runnable() {
				public void run() {
					Log.d(TAG, "识别结果不正确。");
					GameJNILib.onRecognizeResult(-1, "", pcmFileName);
				}
			});
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * Does nothing if the recognizer could not be created, so no result code at all is sent in
	 * that case.
	 */
	static public void startVoiceRecognize(final String fileName) {
		if (getRecognizer() != null) {
			Log.d(TAG, "startVoiceRecognize:" + fileName);
			strResult = "";
			pcmFileName = fileName;
			pcmFilePath = audioFileDirectory + "/" + fileName + ".pcm";
			byte[] voiceData = readFileFromPath(pcmFilePath);
			
			if(voiceData != null && voiceData.length > 0){
				// Ten pieces of chunkSize bytes plus any remainder: 32005 bytes give ten of 3200 and
				// one of 5. Under 10 bytes chunkSize is 0, so nothing is written, though listening
				// still starts and stops.
				int chunkSize = voiceData.length / 10;
				ArrayList<byte[]> chunks = splitBuffer(voiceData, voiceData.length,
						chunkSize);
				writeAudio(chunks);
			}else{
			    Log.d(TAG, "识别结果不正确。data.length ="+(voiceData == null ? 0 : voiceData.length));
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.onRecognizeResult(-2, "", pcmFileName);
					}
				});
			}
		}
	}
	
	/**
	 * Runs on a new thread so the 40 ms pauses do not block the caller; stopListening after the
	 * final chunk marks the end of input so the final result can arrive. An interrupted pause is
	 * printed and the next chunk is still written.
	 */
	static public void writeAudio(final ArrayList<byte[]> buffers) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				mSpeechRecognizer.startListening(mRecognizerListener);
				for (int i = 0; i < buffers.size(); ++i) {
					try {
						
						    mSpeechRecognizer.writeAudio(buffers.get(i), 0,
								buffers.get(i).length);
						    Thread.sleep(40);
					
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mSpeechRecognizer.stopListening();
			}
		});
		thread.start();
	}
	
	// 初始化监听。
	static public InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "mInitListener init() code = " + code);
			if (code != 0) {
				// 初始化失败。
				Log.d(TAG, "初始化失败,错误码：" + code);
			}
		}
	};
}
