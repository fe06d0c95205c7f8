// Stand-in for the ArcVoice voice-chat SDK's session callbacks; see ArcVoice.
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onCallConnected();
    void onCallDisconnected();
    void onCallStatusUpdate(Map map);
    void onError(ArcError arcError);
    void onRegister();
}
