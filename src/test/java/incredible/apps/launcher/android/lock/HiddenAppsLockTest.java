/*
 * Tests the hidden-apps list, the settings screen's rows for it, and the pattern and fingerprint
 * lock that guards it. The list stores checked apps in the default shared prefs as a
 * "hidden-app-set" of "package/activity" strings, which the launcher then leaves out of its
 * drawer. The lock's stored pattern lives under "pattern" in the prefs that Utilities.getPrefs
 * returns: SetPatternLock writes it after a drawing is confirmed, VerifyPatternLock compares
 * drawings against it, and a verified removal leaves it as "". Tests draw patterns through real
 * touch events on the pattern view and deliver activity results to the settings screen by hand.
 */
package incredible.apps.launcher.android.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import incredible.apps.launcher.android.HiddenAppsActivity;
import incredible.apps.launcher.android.LauncherActivity;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.ui.HomeSettingsActivity;
import me.zhanghai.android.patternlock.PatternView;

/** The hidden-apps list and its pattern and fingerprint lock. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsLockTest {

    /**
     * The value "pattern" must hold after cells 0, 1, 2, 5 are set; tests also store it directly
     * to begin with a lock already in place.
     */
    private static final String SHA1_0125 = "101b2a675e9fb9546336d5b9ef70418b594184f4";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These prefs hold "pattern", while the hidden-app set lives in PreferenceManager's default
     * prefs, a separate store.
     */
    private final SharedPreferences prefs = Utilities.getPrefs(app);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Running the looper after setup lets posted work, such as loading the lists, finish
        // before the test looks at views.
        idle();
        return activity;
    }

    /** Drags across the cells (0 to 8, row by row) and lifts the finger. */
    private static void draw(Activity activity, int... cells) {
        PatternView view = activity.findViewById(R.id.pl_pattern);
        // The view is split into a 3 by 3 grid, with each cell w wide and h tall.
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Each touch lands at the centre of its cell; on a 300 by 300 view, cell 5 is column 2
            // and row 1, which gives x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            x = (cells[i] % 3 + 0.5f) * w;
            y = (cells[i] / 3 + 0.5f) * h;
            // Event times grow by 1 ms per point; the first point goes down and the rest move.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event at the last point ends the drawing, and the pattern view then reports it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + cells.length, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private HomeSettingsActivity hiddenAppsScreen() {
        HomeSettingsActivity settings = start(HomeSettingsActivity.class, null);
        // Clicking the row tagged "hide_app" opens the hidden-apps screen, whose rows the tests
        // look up by their tags.
        settings.getWindow().getDecorView().findViewWithTag("hide_app").performClick();
        idle();
        return settings;
    }

    private static View row(Activity activity, String key) {
        return activity.getWindow().getDecorView().findViewWithTag(key);
    }

    private static int lockIcon(Activity settings) {
        ImageView lock = row(settings, "pref_hidden_privacy").findViewById(R.id.im_error);
        // Returns the resource id the lock image was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(lock.getDrawable()).getCreatedFromResId();
    }

    private ShadowFingerprintManager fingerprint() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /**
     * All three are set: the system feature, detected hardware and one enrolled fingerprint.
     */
    private void enrolFinger() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setDefaultFingerprints(1);
    }

    /**
     * Builds a minimal launchable entry whose component key, as the list uses it, is
     * "pkg/pkg.Main".
     */
    private static ResolveInfo launchable(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void hiddenAppsListsLaunchableAppsAndChecksHideThem() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launchable("com.example.mail", "Mail"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launchable("com.example.maps", "Maps"));
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // Maps starts out hidden, so its box must begin checked.
        defaults.edit().putStringSet("hidden-app-set", Collections.singleton("com.example.maps/com.example.maps.Main")).commit();

        HiddenAppsActivity list = start(HiddenAppsActivity.class, null);
        View mail = row(list, "com.example.mail/com.example.mail.Main");
        View maps = row(list, "com.example.maps/com.example.maps.Main");
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.title)).getText().toString());
        assertFalse(((CheckBox) mail.findViewById(R.id.check)).isChecked());
        assertTrue(((CheckBox) maps.findViewById(R.id.check)).isChecked());
        // The app's own settings activity is left out of the list.
        assertNull(row(list, app.getPackageName() + "/" + HomeSettingsActivity.class.getName()));

        // Clicking a row toggles it: mail is added and maps is removed, leaving only mail.
        mail.performClick();
        maps.performClick();
        assertEquals(Collections.singleton("com.example.mail/com.example.mail.Main"), defaults.getStringSet("hidden-app-set", null));
        mail.performClick();
        // Unchecking the last app leaves an empty set stored, not a missing one.
        assertTrue(defaults.getStringSet("hidden-app-set", null).isEmpty());
    }

    @Test
    public void aCheckedAppLeavesTheHomeScreen() {
        TestApps.installDevice();
        HiddenAppsActivity list = start(HiddenAppsActivity.class, null);
        // Clicking the clock row hides it, so a launcher started afterwards leaves out Clock but
        // keeps Camera.
        row(list, "com.android.deskclock/com.android.deskclock.DeskClock").performClick();
        Launcher launcher = start(LauncherActivity.class, null);
        assertFalse(TestApps.labels(launcher.getAppsView()).contains("Clock"));
        assertTrue(TestApps.labels(launcher.getAppsView()).contains("Camera"));
    }

    @Test
    public void lockRowWithoutPatternSetsOneDrawnTwice() {
        HomeSettingsActivity settings = hiddenAppsScreen();
        assertEquals(R.drawable.ic_lock_open, lockIcon(settings));
        row(settings, "pref_hidden_privacy").performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPatternLock.class.getName(), request.getComponent().getClassName());

        SetPatternLock set = start(SetPatternLock.class, request);
        // The first drawing only asks for confirmation; the second, identical drawing finishes
        // with RESULT_OK and stores the pattern.
        draw(set, 0, 1, 2, 5);
        assertEquals("Draw the pattern again to confirm", ((TextView) set.findViewById(R.id.pl_message)).getText().toString());
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(SHA1_0125, prefs.getString("pattern", null));

        // The result is delivered to settings as if SetPatternLock had returned, and the row then
        // shows the closed lock.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertEquals(R.drawable.ic_lock_outline, lockIcon(settings));
    }

    @Test
    public void lockRowWithPatternRemovesItOnlyForTheRightOne() {
        prefs.edit().putString("pattern", SHA1_0125).commit();
        HomeSettingsActivity settings = hiddenAppsScreen();
        assertEquals(R.drawable.ic_lock_outline, lockIcon(settings));
        row(settings, "pref_hidden_privacy").performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(VerifyPatternLock.class.getName(), request.getComponent().getClassName());
        // With a pattern already set, the lock row opens verification in remove mode.
        assertTrue(request.getBooleanExtra("remove", false));

        VerifyPatternLock verify = start(VerifyPatternLock.class, request);
        // A wrong drawing keeps the screen open, shows the retry message and leaves the stored
        // pattern as it was.
        draw(verify, 0, 3, 6, 7);
        assertFalse(verify.isFinishing());
        assertEquals("Wrong pattern. Try again.", ((TextView) verify.findViewById(R.id.pl_message)).getText().toString());
        assertEquals(SHA1_0125, prefs.getString("pattern", null));
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // In remove mode a correct drawing only returns RESULT_OK and starts nothing.
        assertNull(shadowOf(verify).getNextStartedActivity());

        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        // The removal stores "" rather than deleting the key, and the lock icon goes back to open.
        assertEquals("", prefs.getString("pattern", null));
        assertEquals(R.drawable.ic_lock_open, lockIcon(settings));
    }

    @Test
    public void openingHiddenAppsAsksForThePattern() {
        prefs.edit().putString("pattern", SHA1_0125).commit();
        HomeSettingsActivity settings = hiddenAppsScreen();
        row(settings, "hidden-app").performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        VerifyPatternLock verify = start(VerifyPatternLock.class, request);
        // A three-cell drawing that does not match starts nothing, while the stored one opens the
        // hidden list.
        draw(verify, 0, 1, 2);
        assertNull(shadowOf(verify).getNextStartedActivity());
        draw(verify, 0, 1, 2, 5);
        assertEquals(HiddenAppsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintUnlocksAndShowsItsErrors() throws Exception {
        enrolFinger();
        prefs.edit().putString("pattern", SHA1_0125).commit();
        VerifyPatternLock verify = start(VerifyPatternLock.class, new Intent(app, VerifyPatternLock.class));
        assertEquals(View.VISIBLE, verify.findViewById(R.id.fingerprint).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.pl_right_button).getVisibility());

        // Reads the callback that the activity passed to the fingerprint manager when it began
        // listening.
        FingerprintManager.AuthenticationCallback callback =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // The error toast is "code: " followed by the code and the message, with nothing between
        // them.
        callback.onAuthenticationError(7, "Too many attempts");
        assertEquals("code: 7Too many attempts", ShadowToast.getTextOfLatestToast());
        callback.onAuthenticationError(5, "Cancelled");
        // Error 5 shows no toast, so the count stays at the one toast from error 7.
        assertEquals(1, ShadowToast.shownToastCount());

        fingerprint().authenticationSucceeds();
        assertEquals(HiddenAppsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fingerprintSwitchShowsOnlyWhereAvailable() {
        // The fingerprint switch row appears only once the feature, hardware and an enrolled
        // finger are all present.
        assertNull(row(hiddenAppsScreen(), "pref_use_fingerprint"));
        enrolFinger();
        assertNotNull(row(hiddenAppsScreen(), "pref_use_fingerprint"));
    }

    // Rules

    @Test
    public void verifyWithExtrasSkipsFingerprintAndWithoutPatternAcceptsAny() {
        enrolFinger();
        Intent remove = new Intent(app, VerifyPatternLock.class).putExtra("remove", true);
        VerifyPatternLock verify = start(VerifyPatternLock.class, remove);
        // The remove extra keeps the fingerprint view out even with a finger enrolled.
        assertNull(verify.findViewById(R.id.fingerprint));
        // No pattern is stored, so any drawing, here 4, 5, 8, is accepted and simply returns
        // RESULT_OK.
        draw(verify, 4, 5, 8);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
