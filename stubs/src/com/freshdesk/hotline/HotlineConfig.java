/*
 * Stand-in for the Hotline support-chat service (Freshdesk), which no registry serves: its settings.
 */
package com.freshdesk.hotline;

public class HotlineConfig {

    final String appId;
    final String appKey;
    boolean voiceMessagingEnabled;
    boolean cameraCaptureEnabled;
    boolean pictureMessagingEnabled;

    public HotlineConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setVoiceMessagingEnabled(boolean enabled) {
        voiceMessagingEnabled = enabled;
    }

    public void setCameraCaptureEnabled(boolean enabled) {
        cameraCaptureEnabled = enabled;
    }

    public void setPictureMessagingEnabled(boolean enabled) {
        pictureMessagingEnabled = enabled;
    }
}
