/*
 * The test method prepares the simulated device and opens the launcher activity. A reader thread
 * then feeds standard-input lines into a queue, which the main thread polls every 20 ms, ticking
 * the main looper when idle. A stack of activity controllers stands for the task, with its top as
 * the current screen. requests ties activities started for a result to their callers, outside
 * holds an unanswered external request, and services holds one controller per service class. tick
 * is the single place where starts, finishes, service commands, drawing and printing are followed.
 */
package io.solrizo.video.chat.android.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Host glue, not a test (the name doesn't end in Test, so surefire skips it): runs the manifest's
 * launcher activity, follows every activity the app starts, and reads commands on standard input.
 * It does the phone's part: permissions are granted as a user would when asked, the device has a
 * GPS fix, a camera and a ringtone, started services run as the system runs them (one instance per
 * service until it stops), the main looper runs on in step with real time between commands with
 * the windows drawn, and what the app tells the user (toasts, snackbars, notifications) is printed
 * as it appears.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * ID is a resource entry name, looked up in the app and then in the platform. TEXT is a view's
     * whole text. After press, longtap, pick and push, the rest of the line is taken whole, spaces
     * included.
     */
    private static final String HELP = "commands: tap ID | longtap ID|TEXT | press TEXT | type ID|- TEXT | rate ID N"
            + " | item ID N (list row or spinner choice) | tab ID N | swipe ID left|right|up|down | menu ID"
            + " | dialog positive|negative|neutral|N | pick FILE | notification ID | push KEY=VALUE...| token"
            + " | back | relaunch | wait [MS] | dump | shot [FILE] | quit";

    /** An activity started for a result: who asked, with which intent and request code. */
    private static final class Request {
        /**
         * caller gets the result, and intent is what receiveResult is handed to match the answer
         * to the original start.
         */
        final Activity caller;
        final Intent intent;
        final int code;

        Request(Activity caller, Intent intent, int code) {
            this.caller = caller;
            this.intent = intent;
            this.code = code;
        }
    }

    /**
     * The top is the current screen, reached by peek. open pushes, while finishActivities and the
     * clearing flags take controllers off. Every activity below the top has been paused and
     * stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Keyed by instance identity, so two activities of the same class each keep their own caller.
     * close drops an entry.
     */
    private final Map<Activity, Request> requests = new IdentityHashMap<>();
    /** The last request that went outside the app (a gallery or the camera), until pick answers it. */
    private Request outside;
    /**
     * Keyed by class, so a second start of a running service reuses its controller and only gets
     * another startCommand.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Snackbar text views and Notification objects already printed, held by identity, so tell
     * prints each object once however many ticks it stays shown.
     */
    private final Set<Object> told = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many entries of the shown-toast list have been printed; tell prints from this index on.
     */
    private int toasts;
    /**
     * Shared across all services and increased before each startCommand, so the first start id is
     * 1.
     */
    private int startId;
    private Application app;
    /**
     * The launcher activity. tick reads every activity start through this one's shadow, and no
     * start is followed until it is set.
     */
    private Activity first;
    private int shots;
    /**
     * One offscreen canvas reused for every window drawn; its pixels are never read.
     */
    private Canvas canvas;
    /**
     * Wall-clock time of the last draw; tick redraws once at least 100 ms have passed.
     */
    private long drawn;
    /**
     * How far the main looper has been run, in wall-clock milliseconds; each tick advances the
     * looper by the time since.
     */
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // View animations run as they are drawn (see draw), as on a phone
        ShadowView.setUseRealViewAnimations(true);
        // Granted up front, so the app's permission checks pass without a prompt.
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
        // Stamped with the current time so the fix is not an old one.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // A camera app answers ACTION_IMAGE_CAPTURE (its result comes from the pick command)
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering the activity and then its filter makes an image-capture intent resolve to
        // this activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Its pictures go to the public Pictures folder of external storage, as on a phone (Robolectric
        // gives the public folders another root than the storage itself)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The default ringtone is a sound the media player knows
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30_000, 0));
        // The launch intent names the launcher activity explicitly, which open needs, and no one
        // asks for its result.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        first = current();
        System.out.println(HELP);

        // Reading happens on its own thread because readLine blocks, while the looper and the
        // views are driven only from this thread.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
                // standard input closed
            }
            // End of input, or a failed read, queues quit so the loop ends as if asked. add is
            // enough instead of put because the queue has no bound.
            lines.add("quit");
        }, "commands");
        // A daemon thread still blocked in readLine does not keep the JVM from exiting.
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // Waiting at most 20 ms keeps the looper and drawing going between commands.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                tick();
                continue;
            }
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so a script of commands can hold
            // comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits into at most three parts: the command, its first argument, and the rest of
            // the line whole. For example, "type name Ann Lee" gives type, name and "Ann Lee".
            String[] w = line.split("\\s+", 3);
            try {
                // quit is handled before command so it leaves the loop and reaches the final
                // screenshot.
                if (w[0].equals("quit")) {
                    break;
                }
                command(w, line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            // Lets what the command set off happen and be printed before the screen line.
            settle(300);
            System.out.println(stack.isEmpty() ? "screen: none (the app is closed; relaunch starts it)"
                    : "screen: " + current().getClass().getSimpleName() + (dialog() != null ? " + dialog" : ""));
        }
        // Takes a last screenshot only while a screen is open, since shot needs a current activity
        // or dialog.
        if (!stack.isEmpty()) {
            shot(new File(dir(), "launch-final.png"));
        }
    }

    private void command(String[] w, String line) throws Exception {
        // Drawing first brings layout, scrolls and animations up to date, so the lookups below see
        // what is on screen.
        draw();
        switch (w[0]) {
            // performClick acts on the view found by id even when it is not clickable.
            case "tap": find(w[1]).performClick(); break;
            // Takes the text after "press " (six characters), so "press Sign in" looks for the
            // whole "Sign in".
            case "press": click(withText(line.substring(6))); break;
            // Looks up by id only when a single word follows and names an id. Otherwise it takes
            // the text after "longtap " (eight characters), so "longtap Delete chat" looks for
            // that text.
            case "longtap": longClick(w.length == 2 && id(w[1]) != 0 ? find(w[1]) : withText(line.substring(8))); break;
            // Without text the field is cleared; "-" picks the focused field.
            case "type": field(w[1]).setText(w.length > 2 ? w[2] : ""); break;
            // N is parsed as a float, so a value such as 3.5 is passed on as it is.
            case "rate": ((RatingBar) find(w[1])).setRating(Float.parseFloat(w[2])); break;
            case "item": {
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                int n = Integer.parseInt(w[2]);
                // A spinner takes a selection; other adapter views get an item click. getChildAt
                // counts the child views laid out now, so n serves as both child index and
                // position.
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
            case "swipe": swipe(find(w[1]), w[2]); break;
            case "menu": {
                // Only the app's ids are looked up here. The item goes straight to
                // onOptionsItemSelected without a menu being opened, so an id with no menu entry
                // still reaches the activity.
                int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
                current().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(id));
                break;
            }
            case "dialog": dialogButton(w[1]); break;
            // Everything after "pick " is the path, so it may contain spaces.
            case "pick": pick(new File(line.substring(5))); break;
            case "notification": openNotification(Integer.parseInt(w[1])); break;
            case "push": {
                Map<String, String> data = new LinkedHashMap<>();
                // Pairs are split on whitespace and each value is URL-decoded, so "name=Ann%20Lee"
                // gives Ann Lee. A pair without = makes substring throw, and the loop reports that
                // as an error.
                for (String pair : line.substring(5).trim().split("\\s+")) {
                    int eq = pair.indexOf('=');
                    data.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                // The message goes out as a service start, which runServices delivers to the
                // messaging service at the next tick.
                app.startService(FirebaseMessagingService.intentFor(app, new RemoteMessage("server", data)));
                break;
            }
            case "token":
                // Firebase's refresh: the install's token is dropped (the stand-in keeps it in these
                // preferences), so the next one is new and the instance-id service is told of it
                app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().clear().commit();
                System.out.println("new token " + FirebaseInstanceId.getInstance().getToken());
                break;
            case "back": back(); break;
            case "relaunch":
                // Every screen is destroyed first, so the launcher activity starts on an empty
                // stack.
                closeAll();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
                break;
            // Without a number, two seconds pass.
            case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
            case "dump":
                List<View> windows = windows();
                // windows lists top first, so walking it backwards prints the screen first,
                // unindented. Each overlay window follows under "window:", indented two spaces
                // more. A dialog over a screen prints the screen's tree, then "window:" and the
                // dialog's tree.
                for (int i = windows.size() - 1; i >= 0; i--) {
                    if (i < windows.size() - 1) {
                        System.out.println("window:");
                    }
                    dump(windows.get(i), i < windows.size() - 1 ? "  " : "");
                }
                break;
            case "shot":
                // Without a file name, screenshots are numbered launch-0.png, launch-1.png and so
                // on in dir().
                System.out.println("screenshot " + shot(w.length > 1 ? new File(w[1])
                        : new File(dir(), "launch-" + (shots++) + ".png")));
                break;
            // An unknown command prints the line back with the help.
            default: System.out.println("? " + line + "\n" + HELP);
        }
    }

    /** Starts an activity of the app (asked for by caller, or by nobody), honouring the task flags. */
    private void open(Intent intent, Request request) throws Exception {
        // The intent must name its component; only explicit intents reach here.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Clearing the task destroys every screen, so the new activity becomes the only one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closeAll();
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(c -> c.get().getClass() == cls)) {
            // With CLEAR_TOP and an instance of the class on the stack, everything above it and
            // the instance itself are destroyed, then a new one is pushed. For C over B over A and
            // a start of B, C and B go and a new B opens over A.
            ActivityController<? extends Activity> cleared;
            // Only the first popped controller was resumed and needs pausing and stopping; the
            // others were stopped when covered.
            boolean top = true;
            do {
                cleared = stack.pop();
                close(cleared, top);
                top = false;
            } while (cleared.get().getClass() != cls);
        } else if (!stack.isEmpty()) {
            // The covered screen is paused and stopped, as one under a new activity is.
            stack.peek().pause().stop();
        }
        // setup takes the new activity through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        if (request != null) {
            // Kept so finishActivities can hand the result back when this activity finishes.
            requests.put(controller.get(), request);
        }
        System.out.println("started " + cls.getSimpleName());
    }

    /** Destroys an activity taken off the stack (paused and stopped first when it was on top). */
    private void close(ActivityController<? extends Activity> controller, boolean top) {
        // Only the top activity is resumed; the others were stopped when something opened above
        // them.
        if (top) {
            controller.pause().stop();
        }
        controller.destroy();
        // With the entry gone, an activity destroyed through close sends no result afterwards.
        requests.remove(controller.get());
    }

    /** Closes every screen of the app, as clearing its task does. */
    private void closeAll() {
        boolean top = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            // Marked finishing first, so isFinishing is true while the activity is paused and
            // destroyed, as when its task is cleared.
            controller.get().finish();
            close(controller, top);
            top = false;
        }
    }

    /** Runs the main looper for a while. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while ticks at least once, even for zero milliseconds. Each sleep lets real time
        // advance, so the next tick idles the looper by that much.
        do {
            tick();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper up to now (its clock follows real time), follows started and finished
     * activities and services, and prints what the app newly tells the user.
     */
    private void tick() throws Exception {
        long now = System.currentTimeMillis();
        // Runs everything due in the elapsed real time; max(0) keeps a wall clock set back from
        // asking for a negative duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        // Activities the started ones start at once (a trampoline's) open before the sweep below
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Opening an activity runs its setup, which may start yet another one, so passes repeat
        // until one finds no new start. Before first is set, nothing is followed.
        while (first != null) {
            started.clear();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(first).getNextStartedActivityForResult()) != null) {
                // Inserting at index 0 reverses the order in which the shadow returns the starts.
                started.add(0, next);
            }
            if (started.isEmpty()) {
                break;
            }
            for (ShadowActivity.IntentForResult s : started) {
                // Only a start with a request code of zero or more expects a result, and the
                // current top is taken as its caller.
                Request request = s.requestCode >= 0 && !stack.isEmpty()
                        ? new Request(current(), s.intent, s.requestCode) : null;
                // A start counts as the app's own when its explicit component names a loadable
                // Activity class. Implicit intents, such as a gallery or capture request, are only
                // printed.
                if (s.intent.getComponent() != null && isOurs(s.intent)) {
                    open(s.intent, request);
                } else {
                    System.out.println("outside the app: " + s.intent);
                    if (request != null) {
                        // A later external request replaces an unanswered earlier one.
                        outside = request;
                    }
                }
            }
        }
        // Within a tick the order is: new activities, then service commands, then finished
        // activities, then at most one draw every 100 ms, then printing what the user is told.
        runServices();
        finishActivities();
        if (now - drawn >= 100) {
            draw();
        }
        tell();
    }

    /**
     * Draws the current screen's windows, as the phone does at each frame (here ten times a second
     * and before each command): scrolls (a pager's page change) and view animations (a pull to
     * refresh) move on only as they are drawn. Robolectric's own drawing at each frame is left
     * off: a view that asks for the next frame while it draws would make frames without end.
     */
    private void draw() throws ReflectiveOperationException {
        drawn = System.currentTimeMillis();
        for (View root : windows()) {
            // A window that has not been laid out has no size and is not drawn.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // The frame's time, which the window sets before it draws (animations read it)
                Field attachInfo = View.class.getDeclaredField("mAttachInfo");
                attachInfo.setAccessible(true);
                Object info = attachInfo.get(root);
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                // The canvas is replaced only when a window is larger than it. After a 720 by 1280
                // screen, a 600 by 400 dialog draws into the same bitmap.
                if (canvas == null || canvas.getWidth() < root.getWidth() || canvas.getHeight() < root.getHeight()) {
                    canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                }
                // Drawing is what moves scrolls and animations forward here; the picture itself is
                // thrown away.
                root.draw(canvas);
            }
        }
    }

    /** Takes finished activities off the stack, hands their results to who asked, resumes the new top. */
    private void finishActivities() {
        // The top before any removal, used to tell which finished activity needs pausing and
        // stopping and whether a new top must be resumed.
        ActivityController<? extends Activity> top = stack.peek();
        // Iterates a copy because finished controllers are removed from the stack inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(controller);
            Request request = requests.get(activity);
            close(controller, controller == top);
            // A result reaches the caller only while the caller is still on the stack.
            if (request != null && stack.stream().anyMatch(c -> c.get() == request.caller)) {
                shadowOf(request.caller).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
        }
        // The new top was stopped under the old one, so it restarts and resumes after any result
        // was handed to it. For example, when B, started by A for a result, finishes, B is closed,
        // A receives the result, and then A restarts and resumes.
        if (stack.peek() != top && !stack.isEmpty()) {
            stack.peek().restart().resume();
            System.out.println("back to " + current().getClass().getSimpleName());
        } else if (stack.isEmpty() && top != null) {
            System.out.println("the app is closed (relaunch starts it)");
        }
    }

    /** Answers the pending gallery or camera request with an image file, as that app would. */
    private void pick(File image) throws Exception {
        if (outside == null) {
            throw new IllegalStateException("nothing asks for a picture");
        }
        Request request = outside;
        // Cleared before answering, so each request is answered once.
        outside = null;
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        // A capture request names where the picture must go: the file's bytes are written there
        // and no data intent is returned. A gallery request instead gets the file's Uri as data.
        if (output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(image.getAbsoluteFile()));
        }
        // The answer is always RESULT_OK.
        shadowOf(request.caller).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Opens a posted notification as the status bar does: its content intent, then gone if auto-cancel. */
    private void openNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getId() == id) {
                Notification notification = posted.getNotification();
                // send fires the pending intent, and whatever it starts is followed at the next
                // tick.
                notification.contentIntent.send();
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    // Cancelled by the tag and id it was posted with.
                    manager.cancel(posted.getTag(), id);
                }
                return;
            }
        }
        // Reached only when no active notification has that id.
        throw new IllegalArgumentException("no notification " + id);
    }

    /** Prints new toasts, snackbars and posted notifications. */
    private void tell() throws Exception {
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Starting at the count already printed prints each toast once, in order.
        for (; toasts < shown.size(); toasts++) {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            Toast toast = shown.get(toasts);
            // A toast with its own layout prints the joined texts of that layout. A plain one
            // prints the text the shadow recorded, read by reflection.
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView())
                    : text.get(Shadow.extract(toast))));
        }
        // The snackbar text is found by its id in the app's package, in every window of the
        // current screen.
        int snackbar = app.getResources().getIdentifier("snackbar_text", "id", app.getPackageName());
        for (View root : windows()) {
            View text = root.findViewById(snackbar);
            // Shown is checked before told.add, so a hidden view is not marked. A view already
            // printed makes add return false, so one snackbar prints once while it stays shown.
            if (text != null && text.isShown() && told.add(text)) {
                System.out.println("snackbar: " + ((TextView) text).getText());
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // Each posted Notification object prints once, with its title and text extras; a
            // missing extra prints as null.
            if (told.add(notification)) {
                System.out.println("notification " + posted.getId() + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static String texts(View v) {
        // A text view gives its own text, and a group joins its children's texts with single
        // spaces, so a row holding "Ann" and "online" gives "Ann online". Other views give
        // nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(all.length() > 0 ? " " : "").append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString().trim();
    }

    /** Hands started intents to their services and ends the services that stopped. */
    private void runServices() {
        Intent intent;
        // Drains every start made since the last tick. An intent whose service class cannot be
        // found is dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = serviceClass(intent);
            if (cls == null) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(cls);
            // The first start creates the service; later starts reuse it, so onCreate runs once
            // per instance.
            if (service == null) {
                service = Robolectric.buildService(cls, intent).create();
                services.put(cls, service);
            }
            // withIntent makes this start's intent the one the command receives, and start ids
            // rise across every service.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // A stopService destroys the matching instance, so the next start creates a fresh one.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceClass(intent));
            if (service != null) {
                service.destroy();
            }
        }
        // A service that called stopSelf is destroyed and forgotten as well.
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
            // An implicit intent is resolved through the package manager. When nothing resolves,
            // the null result throws and gives null, just as an unknown class does.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            return null;
        }
    }

    private boolean isOurs(Intent intent) {
        try {
            // The caller checks that the component is not null first. A class the app cannot load
            // counts as outside.
            return Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private Activity current() {
        // The stack must not be empty: with it empty, peek gives null and this throws.
        return stack.peek().get();
    }

    /**
     * The windows of the current screen, top first: its dialogs and popups (menus, context menus,
     * bottom sheets), then the screen itself.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // With the app closed, there are no windows.
        if (stack.isEmpty()) {
            return windows;
        }
        View screen = current().getWindow().getDecorView();
        // Every window in the process is a candidate, and the loop keeps those of the current
        // screen.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = root.getContext();
            // A window's context may wrap the activity in ContextWrappers, such as a themed one,
            // so the chain of base contexts is followed down to the activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A context menu is a window of the screen's own (its token), made from the window's context
            boolean attached = ((WindowManager.LayoutParams) root.getLayoutParams()).token == screen.getWindowToken();
            // Hidden windows are left out, and the screen's own decor is added last. Inserting at
            // index 0 reverses the global order, so the window added last comes first.
            if (root != screen && (owner == current() || attached) && root.isShown()) {
                windows.add(0, root);
            }
        }
        windows.add(screen);
        return windows;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recently created dialog is considered, and only while it is showing.
        return d != null && d.isShowing() ? d : null;
    }

    private void dialogButton(String which) throws Exception {
        Dialog d = dialog();
        if (d == null) {
            throw new IllegalStateException("no dialog");
        }
        // positive, negative and neutral map to the button constants. Anything else gives 0 and is
        // read as a row number.
        int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
                : which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
        Button b = null;
        // Both the support and the platform AlertDialog are handled; any other dialog has no
        // button to press here.
        if (button != 0 && d instanceof android.support.v7.app.AlertDialog) {
            b = ((android.support.v7.app.AlertDialog) d).getButton(button);
        } else if (button != 0 && d instanceof android.app.AlertDialog) {
            b = ((android.app.AlertDialog) d).getButton(button);
        }
        if (button != 0) {
            // Only a button the dialog shows (a list dialog hides them)
            if (b == null || !b.isShown()) {
                throw new IllegalStateException("the dialog shows no " + which + " button");
            }
            b.performClick();
            return;
        }
        // A list dialog or a bottom sheet: the N-th row of its list
        View list = first(d.getWindow().getDecorView(), false, v -> v instanceof AdapterView || v instanceof RecyclerView);
        // A word that is neither one of the three names nor a number throws NumberFormatException.
        int n = Integer.parseInt(which);
        if (list instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) list;
            // Scrolling to the row and letting the looper run lays the row out, so its view holder
            // exists to be clicked.
            rows.scrollToPosition(n);
            settle(100);
            rows.findViewHolderForAdapterPosition(n).itemView.performClick();
            return;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        // getChildAt counts the rows laid out now, so n is taken as both child index and position.
        adapterView.performItemClick(adapterView.getChildAt(n), n, adapterView.getItemIdAtPosition(n));
    }

    /** The first view under v, depth first, that test accepts; with onScreen, among those shown on screen only. */
    private static View first(View v, boolean onScreen, Predicate<View> test) {
        // Pages of a pager beside the current one are laid out off screen
        if (onScreen && (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        // Searches depth first in pre-order: a view is tested before its children, and a view
        // failing the onScreen check hides its whole subtree.
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), onScreen, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses back as the phone's key does, on the top window (a popup, a dialog, or the screen). */
    private void back() {
        // With the app closed, the list is empty and get(0) throws, which the loop prints as an
        // error.
        View top = windows().get(0);
        // A down and then an up event, since back handling acts on the key's release.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The id with that name, the app's or else the platform's; 0 for none. */
    private int id(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Falls back to the platform's package, so a name such as list can find android:id/list.
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
    }

    private View find(String idName) {
        int id = id(idName);
        // Windows are searched top first, so when a dialog and the screen beneath it both hold the
        // id, the dialog's view is found.
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /** The text field with this id, or with "-" the focused one (else the first shown) of the top window. */
    private TextView field(String idName) {
        if (!idName.equals("-")) {
            // An id naming a view that is not a TextView throws ClassCastException.
            return (TextView) find(idName);
        }
        for (View root : windows()) {
            View focused = root.findFocus();
            // In each window from the top, the focused view is used if it is an EditText;
            // otherwise the first EditText shown on screen.
            View v = focused instanceof EditText ? focused : first(root, true, EditText.class::isInstance);
            if (v != null) {
                return (TextView) v;
            }
        }
        throw new IllegalArgumentException("no text field");
    }

    /**
     * The shown view whose text is this, in the top window first; what is not on screen is
     * scrolled into view the way a finger scrolls the lists and scroll views.
     */
    private View withText(String text) {
        for (View root : windows()) {
            // Each window is searched as shown, then by scrolling, before the next window down is
            // tried.
            View v = withText(root, text);
            if (v == null) {
                v = scrollTo(root, text);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("nothing shows " + text);
    }

    private static View withText(View v, String text) {
        // The whole text must match exactly; a part of it does not.
        return first(v, true, at -> at instanceof TextView && ((TextView) at).getText().toString().equals(text));
    }

    /** Scrolls each shown scrolling view under v down, then up, half a view at a time, until the text shows. */
    private static View scrollTo(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // direction 1 scrolls down first, then -1 scrolls up. Each direction takes at most 100
        // half-height steps while the view can still scroll, so a 640-pixel list moves 320 pixels
        // a step.
        for (int direction = 1; direction >= -1; direction -= 2) {
            for (int i = 0; i < 100 && v.canScrollVertically(direction); i++) {
                // An AbsListView scrolls with scrollListBy, which moves its rows; other views use
                // plain scrollBy.
                if (v instanceof AbsListView) {
                    ((AbsListView) v).scrollListBy(direction * v.getHeight() / 2);
                } else {
                    v.scrollBy(0, direction * v.getHeight() / 2);
                }
                View found = withText(v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only when this view found nothing do its children get their turn, so an outer scroll
        // view is tried before an inner list.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = scrollTo(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks where a finger on v lands: v or its nearest clickable parent, or the row of a list. */
    private static void click(View v) {
        // Walks up from v, and the first clickable view wins. That test comes before the list
        // test, so a clickable child inside a row takes the tap.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            // A view that is not clickable and sits directly in an adapter view is a row, clicked
            // as an item at its position. For example, a text "Settings" in a plain ListView row
            // clicks that row.
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When nothing above is clickable, v itself is clicked.
        v.performClick();
    }

    /**
     * Long-clicks where a finger held on v lands: v or its nearest long-clickable parent (a row with
     * a context menu is one); the platform then opens that view's context menu or long-click action.
     */
    private static void longClick(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isLongClickable()) {
                at.performLongClick();
                return;
            }
        }
        // When nothing above is long-clickable, v itself gets the long click.
        v.performLongClick();
    }

    /** A finger's swipe across v (a pager's page change, a pull to refresh), in touch events of its window. */
    private static void swipe(View v, String direction) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        // A down swipe starts a fifth of the way from the top, and an up swipe starts four fifths
        // down (height / 1.25), leaving room for a 60 percent stroke. Left and right start at
        // mid-height from the centre.
        float y = at[1] + v.getHeight() / (direction.equals("down") ? 5f : direction.equals("up") ? 1.25f : 2f);
        // An unknown direction moves nothing, giving a press and a release in place.
        float dx = direction.equals("left") ? -0.6f * v.getWidth() : direction.equals("right") ? 0.6f * v.getWidth() : 0;
        // A 720 by 1000 view at window y 200, swiped down, goes from y 400 to y 1000.
        float dy = direction.equals("down") ? 0.6f * v.getHeight() : direction.equals("up") ? -0.6f * v.getHeight() : 0;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        // Coordinates are in the window, so the events go to the root and are routed down as a
        // real touch would be.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 15 ms apart, with the release at 160 ms, make a quick, even stroke.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 15 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 160, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private File dir() {
        // The app.screenshots system property chooses the folder; relative paths resolve against
        // the working directory.
        return new File(System.getProperty("app.screenshots", "target/screenshots"));
    }

    private File shot(File png) throws Exception {
        // A showing dialog is shot instead of the screen, its window alone; popups are not
        // included.
        View decor = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        // At least one pixel each way, since a window not yet laid out has no size and
        // createBitmap refuses zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Parent folders are made as needed.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsoluteFile();
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped along with all their children.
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
        // A text view prints its text in quotes when not empty, followed by any error set on it.
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        String error = v instanceof TextView && ((TextView) v).getError() != null
                ? " error \"" + ((TextView) v).getError() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + error);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
