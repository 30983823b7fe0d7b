package io.solrizo.video.chat.android.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Host glue, not a test (the name doesn't end in Test, so surefire skips it): runs the manifest's
 * launcher activity, follows every activity the app starts, and reads commands on standard input.
 * Permissions are granted as a user would when asked, the device has a GPS fix, and started
 * services run as the system runs them (one instance per service until it stops).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private static final String HELP = "commands: tap ID | press TEXT | longtap ID | type ID TEXT | item ID N (list row or spinner choice) | tab ID N"
            + " | menu ID | dialog positive|negative|neutral|N | back | wait [MS] | dump | shot [FILE] | quit";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Application app;
    private int shots;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+", 3);
            try {
                if (w[0].equals("quit")) {
                    break;
                }
                command(w);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle(300);
            System.out.println("screen: " + current().getClass().getSimpleName()
                    + (dialog() != null ? " + dialog" : ""));
        }
        shot(new File(dir(), "launch-final.png"));
    }

    private void command(String[] w) throws Exception {
        switch (w[0]) {
            case "tap": find(w[1]).performClick(); break;
            case "press": clickable(withText(String.join(" ", w).substring(6))).performClick(); break;
            case "longtap": find(w[1]).performLongClick(); break;
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "item": {
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int n = Integer.parseInt(w[2]);
                if (list instanceof android.widget.Spinner) {
                    list.setSelection(n);
                } else {
                    list.performItemClick(list.getChildAt(n), n, list.getItemIdAtPosition(n));
                }
                break;
            }
            case "tab":
                ((android.support.design.widget.TabLayout) find(w[1])).getTabAt(Integer.parseInt(w[2])).select();
                break;
            case "menu": {
                int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
                current().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id));
                break;
            }
            case "dialog": dialogButton(w[1]); break;
            case "back":
                if (dialog() != null) {
                    dialog().dismiss();
                } else {
                    current().onBackPressed();
                }
                break;
            case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
            case "dump":
                dump(current().getWindow().getDecorView(), "");
                if (dialog() != null) {
                    System.out.println("dialog:");
                    dump(dialog().getWindow().getDecorView(), "  ");
                }
                break;
            case "shot":
                System.out.println("screenshot " + shot(w.length > 1 ? new File(w[1])
                        : new File(dir(), "launch-" + (shots++) + ".png")));
                break;
            default: System.out.println("? " + String.join(" ", w) + "\n" + HELP);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("started " + cls.getSimpleName());
    }

    /** Runs the main looper for a while, following started and finished activities. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && isOurs(next)) {
                    open(next);
                } else {
                    System.out.println("outside the app: " + next);
                }
            }
            runServices();
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                System.out.println("back to " + current().getClass().getSimpleName());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Hands started intents to their services and ends the services that stopped. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = serviceClass(intent);
            if (cls == null) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(cls, intent).create();
                services.put(cls, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceClass(intent));
            if (service != null) {
                service.destroy();
            }
        }
        services.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
    }

    private Class<? extends Service> serviceClass(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            return null;
        }
    }

    private boolean isOurs(Intent intent) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private void dialogButton(String which) {
        Dialog d = dialog();
        if (d == null) {
            throw new IllegalStateException("no dialog");
        }
        int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
                : which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
        Button b = null;
        if (button != 0 && d instanceof android.support.v7.app.AlertDialog) {
            b = ((android.support.v7.app.AlertDialog) d).getButton(button);
        } else if (button != 0 && d instanceof android.app.AlertDialog) {
            b = ((android.app.AlertDialog) d).getButton(button);
        }
        if (b != null) {
            b.performClick();
            return;
        }
        // A list dialog: the N-th row of its list
        View list = findList(d.getWindow().getDecorView());
        int n = Integer.parseInt(which);
        AdapterView<?> adapterView = (AdapterView<?>) list;
        adapterView.performItemClick(adapterView.getChildAt(n), n, adapterView.getItemIdAtPosition(n));
    }

    private static View findList(View v) {
        if (v instanceof AdapterView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View v = null;
        if (dialog() != null) {
            v = dialog().findViewById(id);
        }
        if (v == null) {
            v = current().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return v;
    }

    /** The shown view whose text is this (in the dialog first, then the screen). */
    private View withText(String text) {
        View v = dialog() != null ? withText(dialog().getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = withText(current().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        return v;
    }

    private static View withText(View v, String text) {
        // Only what is on screen: pages of a pager beside the current one are laid out off it
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself or its nearest clickable parent, as a finger on that text would reach. */
    private static View clickable(View v) {
        View at = v;
        while (!at.isClickable() && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        return at.isClickable() ? at : v;
    }

    private File dir() {
        return new File(System.getProperty("app.screenshots", "target/screenshots"));
    }

    private File shot(File png) throws Exception {
        View decor = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsoluteFile();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a generated id without a name
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
