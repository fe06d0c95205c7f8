/*
 * Wraps the ArcVoice SDK in static calls for session control, recording, playback, upload and
 * download of voice clips. InitInfo has to run first: it clears the clip folder, registers with
 * ArcVoice (setupArc), takes the recorder from that instance, and resets the voice storage folder.
 * Every clip path is audioFileDirectory + "/" + name + ".tmf". Recording and playback lower the
 * system volume to initVolume, and the saved volume is restored later. SDK callbacks hand their
 * results to GameJNILib through GameApp.mView.queueEvent, with 0 for success and -1 for failure.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcSessionState;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Map;

public class ArcVoiceManager {
    /**
     * Null until setupArc runs. Every session, mute, upload and download call dereferences it, so
     * InitInfo must come first.
     */
    private static ArcVoice arcVoice;
    /**
     * Taken from arcVoice in setupArcVoiceAudioRecorder, so it exists only after setupArc has
     * registered.
     */
    protected static ArcVoice.AudioRecorder audioRecorder;
    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
    public static final String ARC_APP_CREDENTIALS = "YOUR_ARC_APP_CREDENTIALS";

    /**
     * Read by setupArc when it registers. Assigning it later does not re-register the user.
     */
    public static String userId = "";
    /**
     * Set from the message id in onAudioFileUploadSuccess and returned by GetDownLoadUrl. It stays
     * empty until the first upload succeeds.
     */
    private static String uploadedUrl = "";
    public static String uploadFileName = "";
    /**
     * Built once, at class initialization, from getAssetsOutDir(). Every .tmf path, the cleanup in
     * cleanAllAudioFiles and the SDK registration all use this folder.
     */
    public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";
    private static String onFinishPlayFileName = "";

    public final static String TAG = "ArcVoiceManager";

    private static Boolean mIsOnPause = false;
    private static String mFoldPath;
    private static ArcVoiceEventHandler eventHandler;
    /**
     * Volume applied while recording or playing. savedSystemVolume holds the volume saved at the
     * start and is restored afterwards.
     */
    private static float initVolume = 0.0f;
    private static float savedSystemVolume = 1.0f;
    /**
     * Set by the first StartPlayingAudioRecording and cleared only by the playback finish or
     * failure callbacks. This stops a second play from saving the already lowered volume. Example:
     * system volume 0.8; play A saves 0.8 and sets initVolume; play B starts before A ends and
     * keeps 0.8; A's finish callback restores 0.8.
     */
    private static boolean playVolumeSaved = false;
    /**
     * The order matters. The old clips are removed first, then setupArc recreates the folder
     * before registering. The recorder can only be fetched from the registered instance. Last, the
     * separate voice folder is reset.
     */
    public static void InitInfo(String userIdStr)
    {
        cleanAllAudioFiles();
        userId = userIdStr;
        setupArc();
        setupArcVoiceAudioRecorder();
        mFoldPath = getStoragePath();//默认可以写入的路径
        // Wipes the voice folder and recreates it holding only an empty "open" file.
        cleanCacheData(mFoldPath);
    }

    public static void setmIsOnPause(Boolean mIsOnPause) {
        ArcVoiceManager.mIsOnPause = mIsOnPause;
    }

    public static Boolean getmIsOnPause() {
        return mIsOnPause;
    }

    public static void cleanAllAudioFiles() {
        Log.d(TAG, "cleanAllAudioFiles");
        UpdateEngineActivity.RemoveDir(audioFileDirectory);
    }

    /**
     * Deletes dirPath if it exists, recreates it with mkdirs, and creates the "open" file. Any
     * Throwable from createNewFile is swallowed, so init carries on without the file.
     */
    private static void cleanCacheData(String dirPath) {
        File path = new File(dirPath);
        if (path.exists()) {
            UpdateEngineActivity.RemoveDir(dirPath);
        }
        path.mkdirs();

        String openMagicPath = dirPath + "/open";
        File file = new File(openMagicPath);
        try {
            file.createNewFile();
        } catch (Throwable e1) {
        }
    }

    public static Boolean IsInSession(){
        // True only for ArcSessionState.CONNECTED. Every other state, such as a pending join,
        // gives false.
        if(ArcSessionState.CONNECTED == arcVoice.getArcSessionState())
            return true;
        else return false;
    }

    public static void JoinSession(String sessionId){
        // The join result arrives later through onCallConnected, which calls
        // joinSessionCallBack(0).
        arcVoice.joinSession(sessionId);
    }

    public static void LeaveSession(){
        arcVoice.leaveSession();
    }

    public static void MuteOthers(){
        arcVoice.muteOthers();
    }

    public static void UnmuteOthers(){
        arcVoice.unmuteOthers();
    }

    public static void StartRecordingAudio(String fileName, String pcmFileName) {
        // The current volume is saved every time, unlike playback, which saves only when
        // playVolumeSaved is false.
        savedSystemVolume = GameJNILib.getSystemVolum();
        GameJNILib.setSystemVolum(initVolume);
        // Example: fileName "a1" and pcmFileName "a1p" give audioFileDirectory/a1.tmf and
        // audioFileDirectory/a1p.pcm. Whether the start worked is reported later through
        // onAudioRecordingStartSuccess or onAudioRecordingFailed.
        String recordingFileName = audioFileDirectory + "/" + fileName + ".tmf";
        String pcmFName = audioFileDirectory + "/" + pcmFileName + ".pcm";
        audioRecorder.startRecordingAudio(recordingFileName, pcmFName);
    }

    public static void StopRecordingAudio(){
        audioRecorder.stopRecordingAudio();
        // The volume is restored, and onStopRecord(0) is called, right on the caller's thread
        // rather than through queueEvent.
        GameJNILib.setSystemVolum(savedSystemVolume);
        GameJNILib.onStopRecord(0);
    }

    public static void SendAudioMsgToGroup(String groupId, String fileUrl){
    }

    public static void SendAudioMsgToUser(String userId, String fileUrl){
    }

    public static void DownloadArcAudioFromUrl(String fileUrl, String fileName){
        String filePath = audioFileDirectory + "/" + fileName + ".tmf";
        // Writes to audioFileDirectory/fileName.tmf. The result comes back with that path through
        // onOnlyDownloadAudio, 0 on success and -1 on failure.
        arcVoice.downloadArcAudioFile(fileUrl, filePath);
    }

    public static void UploadArcAudio(String fileName){
        // Uploads audioFileDirectory/fileName.tmf. On success the callback stores the returned
        // message id in uploadedUrl.
        uploadFileName = fileName;
        String recordingFileName = audioFileDirectory + "/" + uploadFileName + ".tmf";
        arcVoice.uploadArcAudioFile(recordingFileName);
    }

    public static void DownloadArcAudioFromUrlAndPlay(String fileUrl, String fileName){
        String filePath = audioFileDirectory + "/" + fileName + ".tmf";
        arcVoice.downloadArcAudioFile(fileUrl, filePath);
        // Playback is given the same base name, so it opens the same .tmf path the download was
        // asked to write.
        StartPlayingAudioRecording(fileName);
    }

    public static void StartPlayingAudioRecording(String fileUrl){
        // The argument is used as a bare file name: "x" plays audioFileDirectory/x.tmf.
        if (!playVolumeSaved) { // a playback still running already saved the volume before muting
            savedSystemVolume = GameJNILib.getSystemVolum();
            playVolumeSaved = true;
        }
        GameJNILib.setSystemVolum(initVolume);
        String recordingFileName = audioFileDirectory + "/" + fileUrl + ".tmf";
        audioRecorder.startPlayingAudioRecording(recordingFileName);
    }

    public static void StopPlayingAudioRecording(){
        // Only stops playback and reports onStopPlay(0). Restoring the volume and clearing
        // playVolumeSaved are left to the playback callbacks.
        audioRecorder.stopPlayingAudioRecording();
        GameJNILib.onStopPlay(0);
    }

    public static float getRecordingVolume(){
        // Needs audioRecorder, so InitInfo must have run.
        return (float)audioRecorder.getCurrentRecordingVolume();
    }
    public static void StopPlayingandResumeMusic(){
    }

    public static String GetDownLoadUrl(){
        return uploadedUrl;
    }

    public static void MuteSelf(){
        arcVoice.muteSelf();
    }

    public static void UnMuteSelf(){
        arcVoice.unmuteSelf();
    }

    public static String getStoragePath() {
        // Uses the assets output folder + "/voice" when getAssetsOutDir() is not null, and
        // otherwise the app cache folder + "/voice".
        if (UpdateEngineActivity.getAssetsOutDir() != null) {
            return UpdateEngineActivity.getAssetsOutDir() + "/voice";
        } else {
            return GameApp.getApp().getCacheDir() + "/voice";
        }
    }

    /**
     * Builds the call and messaging handlers, makes sure the clip folder exists, and registers the
     * user with the ArcVoice singleton.
     */
    public static void setupArc() {
        eventHandler = new ArcVoiceEventHandler() {

            @Override
            public void onCallConnected() {
                // A connect is reported to the native side as a successful join with code 0. A
                // disconnect below is reported as a leave with code 0.
                GameJNILib.joinSessionCallBack(0);
                Log.d(TAG, "onCallConnected");
            }

            @Override
            public void onCallDisconnected() {
                GameJNILib.leaveSessionCallBack(0);
                Log.d(TAG, "onCallDisconnected");
            }

            @Override
            public void onCallStatusUpdate(Map map) {
                //ArcVoice library has provided the user with a new map of callStatus information
                Log.d(TAG, "onCallStatusUpdate");
            }

            @Override
            public void onError(ArcError arcError) {
                //ArcVoice library provided this user with an ArcError
                Log.d(TAG, "onError");
            }

            @Override
            public void onRegister() {
                //ArcVoice library has authenticated this user with the ArcVoice
                Log.d(TAG, "onRegister");
            }
        };

        ArcMessagingEventHandler messagingHandler = new ArcMessagingEventHandler() {

            @Override
            public void onAudioFileDownloadFailure(final String arcMessageId, final String filePath,
                    ArcError arcError, Exception e) {
                // arcError is dereferenced for the log. The exception e may be null, so its stack
                // trace is printed only when present.
                Log.d(TAG, "onAudioMessageReceiveFailure  with error: " + arcError.name());
                if (e != null) {
                    e.printStackTrace();
                }
                // Each messaging callback queues its GameJNILib call on GameApp.mView instead of
                // calling it on the SDK's thread.
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.onOnlyDownloadAudio(-1, filePath);
                    }
                });
            }

            @Override
            public void onAudioFileDownloadSuccess(String arcMessageId, final String filePath) {
                Log.d(TAG, "onAudioFileDownloadSuccess: " + filePath);
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.onOnlyDownloadAudio(0, filePath);
                    }
                });
            }

            @Override
            public void onAudioFileUploadFailure(final String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioFileUploadFailure with error: " + arcError.name());
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.onUploadAudio(-1, "", filePath);
                    }
                });
            }

            @Override
            public void onAudioFileUploadSuccess(final String arcMessageId, final String filePath) {
                Log.d(TAG, "onAudioFileUploadSuccess: " + arcMessageId);
                // Stored before the queued callback runs, so GetDownLoadUrl may return the new id
                // before onUploadAudio is delivered.
                uploadedUrl = arcMessageId;
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.onUploadAudio(0, arcMessageId, filePath);
                    }
                });
            }

        };
        // mkdir creates only the last folder level, so the parent assets folder must already
        // exist.
        final File audioFileDir = new File(ArcVoiceManager.audioFileDirectory);
        if (!audioFileDir.exists()) {
            audioFileDir.mkdir();
        }

        arcVoice = ArcVoice.getInstance();
        // Registers in ArcRegion.BEIJING with the current userId. The clip folder is also passed
        // to the SDK as its storage folder.
        arcVoice.register(GameApp.getApp(), ARC_APP_ID, ARC_APP_CREDENTIALS, ArcRegion.BEIJING, userId, eventHandler, audioFileDirectory, messagingHandler);
    }

    /**
     * Must run after setupArc, because it asks arcVoice for the recorder.
     */
    public static void setupArcVoiceAudioRecorder() {
        ArcVoice.AudioRecorderHandler audioRecorderHandler = new ArcVoice.AudioRecorderHandler() {
            @Override
            public void onAudioPlaybackFailed(final String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioPlaybackFailed palying:" + filePath);
                onFinishPlayFileName = filePath;
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The volume is restored and the flag cleared inside the queued runnable,
                        // before onFinishPlay, so the next play saves a fresh volume.
                        GameJNILib.setSystemVolum(savedSystemVolume);
                        playVolumeSaved = false;
                        GameJNILib.onFinishPlay(-1, filePath);
                    }
                });

            }

            @Override
            public void onAudioPlaybackFinished(final String filePath, boolean completed) {
                Log.d(TAG, "audioPlaybackFinished" + filePath);
                onFinishPlayFileName = filePath;
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Same restore as on failure, but reported with code 0. The completed flag
                        // is not passed on.
                        GameJNILib.setSystemVolum(savedSystemVolume);
                        playVolumeSaved = false;
                        GameJNILib.onFinishPlay(0, filePath);
                    }
                });
            }

            @Override
            public void onAudioRecordingFailed(final String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioRecordingFailed recording to:" + filePath);
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Recording does not use playVolumeSaved, so only the volume saved by
                        // StartRecordingAudio is restored before onStartRecord(-1).
                        GameJNILib.setSystemVolum(savedSystemVolume);
                        GameJNILib.onStartRecord(-1);
                    }
                });
            }

            @Override
            public void onAudioRecordingStartSuccess(final String filePath) {
                Log.d(TAG, "onAudioRecordingStartSuccess recording: " + filePath);
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameJNILib.onStartRecord(0);
                    }
                });
            }


        };

        ArcVoiceManager.audioRecorder = ArcVoiceManager.arcVoice.getAudioRecorder(audioRecorderHandler);
    }
}
