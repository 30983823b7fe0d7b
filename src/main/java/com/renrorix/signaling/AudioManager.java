/*
 * start() and stop() form a pair guarded by running. start saves the loudspeaker and
 * microphone-mute settings before changing them, and stop puts them back, giving up the audio
 * focus last. Repeated calls to either method are ignored, so a second start cannot overwrite the
 * saved settings with the in-call ones.
 */
package com.renrorix.signaling;

import android.content.Context;

import timber.log.Timber;

/**
 * Audio of a video chat for as long as its screen runs: takes the audio focus, switches to
 * communication mode with the microphone on, and plays through the loudspeaker unless a wired
 * headset is plugged in. stop() gives the focus back, leaves communication mode and restores the
 * loudspeaker and microphone settings.
 */
public class AudioManager {

    private final android.media.AudioManager audioManager;
    private final Runnable onReady;
    /**
     * The listener only logs, so losing focus during a chat changes neither routing nor mute.
     */
    private final android.media.AudioManager.OnAudioFocusChangeListener focusListener =
            focusChange -> Timber.d("onAudioFocusChange focus=%d", focusChange);
    private boolean running;
    private boolean savedSpeakerphone;
    private boolean savedMicrophoneMute;

    /**
     * @param onReady run once the audio is set up by start(); may be null
     */
    public static AudioManager create(Context context, Runnable onReady) {
        return new AudioManager(context, onReady);
    }

    private AudioManager(Context context, Runnable onReady) {
        this.audioManager = (android.media.AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        this.onReady = onReady;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Saved before any change, so stop() restores what was set before the chat, not what
        // start() set.
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();

        // The result is only logged; setup goes on even if the focus request is refused.
        int result = audioManager.requestAudioFocus(focusListener,
                android.media.AudioManager.STREAM_VOICE_CALL,
                android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Timber.d("requestAudioFocus result=%d", result);
        audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // The headset is checked once, here; plugging or unplugging one later is not followed by
        // this class.
        audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        if (onReady != null) {
            onReady.run();
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        // The mode is set to normal rather than to a saved value, since no earlier mode is stored.
        audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
        audioManager.abandonAudioFocus(focusListener);
    }
}
