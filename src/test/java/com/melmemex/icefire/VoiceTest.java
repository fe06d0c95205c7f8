/*
 * Drives voice chat (ArcVoiceManager), speech recognition (IFlyTekManager) and file transfer
 * (qiniumanager) through their static entry points. Results are checked through ShadowLog
 * messages, files on disk, GameJNILib's system volume and native calls queued on the GL thread.
 * launchGame builds the game screen before each test, because drainGlThread needs GameApp.mView.
 * waitFor polls because most of these calls finish on other threads.
 */
package com.melmemex.icefire;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Jobs 12-14: voice chat and messages, speech recognition, file download and upload. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private GameApp game;

    @Before
    public void launchGame() {
        game = GameRun.launch().get();
        // The update screen ends with this result, which builds the game screen (GameApp.mView).
        game.onActivityResult(0, 99999999, null);
    }

    /**
     * Polls up to 400 × 25 ms = 10 s, then checks once more so the test fails with an assertion
     * rather than going on.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the GL thread has run what was queued so far (the calls into native). */
    private static void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // queueEvent runs tasks in order, so the latch opens only after every earlier task has
        // run.
        GameApp.mView.queueEvent(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Returns the messages logged under the tag, in order, as plain strings for contains checks.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void voiceChatRecordUploadDownloadAndPlay() throws Exception {
        // Logged paths are the directory plus "/" plus name and ".tmf", so the trailing slash is
        // needed for the contains checks.
        String dir = ArcVoiceManager.audioFileDirectory + "/";
        // Remembers the last URL, so the upload wait can tell when a new URL has been set.
        String lastUpload = ArcVoiceManager.GetDownLoadUrl();
        ArcVoiceManager.InitInfo("u1");
        ArcVoiceManager.JoinSession("room1");
        waitFor(ArcVoiceManager::IsInSession);
        // Starting a recording sets the system volume to 0; stopping it brings back the 0.5 set
        // before.
        ArcVoiceManager.MuteSelf();
        GameJNILib.setSystemVolum(0.5f);
        ArcVoiceManager.StartRecordingAudio("a1", "a1");
        assertEquals(0f, GameJNILib.getSystemVolum(), 0);
        waitFor(() -> logs(ArcVoiceManager.TAG).contains("onAudioRecordingStartSuccess recording: " + dir + "a1.tmf"));
        Thread.sleep(100);
        ArcVoiceManager.StopRecordingAudio();
        assertEquals(0.5f, GameJNILib.getSystemVolum(), 0);
        ArcVoiceManager.UploadArcAudio("a1");
        waitFor(() -> !ArcVoiceManager.GetDownLoadUrl().equals(lastUpload));
        // Downloads the uploaded message as b1 and plays it while a1 plays too; both playbacks
        // must report finished.
        ArcVoiceManager.DownloadArcAudioFromUrlAndPlay(ArcVoiceManager.GetDownLoadUrl(), "b1");
        ArcVoiceManager.StartPlayingAudioRecording("a1"); // a second playback while the first is on
        waitFor(() -> logs(ArcVoiceManager.TAG).contains("audioPlaybackFinished" + dir + "b1.tmf"));
        waitFor(() -> logs(ArcVoiceManager.TAG).contains("audioPlaybackFinished" + dir + "a1.tmf"));
        ArcVoiceManager.LeaveSession();
        waitFor(() -> !ArcVoiceManager.IsInSession());
        drainGlThread();
        // After session, playback and GL calls have all finished, the volume must be back at 0.5.
        assertEquals(0.5f, GameJNILib.getSystemVolum(), 0);
        assertTrue(read(dir + "a1.pcm").length >= 3200);
        // The downloaded copy must equal the recorded file byte for byte.
        assertArrayEquals(read(dir + "a1.tmf"), read(dir + "b1.tmf"));
        assertTrue(logs(ArcVoiceManager.TAG).containsAll(List.of("onRegister", "onCallConnected",
                "onAudioRecordingStartSuccess recording: " + dir + "a1.tmf",
                "onAudioFileUploadSuccess: " + ArcVoiceManager.GetDownLoadUrl(),
                "onAudioFileDownloadSuccess: " + dir + "b1.tmf", "onCallDisconnected")));
    }

    @Test
    public void voiceFailuresRestoreVolume() throws Exception {
        ArcVoiceManager.InitInfo("u2");
        GameJNILib.setSystemVolum(0.5f);
        // A playback of a missing file fails; the volume must still be restored afterwards.
        ArcVoiceManager.StartPlayingAudioRecording("missing");
        waitFor(() -> GameJNILib.getSystemVolum() == 0.5f);
        // An unknown message id must log FILE_NOT_FOUND.
        ArcVoiceManager.DownloadArcAudioFromUrl("no-such-message", "b2");
        ArcVoiceManager.cleanAllAudioFiles();
        // This recording is expected to fail and log onAudioRecordingFailed, and the volume must
        // still come back.
        ArcVoiceManager.StartRecordingAudio("a2", "a2");
        waitFor(() -> GameJNILib.getSystemVolum() == 0.5f);
        drainGlThread();
        String dir = ArcVoiceManager.audioFileDirectory + "/";
        assertTrue(logs(ArcVoiceManager.TAG).containsAll(List.of("onAudioPlaybackFailed palying:" + dir + "missing.tmf",
                "onAudioMessageReceiveFailure  with error: FILE_NOT_FOUND",
                "onAudioRecordingFailed recording to:" + dir + "a2.tmf")));
    }

    @Test
    public void speechRecognizesPcmFileAndReportsFailures() throws Exception {
        IFlyTekManager.initIFlyTek();
        File dir = new File(IFlyTekManager.audioFileDirectory);
        dir.mkdirs();
        // 32000 bytes hold 16000 16-bit samples; the expected result text gives the duration and
        // level that the recognizer reports for them.
        byte[] pcm = new byte[32000];
        for (int i = 1; i < pcm.length; i += 2) {
            pcm[i] = 4; // 16-bit samples of 1024
        }
        Files.write(new File(dir, "s1.pcm").toPath(), pcm);
        IFlyTekManager.startVoiceRecognize("s1");
        // logged once in onResult and once when the result goes to native on the GL thread
        waitFor(() -> logs(IFlyTekManager.TAG).stream().filter("识别结果=1.00s level 1024"::equals).count() == 2);
        // An empty file; the test only drains the GL thread, so any call it makes has run before
        // the next file.
        Files.write(new File(dir, "s2.pcm").toPath(), new byte[0]);
        IFlyTekManager.startVoiceRecognize("s2");
        drainGlThread();
        // A four-byte file gives the failure text, logged first on its own and then, after the GL
        // thread runs, with data.length appended.
        Files.write(new File(dir, "s3.pcm").toPath(), new byte[4]);
        IFlyTekManager.startVoiceRecognize("s3");
        waitFor(() -> logs(IFlyTekManager.TAG).contains("识别结果不正确。"));
        drainGlThread();
        assertTrue(logs(IFlyTekManager.TAG).contains("识别结果不正确。data.length =0"));
    }

    @Test
    public void qiniuDownloadsOverHttpAndUploadAnswerReachesNative() throws Exception {
        File www = new File(game.getCacheDir(), "www");
        new File(www, "voice").mkdirs();
        Files.write(new File(www, "voice/m1.tmf").toPath(), new byte[] {1, 2, 3});
        // A fixed port, serving files from the app cache folder.
        StandInServer server = StandInServer.start(8779, www, new File(www, "up"));
        try {
            String dir = game.getCacheDir() + "/dl/";
            qiniumanager.DownloadFile("http://localhost:8779/voice/m1.tmf", dir, "m1.tmf", 5000);
            // m_downloadFiles holds downloads still in progress, keyed by file name; the entry
            // must be gone once the file is complete.
            waitFor(() -> new File(dir, "m1.tmf").length() == 3 && !qiniumanager.m_downloadFiles.containsKey("m1.tmf"));
            // An existing m2.tmf must be deleted when its download answers with an error.
            Files.write(new File(dir, "m2.tmf").toPath(), new byte[] {9});
            qiniumanager.DownloadFile("http://localhost:8779/voice/none.tmf", dir, "m2.tmf", 5000);
            waitFor(() -> !new File(dir, "m2.tmf").exists() && !qiniumanager.m_downloadFiles.containsKey("m2.tmf"));
            // Exactly these two requests, in this order.
            assertEquals(List.of("GET /voice/m1.tmf", "GET /voice/none.tmf"), server.requests());
        } finally {
            server.stop();
        }
        // Runs after the server is stopped; the token is invalid, so the answer is an error logged
        // under "qiniu".
        qiniumanager.UploadFile(new File(www, "voice/m1.tmf").getPath(), "k1", "not-a-token");
        drainGlThread();
        String answer = logs("qiniu").get(0);
        // The answer sent to native starts with the key followed by a comma.
        assertTrue(answer, answer.startsWith("k1,") && answer.contains("invalid token"));
    }
}
