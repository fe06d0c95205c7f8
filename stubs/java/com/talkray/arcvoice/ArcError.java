// Stand-in for the ArcVoice voice-chat SDK's error kinds (no such SDK in a registry); see ArcVoice.
package com.talkray.arcvoice;

public enum ArcError {
    FILE_NOT_FOUND, IO_ERROR, BUSY
}
