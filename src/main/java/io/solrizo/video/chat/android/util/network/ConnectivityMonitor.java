/*
 * Listeners are kept in a list. The first add registers one receiver for the connectivity-change
 * broadcast on the application context, and removing the last listener unregisters it. Each
 * broadcast rereads the active network through isConnected and passes the same boolean to every
 * listener, so listeners see the state at delivery time. The static checks work on their own,
 * without an instance.
 */
package io.solrizo.video.chat.android.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the network comes or goes. The system broadcast is received only while
 * at least one listener is registered.
 */
public class ConnectivityMonitor {

    public interface Listener {
        void onConnectivityChanged(boolean connected);
    }

    private final Context context;
    /**
     * Copy-on-write lets a listener remove itself or others from inside onConnectivityChanged
     * without disturbing the loop in onReceive, which iterates a snapshot. Duplicates are allowed:
     * a listener added twice is called twice and needs two removals before the receiver goes.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own extras are not read; the connectivity manager is asked again.
            boolean connected = isConnected(context);
            for (Listener listener : listeners) {
                listener.onConnectivityChanged(connected);
            }
        }
    };

    public ConnectivityMonitor(Context context) {
        // The application context keeps the registration independent of any one activity's
        // lifetime and holds no activity.
        this.context = context.getApplicationContext();
    }

    public synchronized void addListener(Listener listener) {
        // Checked before adding, so only the change from zero to one listener registers.
        // Synchronization keeps this check and the registration paired with the unregister in
        // removeListener.
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(listener);
    }

    /**
     * Unregisters the receiver with the last listener; throws if it was never registered.
     */
    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * True when the active network is connected and can carry data.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when there is an active network, even one still connecting.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity manager, both checks answer false.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
