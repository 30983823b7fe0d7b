/*
 * Base for intent services that share a single partial wake lock for the whole process, tagged
 * with this class name.
 */
package io.solrizo.video.chat.android.service;

import android.app.IntentService;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    public WakefulIntentService(String name) {
        super(name);
    }

    private volatile static PowerManager.WakeLock wakeLock;

    /**
     * Creates the lock on the first call, under the class lock, so only one instance ever exists.
     * It is reference counted, so each acquire on it needs a matching release. The method only
     * returns the lock; it does not acquire it.
     */
    protected synchronized static PowerManager.WakeLock acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }
}
