/*
 * play() reads the ringer mode once, starts the vibrator, and in normal mode also starts a looping
 * MediaPlayer. Both are kept in fields so that stop() can end them. Both methods are synchronized
 * on the instance, so a stop() that arrives during play() waits until play() has finished.
 */
package com.renrorix.call.signaling.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import timber.log.Timber;

/**
 * Rings for an incoming call as the ringer mode allows: the default ringtone, looped, in normal
 * mode, and the vibration pattern in normal and vibrate mode; nothing in silent mode. stop() ends
 * both and may be called any number of times.
 */
public class RingtonePlayer {

    /**
     * No initial delay, then one second on and one second off; vibrate(pattern, 0) repeats this
     * from index 0 until cancel().
     */
    private static final long[] VIBRATION_PATTERN = {0, 1000, 1000};

    private final Context context;
    private MediaPlayer player;
    private Vibrator vibrator;

    public RingtonePlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void play() {
        // A second play() while either part is active does nothing, so the same ring is not
        // started twice.
        if (player != null || vibrator != null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        // Assigned before the ringtone is tried, so a ringtone that fails still leaves the
        // vibration running and the guard in play() in place.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        }
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            // When no default ringtone is set, the system's default-ringtone setting URI is used
            // instead.
            if (ringtone == null) {
                ringtone = Settings.System.DEFAULT_RINGTONE_URI;
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(context, ringtone);
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // The player is stored only after it has started. On failure it is released here
                // and player stays null, so stop() has nothing to stop.
                player = mediaPlayer;
            } catch (Exception e) {
                Timber.w(e, "Failed to play the ringtone %s", ringtone);
                mediaPlayer.release();
            }
        }
    }

    public synchronized void stop() {
        // Each part is set to null after it ends, so stop() can be repeated and a later play() can
        // start again.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
