/*
 * Holds the App instance and hands it out, typed as Application, to same-package dependency code.
 */
package io.solrizo.video.chat.android.di.module;

import android.app.Application;

import io.solrizo.video.chat.android.App;

public class AppHolder {
    private final App app;

    public AppHolder(App app) {
        this.app = app;
    }

    Application getApp() {
        return app;
    }
}
