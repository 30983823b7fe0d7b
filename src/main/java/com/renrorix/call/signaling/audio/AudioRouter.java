/*
 * Registers a single headset-plug receiver on the application context when constructed. Each
 * broadcast then sets the loudspeaker to the opposite of the plug state. release() unregisters
 * that receiver, at most once.
 */
package com.renrorix.call.signaling.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import timber.log.Timber;

/**
 * Follows the wired headset while a call service runs: plugging one in takes the call off the
 * loudspeaker, unplugging it puts the call back on it. Only a call in progress (communication
 * mode) is rerouted. release() stops following.
 */
public class AudioRouter {

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Makes release() unregister only once, because unregistering a receiver that is no longer
     * registered throws IllegalArgumentException.
     */
    private boolean released;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug broadcast's "state" extra is 1 when plugged and 0 when unplugged; a missing
            // extra counts as unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            Timber.d("headset plugged=%s mode=%d", plugged, audioManager.getMode());
            // Outside communication mode, for example while ringing, the loudspeaker setting is
            // left untouched.
            if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                audioManager.setSpeakerphoneOn(!plugged);
            }
        }
    };

    public AudioRouter(Context context) {
        // Registering and unregistering both use this one application context, so release()
        // removes the receiver from the context it was added to.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void release() {
        if (!released) {
            released = true;
            context.unregisterReceiver(headsetReceiver);
        }
    }
}
