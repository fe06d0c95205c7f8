// Stand-in for the iFlytek speech SDK's recognition result (the text); see SpeechRecognizer.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
