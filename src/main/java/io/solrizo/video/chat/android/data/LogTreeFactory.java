package io.solrizo.video.chat.android.data;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class LogTreeFactory {
	public static d.a.a_2.a_3 createTree() {
		return new d.a.a_2.a_3() {
			// Verbose, debug and info messages are dropped; warnings and above go to Crashlytics
			// when Fabric is initialized.
			@Override protected void a(final int priority, final String tag, final String message, final Throwable t) {
				if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
					// verbose, debug and info are not reported
				} else {
					if (io.fabric.sdk.android.c_2.j()) {
						Crashlytics.log(priority, tag, message);
						// Only error-level calls with a throwable record a separate exception
						// report.
						if (t != null && priority == Log.ERROR) {
							Crashlytics.logException(t);
						}
					}
				}
			}
		};
	}
}
