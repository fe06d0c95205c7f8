// Stand-in for the ArcVoice voice-chat SDK's voice-message callbacks; see ArcVoice.
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
    void onAudioFileDownloadFailure(String arcMessageId, String filePath, ArcError arcError, Exception e);
    void onAudioFileDownloadSuccess(String arcMessageId, String filePath);
    void onAudioFileUploadFailure(String filePath, ArcError arcError);
    void onAudioFileUploadSuccess(String arcMessageId, String filePath);
}
