// Stand-in for the iFlytek speech SDK's init callback (0 = ready); see SpeechRecognizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
