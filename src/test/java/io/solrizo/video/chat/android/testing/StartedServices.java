package io.solrizo.video.chat.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.solrizo.video.chat.android.service.RancamPipeline;

/**
 * Robolectric only records startService; this hands the recorded intents of the named services
 * to them, as the system would. The inbox stream (RancamPipeline) is one long-lived instance;
 * every other service gets a new instance per intent. Intents of other services are dropped.
 */
public final class StartedServices {

    private final Application app;
    private final List<Class<? extends Service>> wanted;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;
    /** Screens the inbox stream counts as started. */
    private int started;

    @SafeVarargs
    public StartedServices(Application app, Class<? extends Service>... wanted) {
        this.app = app;
        this.wanted = Arrays.asList(wanted);
    }

    /** Delivers the intents recorded so far; returns true (for use inside await). */
    public boolean run() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = resolve(intent);
            if (cls == null || !wanted.contains(cls)) {
                continue;
            }
            ServiceController<? extends Service> controller = running.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                if (cls == RancamPipeline.class) {
                    running.put(cls, controller);
                }
            }
            if (cls == RancamPipeline.class) {
                started += "ACTIVITY_STARTED".equals(intent.getAction()) ? 1
                        : "ACTIVITY_STOPPED".equals(intent.getAction()) && started > 0 ? -1 : 0;
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        return true;
    }

    /** Lets the inbox stream go idle: it stops reading once no screen is counted as started. */
    public void stopPipeline() {
        ServiceController<? extends Service> pipeline = running.get(RancamPipeline.class);
        for (; pipeline != null && started > 0; started--) {
            pipeline.withIntent(new Intent(app, RancamPipeline.class).setAction("ACTIVITY_STOPPED")).startCommand(0, ++startId);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> resolve(Intent intent) {
        try {
            if (intent.getComponent() != null) {
                return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            }
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null ? null : (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
