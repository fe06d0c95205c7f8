/*
 * Stand-in for the iFlytek speech recognizer (no registry serves the SDK; there is no recognition engine or
 * microphone here). It takes audio only through writeAudio (parameter audio_source "-1"); stopListening
 * answers one final result computed from the audio it heard, "<seconds>s level <rms>" for 16-bit mono PCM at
 * the sample_rate parameter, or onError when it heard nothing. Callbacks come on the caller's thread.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        this.listener = listener;
        if (!"-1".equals(params.get("audio_source"))) {
            listener.onError(new SpeechError(20006, "no microphone"));
            return 20006;
        }
        audio = new ByteArrayOutputStream();
        return 0;
    }

    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (audio == null) {
            return 21003;
        }
        if (audio.size() == 0 && length > 0) {
            listener.onBeginOfSpeech();
        }
        audio.write(data, offset, length);
        return 0;
    }

    public synchronized void stopListening() {
        if (audio == null) {
            return;
        }
        byte[] data = audio.toByteArray();
        audio = null;
        listener.onEndOfSpeech();
        if (data.length < 2) {
            listener.onError(new SpeechError(10118, "no speech heard"));
            return;
        }
        int rate = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000");
        double sum = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        int samples = data.length / 2;
        String text = String.format(Locale.US, "%.2fs level %d", (double) samples / rate, Math.round(Math.sqrt(sum / samples)));
        listener.onResult(new RecognizerResult(text), true);
    }
}
