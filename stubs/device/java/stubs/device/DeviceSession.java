// Stands for the phone (device stand-in, README "Start"): the session that starts the app in the host.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.QueuedWork;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands for the phone: installs the apps of apps.txt and the contacts of contacts.txt, grants
 * permissions, sets the location, starts an activity of the app in the Robolectric host, performs
 * the steps given, then prints the screen, the intents started and the preferences changed and
 * writes a screenshot. Started by {@link #main} (README, "Start"); it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

    public static void main(String[] args) {
        List<String> words = args.length == 1 ? split(args[0]) : Arrays.asList(args);
        System.setProperty("device.args", String.join("\n", words));  // the session runs in its own class loader
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure failure : result.getFailures()) failure.getException().printStackTrace();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Splits at blanks outside double quotes; the quotes are kept (click:"Start" clicks a text). */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : (line + " ").toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (Character.isWhitespace(c) && !quoted) {
                if (word.length() > 0) words.add(word.toString());
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        return words;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Intent> started = new ArrayList<>();
    /** The intent each of the app's activities was started by, with its request code. */
    private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    private String[] lastPermissionRequest;
    /** The pending permission request: the activity that asked and the intent it sent. */
    private Activity permissionAsker;
    private Intent permissionIntent;
    private NotificationListenerService listener;
    private int notifications;

    @Test
    public void run() throws Exception {
        String activity = null, action = null, data = null, grant = null, location = null;
        boolean fingerprint = false, frames = false;
        String screenshot = "target/device.png", apps = "stubs/device/apps.txt";
        List<String> extras = new ArrayList<>(), steps = new ArrayList<>();
        List<String> words = new ArrayList<>(Arrays.asList(System.getProperty("device.args").split("\n")));
        words.remove("");
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            if (w.equals("--fingerprint")) {
                fingerprint = true;
            } else if (w.equals("--frames")) {
                frames = true;
            } else if (w.startsWith("--")) {
                String[] kv = w.substring(2).split("=", 2);
                String value = kv.length > 1 ? kv[1] : words.get(++i);
                switch (kv[0]) {
                    case "grant": grant = value; break;
                    case "location": location = value; break;
                    case "action": action = value; break;
                    case "data": data = value; break;
                    case "extra": extras.add(value); break;
                    case "screenshot": screenshot = value; break;
                    case "apps": apps = value; break;
                    case "contacts": DeviceContacts.file = value; break;
                    case "qualifiers": RuntimeEnvironment.setQualifiers(value); break;
                    default: throw new IllegalArgumentException("unknown option " + w);
                }
            } else if (w.matches("back|home|relaunch|allow|deny")
                    || w.matches("(click|longpress|type|wait|swipe|drag|doubletap|trace|finger|notify|install|uninstall):.*")) {
                steps.add(w);
            } else {
                activity = w;
            }
        }

        DeviceApps.installAll(app, apps);
        IconPack.install(app);
        if (System.getProperty("weather.server") == null) {  // the weather stand-in, on this machine
            int port = new weatherservice.WeatherService(Paths.get("stubs/weather-service/cities.tsv")).start(0);
            System.setProperty("weather.server", "http://127.0.0.1:" + port + "/");
        }
        Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF00796B);  // the phone's own wallpaper: plain teal
        android.app.WallpaperManager.getInstance(app).setBitmap(wallpaper);
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
        if (grant != null) shadowOf(app).grantPermissions(grant.split(","));
        if (location != null) setLocation(location);
        // A phone: it can call, and an intent that no app answers throws ActivityNotFoundException.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).checkActivities(true);
        ResolveInfo permissions = new ResolveInfo();  // the phone's own permission dialog
        permissions.activityInfo = new ActivityInfo();
        permissions.activityInfo.packageName = app.getPackageManager().getPermissionControllerPackageName();
        permissions.activityInfo.name = "GrantPermissionsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .setPackage(permissions.activityInfo.packageName), permissions);
        if (fingerprint) {  // a sensor with one finger enrolled
            ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
            fm.setIsHardwareDetected(true);
            fm.setHasEnrolledFingerprints(true);
        }

        Map<String, Map<String, Object>> before = preferences();
        // With no activity or action named, the intent a tap on the app's icon sends.
        Intent intent = activity == null && action == null ? app.getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent(action != null ? action : Intent.ACTION_MAIN).setPackage(pkg);
        if (activity != null) intent.setClassName(pkg, declared(activity));
        if (data != null) intent.setData(android.net.Uri.parse(data));
        for (String extra : extras) {
            String[] kv = extra.split("=", 2);
            if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        if (!own(intent)) throw new IllegalArgumentException("no activity of the app answers " + intent);
        start(intent, null);
        follow();
        ShadowChoreographer.setPaused(frames);  // with --frames, frames come only as the clock moves
        for (String step : steps) {
            perform(step);
            follow();
        }
        print(before, screenshot);
    }

    // ---- the device: apps, location ----

    private void setLocation(String latLon) {
        String[] ll = latLon.split(",");
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        lm.setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            lm.setProviderEnabled(provider, true);
            Location l = new Location(provider);
            l.setLatitude(Double.parseDouble(ll[0].trim()));
            l.setLongitude(Double.parseDouble(ll[1].trim()));
            l.setAccuracy(20);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            lm.setLastKnownLocation(provider, l);
        }
    }

    // ---- activities ----

    /** The class of the app's manifest activity named in full, from the package or by simple name. */
    private String declared(String name) throws Exception {
        for (ActivityInfo ai : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            if (ai.name.equals(name) || ai.name.equals(pkg + (name.startsWith(".") ? "" : ".") + name)
                    || ai.name.endsWith("." + name)) return ai.name;
        }
        throw new IllegalArgumentException("the manifest declares no activity " + name);
    }

    private boolean own(Intent intent) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        return ri != null && ri.activityInfo.packageName.equals(pkg);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Starts the app's activity for the intent (request: how it was started, null for the first).
     * A singleTask activity that runs already takes the intent (onNewIntent); those over it finish.
     */
    private void start(Intent intent, IntentForResult request) throws Exception {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        ActivityController<? extends Activity> previous = stack.peek();
        for (ActivityController<? extends Activity> c : stack) {
            // Only singleTask gets its own handling here. Any other launch mode, and flags such as
            // FLAG_ACTIVITY_CLEAR_TOP, build a new instance on top, unlike Android, where a
            // singleTop activity already at the top gets onNewIntent instead and CLEAR_TOP
            // finishes the activities above its target.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && c.get().getClass().getName().equals(info.name)) {
                while (stack.peek() != c) stack.pop().pause().stop().destroy();
                if (c == previous) c.pause().newIntent(intent).resume();
                else c.restart().newIntent(intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).resume();
                idle();
                return;
            }
        }
        if (previous != null) previous.pause();
        ActivityController<? extends Activity> next =
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
        stack.push(next);
        if (request != null) startedBy.put(next.get(), request);
        next.setup();
        if (previous != null) previous.stop();
        idle();
    }

    /** The next activity the app started, with its request code (the host's list of them). */
    private static IntentForResult nextStarted() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");  // the same list, kept in step
        return ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
    }

    /**
     * Starts the app's own activities the app started, as Android would; drops finished ones. The
     * phone's own screens answer at once: the permission dialog waits for allow or deny, the
     * device-admin screen accepts.
     */
    private void follow() throws Exception {
        while (true) {
            Activity top = top();
            IntentForResult next, ownNext = null;
            while ((next = nextStarted()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    // The request is only recorded: the asking activity is not paused, while on
                    // Android the system's permission screen comes over it and pauses it; the
                    // answer waits for an allow or deny step.
                    permissionAsker = top;
                    permissionIntent = next.intent;
                    lastPermissionRequest = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    continue;
                }
                started.add(next.intent);
                if (own(next.intent)) {
                    ownNext = next;
                } else if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(next.intent.getAction())) {
                    ComponentName admin = next.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
                    shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
                    app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
                    if (next.requestCode >= 0) shadowOf(top).receiveResult(next.intent, Activity.RESULT_OK, null);
                }
            }
            if (ownNext != null) {
                start(ownNext.intent, ownNext);
            } else if (top != null && top.isFinishing()) {
                finish(stack.pop());
            } else {
                return;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c != stack.peek() && c.get().isFinishing()) {
                    stack.remove(c);
                    c.destroy();
                }
            }
        }
    }

    /** The activity finished: one started for a result hands it to the one under it, which shows again. */
    private void finish(ActivityController<? extends Activity> done) {
        Activity activity = done.pause().get();
        IntentForResult request = startedBy.remove(activity);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> under = stack.peek().restart();
            if (request != null && request.requestCode >= 0) {
                shadowOf(under.get()).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            under.resume();
        }
        done.stop().destroy();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- steps ----

    private void perform(String step) throws Exception {
        if (step.startsWith("install:")) {
            DeviceApps.installLater(app, step.substring(8), "stubs/device/apps-later.txt");
        } else if (step.startsWith("uninstall:")) {
            DeviceApps.uninstall(app, step.substring(10));
        } else if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
            else top().onBackPressed();
        } else if (step.equals("home")) {
            home();
        } else if (step.equals("relaunch")) {  // the app's icon tapped again later: its activities start afresh
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            // Every activity is destroyed and the launch activity is built anew, as when the app's
            // process has ended, whereas Android would bring a task that still runs back to the
            // front.
            start(app.getPackageManager().getLaunchIntentForPackage(pkg), null);
        } else if (step.equals("allow") || step.equals("deny")) {
            answerPermissions(step.equals("allow"));
        } else if (step.startsWith("swipe:")) {
            View window = windows().get(windows().size() - 1);
            float w = window.getWidth(), h = window.getHeight();
            float[][] across = {{.8f * w, .5f * h}, {.2f * w, .5f * h}};
            if (step.endsWith("up") || step.endsWith("down")) across = new float[][] {{.5f * w, .8f * h}, {.5f * w, .2f * h}};
            if (step.endsWith("right") || step.endsWith("down")) across = new float[][] {across[1], across[0]};
            gesture(window, across);
        } else if (step.startsWith("drag:")) {  // press, hold past the long-press time, move onto the target, release
            String[] ends = step.substring(5).split(">", 2);
            View from = find(ends[0]), window = from.getRootView();
            float[] start = at(from, window, .5f, .5f);
            long down = SystemClock.uptimeMillis();
            touch(window, MotionEvent.ACTION_DOWN, start, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            float[] end = at(find(ends[1]), window, .5f, .5f);
            for (int i = 1; i <= 10; i++) {
                touch(window, MotionEvent.ACTION_MOVE, new float[] {start[0] + (end[0] - start[0]) * i / 10,
                        start[1] + (end[1] - start[1]) * i / 10}, down, SystemClock.uptimeMillis() + 20 * i);
            }
            touch(window, MotionEvent.ACTION_UP, end, down, SystemClock.uptimeMillis() + 220);
        } else if (step.startsWith("doubletap:")) {
            View view = find(step.substring(10)), window = view.getRootView();
            float[] point = at(view, window, .5f, .5f);
            long t = SystemClock.uptimeMillis();  // the second tap 100 ms after the first
            for (long down = t; down <= t + 100; down += 100) {
                touch(window, MotionEvent.ACTION_DOWN, point, down, down);
                touch(window, MotionEvent.ACTION_UP, point, down, down + 10);
            }
        } else if (step.startsWith("trace:")) {  // one touch through points given as fractions of the view
            String[] idAndPoints = step.substring(6).split("=", 2);
            View view = find(idAndPoints[0]), window = view.getRootView();
            List<float[]> points = new ArrayList<>();
            for (String point : idAndPoints[1].split(";")) {
                String[] xy = point.split(",");
                points.add(at(view, window, Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
            }
            gesture(window, points.toArray(new float[0][]));
        } else if (step.startsWith("finger:")) {  // the enrolled finger, or another, on the sensor
            ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
            if (step.equals("finger:match")) fm.authenticationSucceeds();
            else fm.authenticationFails();
        } else if (step.startsWith("notify:")) {
            notify(step.substring(7));
        } else if (step.startsWith("wait:")) {
            for (long left = Long.parseLong(step.substring(5)); left > 0; left -= 10) {
                Thread.sleep(10);  // background work runs in real time, the main looper in clock time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
            }
        } else {
            String kind = step.substring(0, step.indexOf(':')), target = step.substring(kind.length() + 1);
            String text = null;
            if (kind.equals("type")) {
                text = unquote(target.substring(target.indexOf('=') + 1));
                target = target.substring(0, target.indexOf('='));
            }
            View view = find(target);
            if (text != null) {
                TextView field = view instanceof TextView ? (TextView) view
                        : (TextView) first(view, v -> v instanceof EditText && v.isShown());
                field.requestFocus();
                // The text arrives in one append, not key by key through an input method as on
                // Android, so text watchers see one change for the whole text.
                field.append(text);
            } else {
                press(view, kind.equals("longpress"));
            }
        }
        idle();
        if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        frame();
    }

    /** The screen draws a frame: what moves as it is drawn (a page snapping into place) moves on. */
    private void frame() {
        // Frames are drawn only here, after each step, into bitmaps that are thrown away, not on
        // every display refresh as on Android, so what animates moves on only as the steps and the
        // clock advance.
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /**
     * The home button: the HOME intent goes to the home activity that runs (the launcher, when it
     * is the one that shows), else to the home app the phone resolves.
     */
    private void home() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        for (ActivityController<? extends Activity> c : stack) {
            for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
                if (ri.activityInfo.name.equals(c.get().getClass().getName())) {
                    start(new Intent(home).setClassName(pkg, ri.activityInfo.name), null);
                    return;
                }
            }
        }
        // Unless follow then finds the app's own activity for this intent, the shown activity is
        // neither paused nor stopped, unlike Android, where the home button sends the app to the
        // background.
        app.startActivity(home);
    }

    /** The user answers the pending permission dialog; the device grants or refuses and tells the activity. */
    private void answerPermissions(boolean allow) {
        if (permissionIntent == null) throw new IllegalStateException("no permission request is pending");
        // Every requested permission gets the same answer, while on Android the user answers each
        // permission group on its own, so some can be granted and others denied.
        if (allow) shadowOf(app).grantPermissions(lastPermissionRequest);
        else shadowOf(app).denyPermissions(lastPermissionRequest);
        int[] results = new int[lastPermissionRequest.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, lastPermissionRequest)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissionAsker).receiveResult(permissionIntent, Activity.RESULT_OK, answer);
        permissionIntent = null;
        lastPermissionRequest = null;
    }

    /**
     * The app posts a notification; the first one also grants the app's listener notification
     * access (the system then connects it) and turns dots on, as a user would.
     */
    private void notify(String packageName) {
        // The listener service is built and told it is connected directly, with no binding by the
        // system, and every notification carries the same title whatever package posts it.
        if (listener == null) {
            ComponentName cn = null;
            for (ResolveInfo ri : app.getPackageManager().queryIntentServices(
                    new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(pkg), 0)) {
                cn = new ComponentName(pkg, ri.serviceInfo.name);
            }
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", cn.flattenToString());
            Settings.Secure.putInt(app.getContentResolver(), "notification_badging", 1);
            listener = Robolectric.buildService(ReflectionHelpers.loadClass(app.getClassLoader(), cn.getClassName())
                    .asSubclass(NotificationListenerService.class)).create().get();
            listener.onListenerConnected();
        }
        Notification n = new Notification.Builder(app, "device").setContentTitle("New message").build();
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, ++notifications, null,
                0, 0, n, android.os.Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
    }

    /** The point at the fractions of the view's width and height, in the window's coordinates. */
    private static float[] at(View view, View window, float fx, float fy) {
        int[] v = new int[2], w = new int[2];
        view.getLocationOnScreen(v);
        window.getLocationOnScreen(w);
        return new float[] {v[0] - w[0] + fx * view.getWidth(), v[1] - w[1] + fy * view.getHeight()};
    }

    /** One touch through the points, a tap for one point: as the screen sends it, 20 ms a move. */
    private static void gesture(View window, float[][] points) {
        long down = SystemClock.uptimeMillis(), time = down;
        touch(window, MotionEvent.ACTION_DOWN, points[0], down, time);
        for (int p = 1; p < points.length; p++) {
            for (int i = 1; i <= 5; i++) {
                touch(window, MotionEvent.ACTION_MOVE, new float[] {points[p - 1][0] + (points[p][0] - points[p - 1][0]) * i / 5,
                        points[p - 1][1] + (points[p][1] - points[p - 1][1]) * i / 5}, down, time += 20);
            }
        }
        touch(window, MotionEvent.ACTION_UP, points[points.length - 1], down, time + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));  // what it set moving comes to rest
    }

    private static void touch(View window, int action, float[] xy, long down) {
        touch(window, action, xy, down, SystemClock.uptimeMillis());
    }

    private static void touch(View window, int action, float[] xy, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, xy[0], xy[1], 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** The shown view with the id name or (quoted) text or description, topmost first. */
    private View find(String target) {
        Predicate<View> match;
        if (target.startsWith("\"")) {
            String text = unquote(target);
            match = v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || text.equals(String.valueOf(v.getContentDescription()));
        } else {
            int id = app.getResources().getIdentifier(target, "id", pkg);
            int id2 = id != 0 ? id : app.getResources().getIdentifier(target, "id", "android");
            match = v -> id2 != 0 && v.getId() == id2;
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = first(windows.get(i), v -> v.isShown() && match.test(v));
            if (found != null) return found;
        }
        throw new IllegalArgumentException("nothing on screen is " + target);
    }

    private static View first(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {  // the last drawn is on top
                View found = first(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks or long-presses the view or its nearest ancestor (or list item) that takes it. */
    private static void press(View view, boolean longPress) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Clicks and long presses call the view or the list directly instead of sending touch
            // events, so touch listeners and the pressed state, which a real tap on Android passes
            // through, are skipped.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (!longPress) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) v.performLongClick();
                else v.performClick();
                return;
            }
        }
        if (longPress) view.performLongClick();
        else view.performClick();
    }

    // ---- what the user sees ----

    /** The current activity's window, then the dialogs and popups shown over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) return windows;
        windows.add(top().getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (lp.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && root.isShown()) windows.add(root);
        }
        return windows;
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (v instanceof EditText) {
                out.append("edit: ").append(text.isEmpty() ? "(" + t.getHint() + ")" : text);
            } else if (v instanceof CompoundButton) {
                out.append(((CompoundButton) v).isChecked() ? "(x) " : "( ) ").append(text);
            } else if (v instanceof Button) {
                out.append("[").append(text).append("]");
            } else if (!text.isEmpty()) {
                out.append(text);
            }
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append(v.isEnabled() ? "" : " (disabled)").append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void print(Map<String, Map<String, Object>> before, String screenshot) throws Exception {
        StringBuilder out = new StringBuilder();
        out.append("== Screen: ").append(top() == null ? "(no activity: the app finished)" : top().getClass().getName()).append('\n');
        List<View> windows = windows();
        for (View window : windows) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (window != windows.get(0)) out.append(type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "-- popup\n" : "-- dialog\n");
            texts(window, out);
        }
        if (ShadowToast.getLatestToast() != null) out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        if (app.getSystemService(KeyguardManager.class).isKeyguardLocked()) out.append("-- screen locked\n");
        if (lastPermissionRequest != null) {
            out.append("-- permission request: ").append(String.join(", ", lastPermissionRequest)).append('\n');
        }
        out.append("== Intents started\n");
        for (Intent i : started) {
            out.append(i.getAction() == null ? "(no action)" : i.getAction());
            if (i.getCategories() != null) out.append(" ").append(i.getCategories());
            if (i.getData() != null) out.append(" ").append(i.getData());
            ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
            out.append(" -> ").append(i.getComponent() != null ? i.getComponent().flattenToShortString()
                    : ri != null ? "(opens) " + ri.activityInfo.packageName + "/" + ri.activityInfo.name : "(no app answers)");
            if (i.getExtras() != null) {
                for (String key : new TreeSet<>(i.getExtras().keySet())) {
                    Object v = i.getExtras().get(key);
                    out.append(" ").append(key).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
                }
            }
            out.append('\n');
        }
        out.append("== Preferences changed\n");
        Map<String, Map<String, Object>> after = preferences();
        for (String file : after.keySet()) {
            Map<String, Object> old = before.getOrDefault(file, new TreeMap<>());
            for (Map.Entry<String, Object> e : after.get(file).entrySet()) {
                if (!String.valueOf(e.getValue()).equals(String.valueOf(old.get(e.getKey())))) {
                    out.append(file).append(": ").append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
            }
            for (String key : old.keySet()) {
                if (!after.get(file).containsKey(key)) out.append(file).append(": ").append(key).append(" removed\n");
            }
        }
        if (!windows.isEmpty()) {
            View decor = windows.get(0);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            WindowManager.LayoutParams first = (WindowManager.LayoutParams) decor.getLayoutParams();
            // The screenshot is composed here rather than by the system compositor: the wallpaper
            // is stretched over the whole bitmap, a window with FLAG_DIM_BEHIND darkens everything
            // under it with plain black at its dimAmount, and each further window is placed by its
            // gravity and x, y offsets alone.
            if ((first.flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0 && ShadowWallpaper.getWallpaper() != null) {
                canvas.drawBitmap(ShadowWallpaper.getWallpaper(), null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            }
            decor.draw(canvas);
            for (View window : windows.subList(1, windows.size())) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Rect at = new Rect();
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            File png = new File(screenshot);
            if (png.getAbsoluteFile().getParentFile() != null) png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.append("== Screenshot: ").append(screenshot).append(" (").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append(")\n");
        }
        System.out.print(out);
        System.out.flush();
    }

    /** Every SharedPreferences file of the app, key to value. */
    private Map<String, Map<String, Object>> preferences() {
        QueuedWork.waitToFinish();
        Map<String, Map<String, Object>> all = new TreeMap<>();
        File[] files = app.getSharedPreferencesPath("x").getParentFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (!f.getName().endsWith(".xml")) continue;
            String name = f.getName().substring(0, f.getName().length() - 4);
            Map<String, Object> values = new TreeMap<>();
            for (Map.Entry<String, ?> e : app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                values.put(e.getKey(), e.getValue() instanceof Set ? new TreeSet<>((Set<?>) e.getValue()) : e.getValue());
            }
            all.put(name, values);
        }
        return all;
    }
}
