/*
 * Stand-in for the ArcVoice voice-chat SDK (no registry serves it). There is no voice service and no audio
 * device here: sessions live in this process, the recorder's audio source is silence (16 kHz, 16-bit mono
 * PCM) of the recorded length, written to both the .tmf and the .pcm file, and voice messages are kept in a
 * local store folder (<cache dir>/arcvoice-store) under the message id that upload answers. Calls run in
 * order on the SDK's own worker thread, and every callback comes from there.
 */
package com.talkray.arcvoice;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every call is queued on one daemon worker thread, so state changes and callbacks happen in call
 * order. Upload copies a file into the store under a random UUID, and download looks that id up.
 * Recording writes empty files at start; at stop it writes silence sized from the elapsed time at
 * 32000 bytes per second, rounded down to an even count, so 1500 ms gives 48000 bytes. Playback
 * reports finished after the file length times 1000 divided by 32000 milliseconds, and reports
 * completed false when a pending playback is cancelled.
 */
public class ArcVoice {
    private static final int BYTES_PER_SECOND = 16000 * 2;
    private static ArcVoice instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ArcVoice");
        t.setDaemon(true);
        return t;
    });
    private ArcVoiceEventHandler eventHandler;
    private ArcMessagingEventHandler messagingHandler;
    private File store;
    private String userId;
    private volatile ArcSessionState state = ArcSessionState.DISCONNECTED;
    private String sessionId;
    private boolean selfMuted, othersMuted;

    public static synchronized ArcVoice getInstance() {
        if (instance == null) {
            instance = new ArcVoice();
        }
        return instance;
    }

    public void register(final Context context, String appId, String credentials, ArcRegion region, final String userId,
            final ArcVoiceEventHandler eventHandler, String audioDirectory, final ArcMessagingEventHandler messagingHandler) {
        worker.execute(() -> {
            this.eventHandler = eventHandler;
            this.messagingHandler = messagingHandler;
            this.userId = userId;
            store = new File(context.getCacheDir(), "arcvoice-store");
            store.mkdirs();
            eventHandler.onRegister();
        });
    }

    public ArcSessionState getArcSessionState() {
        return state;
    }

    public void joinSession(final String sessionId) {
        worker.execute(() -> {
            this.sessionId = sessionId;
            state = ArcSessionState.CONNECTED;
            eventHandler.onCallConnected();
            statusUpdate();
        });
    }

    public void leaveSession() {
        worker.execute(() -> {
            if (state == ArcSessionState.CONNECTED) {
                state = ArcSessionState.DISCONNECTED;
                eventHandler.onCallDisconnected();
            }
        });
    }

    public void muteSelf() { setMuted(true, true); }
    public void unmuteSelf() { setMuted(true, false); }
    public void muteOthers() { setMuted(false, true); }
    public void unmuteOthers() { setMuted(false, false); }

    private void setMuted(final boolean self, final boolean muted) {
        worker.execute(() -> {
            if (self) {
                selfMuted = muted;
            } else {
                othersMuted = muted;
            }
            if (state == ArcSessionState.CONNECTED) {
                statusUpdate();
            }
        });
    }

    private void statusUpdate() {
        Map<String, Object> status = new HashMap<>();
        status.put("sessionId", sessionId);
        status.put("userId", userId);
        status.put("selfMuted", selfMuted);
        status.put("othersMuted", othersMuted);
        eventHandler.onCallStatusUpdate(status);
    }

    public void uploadArcAudioFile(final String filePath) {
        worker.execute(() -> {
            File file = new File(filePath);
            if (!file.isFile()) {
                messagingHandler.onAudioFileUploadFailure(filePath, ArcError.FILE_NOT_FOUND);
                return;
            }
            String messageId = UUID.randomUUID().toString();
            try {
                Files.copy(file.toPath(), new File(store, messageId).toPath());
            } catch (IOException e) {
                messagingHandler.onAudioFileUploadFailure(filePath, ArcError.IO_ERROR);
                return;
            }
            messagingHandler.onAudioFileUploadSuccess(messageId, filePath);
        });
    }

    public void downloadArcAudioFile(final String arcMessageId, final String filePath) {
        worker.execute(() -> {
            File stored = new File(store, arcMessageId);
            if (arcMessageId.isEmpty() || !stored.isFile()) {
                messagingHandler.onAudioFileDownloadFailure(arcMessageId, filePath, ArcError.FILE_NOT_FOUND, null);
                return;
            }
            try {
                Files.copy(stored.toPath(), new File(filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                messagingHandler.onAudioFileDownloadFailure(arcMessageId, filePath, ArcError.IO_ERROR, e);
                return;
            }
            messagingHandler.onAudioFileDownloadSuccess(arcMessageId, filePath);
        });
    }

    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
        return new AudioRecorder(handler);
    }

    public interface AudioRecorderHandler {
        void onAudioPlaybackFailed(String filePath, ArcError arcError);
        void onAudioPlaybackFinished(String filePath, boolean completed);
        void onAudioRecordingFailed(String filePath, ArcError arcError);
        void onAudioRecordingStartSuccess(String filePath);
    }

    public class AudioRecorder {
        private final AudioRecorderHandler handler;
        private String recordingPath, pcmPath;
        private long startedAt;
        private String playingPath;
        private ScheduledFuture<?> playback;

        AudioRecorder(AudioRecorderHandler handler) {
            this.handler = handler;
        }

        public void startRecordingAudio(final String filePath, final String pcmFilePath) {
            worker.execute(() -> {
                if (recordingPath != null) {
                    handler.onAudioRecordingFailed(filePath, ArcError.BUSY);
                    return;
                }
                try {
                    write(filePath, new byte[0]);
                    write(pcmFilePath, new byte[0]);
                } catch (IOException e) {
                    handler.onAudioRecordingFailed(filePath, ArcError.IO_ERROR);
                    return;
                }
                recordingPath = filePath;
                pcmPath = pcmFilePath;
                startedAt = System.nanoTime();
                handler.onAudioRecordingStartSuccess(filePath);
            });
        }

        public void stopRecordingAudio() {
            worker.execute(() -> {
                if (recordingPath == null) {
                    return;
                }
                long millis = (System.nanoTime() - startedAt) / 1000000L;
                byte[] silence = new byte[(int) (millis * BYTES_PER_SECOND / 1000) & ~1];
                try {
                    write(recordingPath, silence);
                    write(pcmPath, silence);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordingPath = null;
            });
        }

        /** The source is silence, so the level is 0. */
        public double getCurrentRecordingVolume() {
            return 0;
        }

        public void startPlayingAudioRecording(final String filePath) {
            worker.execute(() -> {
                endPlayback();
                File file = new File(filePath);
                if (!file.isFile()) {
                    handler.onAudioPlaybackFailed(filePath, ArcError.FILE_NOT_FOUND);
                    return;
                }
                playingPath = filePath;
                playback = worker.schedule(() -> {
                    playback = null;
                    handler.onAudioPlaybackFinished(filePath, true);
                }, file.length() * 1000 / BYTES_PER_SECOND, TimeUnit.MILLISECONDS);
            });
        }

        public void stopPlayingAudioRecording() {
            worker.execute(this::endPlayback);
        }

        private void endPlayback() {
            if (playback != null && playback.cancel(false)) {
                handler.onAudioPlaybackFinished(playingPath, false);
            }
            playback = null;
        }

        private void write(String path, byte[] data) throws IOException {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            }
        }
    }
}
