/*
 * Builds a Timber tree that forwards warning, error and assert messages to Crashlytics and drops
 * verbose, debug and info messages.
 */
package io.solrizo.video.chat.android.data;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import timber.log.Timber;

public class LogTreeFactory {
	public static Timber.Tree createTree() {
		return new Timber.Tree() {
			@Override protected void log(final int priority, final String tag, final String message, final Throwable t) {
				if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
					// verbose, debug and info are not reported
				} else {
					// Messages logged before Fabric is initialised are dropped quietly instead of
					// failing.
					if (Fabric.isInitialized()) {
						Crashlytics.log(priority, tag, message);
						// A throwable is recorded only for error level, so a warning's throwable
						// is not sent.
						if (t != null && priority == Log.ERROR) {
							Crashlytics.logException(t);
						}
					}
				}
			}
		};
	}
}
