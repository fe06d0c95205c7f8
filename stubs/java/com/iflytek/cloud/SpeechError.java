// Stand-in for the iFlytek speech SDK's error (a code and a description); see SpeechRecognizer.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int code, String description) {
        super(description + " (" + code + ")");
    }
}
