/*
 * Stand-in for Crashlytics' NDK kit (com.crashlytics.android.ndk, not served here). There is no
 * native crash reporting; the kit only takes its place in Fabric.with.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
