/*
 * Drives SplashActivity through its first-run flow: the intro screen, the setup steps for theme,
 * dock and arrow, the storage permission request with request code 500, the wallpaper step, and
 * the terms link. The device pref "set_up_done" and the storage permission together decide whether
 * the splash shows the intro or forwards at once to LauncherActivity. Choices are checked as the
 * step buttons store them in the prefs that Utilities.getPrefs returns, and navigation is checked
 * through the intents the activity starts.
 */
package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.config.FeatureFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.device.ShadowWallpaper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheIntro() {
        // With no stored setup and no granted permission, the activity stays on its intro screen.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_init).getVisibility());
        assertEquals("Start", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("Skip", ((Button) activity.findViewById(R.id.btn_skip)).getText().toString());
        String terms = ((TextView) activity.findViewById(R.id.agreement)).getText().toString();
        assertTrue(terms, terms.contains("Terms of Service") && terms.contains("Privacy Policy"));
        // Nothing has been started, so the intro waits for the user.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startAfterSetupOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage granted and "set_up_done" stored in the device prefs, the splash forwards
        // at once.
        Utilities.getDevicePrefs(app).edit().putBoolean("set_up_done", true).commit();

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the launcher does not return to it.
        assertTrue(activity.isFinishing());
    }

    private static void click(SplashActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Sets the shadow permission to match the chosen answer, then feeds that answer back through
     * onRequestPermissionsResult, as the system would after its dialog. The result array holds one
     * entry, matching a request for the single storage permission.
     */
    private static void grantStorage(SplashActivity activity, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity must have asked with code 500, the same code passed back to it below.
        assertEquals(500, request.requestCode);
        activity.onRequestPermissionsResult(500, request.requestedPermissions, new int[]{granted
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void setupStepsSaveTheChoicesAndTheWallpaperStepGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A solid red wallpaper is installed first, so the pixel check at the end can show that
        // the done step replaced it.
        Bitmap current = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.RED);
        WallpaperManager.getInstance(app).setBitmap(current);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        click(activity, R.id.btn_start);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_setup).getVisibility());
        assertEquals("Theme", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        click(activity, R.id.btn_dark);
        // Choosing dark stores the string "3" as soon as the button is clicked.
        assertEquals("3", Utilities.getPrefs(app).getString("pref_themestyle", null));
        click(activity, R.id.btn_next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_group_dock).getVisibility());
        click(activity, R.id.btn_with_search);
        click(activity, R.id.btn_next);
        // Once next is pressed, the with-search choice is stored as true.
        assertTrue(Utilities.getPrefs(app).getBoolean("pref_show_qsb_in_dock", false));
        // Here the next button reads "Allow", and pressing it brings up the storage request.
        assertEquals("Allow", ((Button) activity.findViewById(R.id.btn_next)).getText().toString());
        click(activity, R.id.btn_use_arrow);
        assertTrue(FeatureFlags.NO_ALL_APPS_ICON(app));
        click(activity, R.id.btn_next);
        // Granting storage moves the flow on to the wallpaper step.
        grantStorage(activity, true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_wallpaper).getVisibility());
        // The first wallpaper is selected before the user picks one.
        assertTrue(activity.findViewById(R.id.wallpaper_1).isSelected());
        click(activity, R.id.btn_done);
        assertTrue(Utilities.getDevicePrefs(app).getBoolean("set_up_done", false));
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A top-left pixel that is no longer red shows that done wrote a new wallpaper.
        assertTrue(ShadowWallpaper.getWallpaper().getPixel(0, 0) != Color.RED);
    }

    @Test
    public void deniedStorageIsRememberedAndThenSentToSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The rationale answer is set to false before the denial; after it, the denial is expected
        // to be stored in the device prefs.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Skip also asks for storage, because grantStorage finds a request with code 500.
        click(activity, R.id.btn_skip);
        grantStorage(activity, false);
        assertTrue(Utilities.getDevicePrefs(app).getBoolean("permission_storage_denied", false));
        // After a denial the activity stays on its intro screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_init).getVisibility());

        // With the denial stored, a second skip shows a dialog rather than asking again, and its
        // positive button leads to the app's details page in system settings.
        click(activity, R.id.btn_skip);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted, so the looper must run before the started intent can
        // be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void termsLinkOpensTheBrowserOnce() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView agreement = activity.findViewById(R.id.agreement);
        android.text.Spanned text = (android.text.Spanned) agreement.getText();
        int start = text.toString().indexOf("Terms of Service");
        // Looks for clickable spans that cover the first character of "Terms of Service" and
        // clicks each one it finds.
        android.text.style.ClickableSpan[] spans =
                text.getSpans(start, start + 1, android.text.style.ClickableSpan.class);
        for (android.text.style.ClickableSpan span : spans) span.onClick(agreement);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("tos"));
        // Only one intent was started, so a single click opens the browser just once.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
