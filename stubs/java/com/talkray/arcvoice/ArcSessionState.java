// Stand-in for the ArcVoice voice-chat SDK's session states; see ArcVoice.
package com.talkray.arcvoice;

public enum ArcSessionState {
    DISCONNECTED, CONNECTED
}
