// Stand-in for the ArcVoice voice-chat SDK's service regions; see ArcVoice.
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING
}
