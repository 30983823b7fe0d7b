/*
 * Keeps the last state and whether it switched the audio mode itself. setState touches the audio
 * mode only on a real change. It restores normal mode only when it set communication mode itself.
 */
package com.renrorix.call.signaling.audio;

import android.content.Context;
import android.media.AudioManager;

import timber.log.Timber;

/**
 * Tells the audio system what the call service is doing: IN_CALL (dialing or talking) puts it in
 * communication mode, so other apps and the platform treat the device as busy with a call, and
 * IDLE puts it back in the normal mode. PROCESSING (ringing or winding down) leaves the mode to
 * the ringtone and the call screen.
 */
public class CallStateNotifier {

    public enum CallState {
        IDLE, PROCESSING, IN_CALL
    }

    private final AudioManager audioManager;
    private CallState state = CallState.IDLE;
    /**
     * True only from an IN_CALL until the next IDLE. This keeps IDLE from resetting a mode this
     * class did not set: IDLE straight after PROCESSING leaves the mode as it is.
     */
    private boolean communicationMode;

    public CallStateNotifier(Context context) {
        this.audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized, so state and communicationMode change together when called from several
     * threads. A repeated state returns early, so IN_CALL twice calls setMode only once.
     */
    public synchronized void setState(CallState newState) {
        if (state == newState) {
            return;
        }
        Timber.d("call state %s -> %s", state, newState);
        state = newState;
        switch (newState) {
            case IN_CALL:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                communicationMode = true;
                break;
            case IDLE:
                if (communicationMode) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    communicationMode = false;
                }
                break;
            default:
                break;
        }
    }
}
