/*
 * Drives the home settings screens as a user would, with Robolectric. Each test builds the
 * activity, finds rows by the view tag that equals their preference key, and clicks them. After
 * each click it runs the main looper so posted work lands before the checks. Dialogs are read as
 * the latest shown dialog and accepted through their positive button. Results are checked in the
 * shared launcher preferences, in the rows' subtitles and in the intents the activity started. The
 * last three tests check the rules on stored defaults, rows that depend on a switch, and the value
 * types that each kind of row stores.
 */
package incredible.apps.launcher.android.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.launcher3.LeanDeviceAdmin;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.notification.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import incredible.apps.launcher.android.HiddenAppsActivity;
import incredible.apps.launcher.android.LauncherActivity;
import incredible.apps.launcher.android.R;

/** The jobs of the settings screens, started as the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference store the screens write to, so tests can seed values before opening a
     * screen and read them back afterwards.
     */
    private final SharedPreferences prefs = Utilities.getPrefs(app);
    /**
     * The controller is kept because after the activity is recreated, controller.get() returns the
     * new instance while activity still points to the old one.
     */
    private ActivityController<HomeSettingsActivity> controller;
    private HomeSettingsActivity activity;

    private void start() {
        // setup() takes the activity through create, start and resume, so its rows exist before
        // any lookup.
        controller = Robolectric.buildActivity(HomeSettingsActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, including those that clicks, dialogs
        // and content observers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String key) {
        // The search covers the whole decor view, so it finds rows on whichever screen is showing;
        // the assert fails with the missing key as its message.
        View row = activity.getWindow().getDecorView().findViewWithTag(key);
        assertNotNull(key, row);
        return row;
    }

    private void click(String key) {
        row(key).performClick();
        idle();
    }

    private void open(String screen) {
        // Each call builds a fresh activity, so a screen opened a second time reads its state
        // anew.
        start();
        click(screen);
    }

    private String text(String key, int id) {
        return ((TextView) row(key).findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // The cast assumes that the latest dialog is an AlertDialog, which holds for the list,
        // confirm, colour and grid dialogs used here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listRowsShowTitleSummaryIconAndDivider() {
        start();
        View theme = row("theme");
        assertEquals("Theme", text("theme", R.id.title));
        assertEquals("Light or dark style of the launcher", text("theme", R.id.subtitle));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.im_view).getVisibility());
        ViewGroup list = (ViewGroup) theme.getParent();
        // The view right after a row in its parent list is its divider, whose height must match
        // the settings divider dimension.
        View divider = list.getChildAt(list.indexOfChild(theme) + 1);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.settings_divider_height), divider.getLayoutParams().height);
        // The launcher is the only home app here, so it is the default and no set-home row shows.
        assertEquals("theme", list.getChildAt(0).getTag());
    }

    @Test
    public void setAsDefaultHomeShowsWhileAnotherHomeIsDefaultAndAsksTheSystem() {
        // A second home activity with priority 100 is registered so that it, not the launcher,
        // resolves as the default home and the set-home row appears with its error icon.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.home";
        other.activityInfo.name = "other.home.Main";
        other.priority = 100;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
        start();
        assertEquals("Set as default home", text("home_default", R.id.title));
        assertEquals(View.VISIBLE, row("home_default").findViewById(R.id.im_error).getVisibility());
        click("home_default");
        // No home settings screen in the host: the current home's details, where its default is cleared.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // The expected intent opens the system details page of the other home's package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", asked.getAction());
        assertEquals("package:other.home", asked.getData().toString());
    }

    @Test
    public void eachScreenOpensWithTitleAndUpArrowAndBackReturns() {
        start();
        // Each entry pairs a main-screen row tag with the action bar title its screen must show.
        String[][] screens = {{"theme", "Theme"}, {"desktop", "Desktop"}, {"app_drawer", "App drawer"},
                {"dock", "Dock"}, {"folder", "Folders"}, {"hide_app", "Hidden apps"},
                {"behaviour", "Behaviour"}, {"notification", "Notification dots"}};
        boolean up = false;
        for (String[] screen : screens) {
            click(screen[0]);
            assertEquals(screen[1], activity.getActionBar().getTitle().toString());
            assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // The up arrow and the back key, in turn.
            if (up = !up) {
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            } else {
                activity.onBackPressed();
            }
            idle();
            assertEquals("Home settings", activity.getActionBar().getTitle().toString());
            assertEquals(0, activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);
            // No back-stack entry is left after returning, so opening screens one after another
            // never builds up entries.
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void themeStyleChangeRecreatesTheScreenDark() {
        open("theme");
        click("pref_themestyle");
        // List item 1 is stored as "2", which picks the dark style.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("2", prefs.getString("pref_themestyle", null));
        // A different instance proves that the activity was recreated; the new one resolves the
        // item background attribute to the dark colour 0xFF303030.
        assertNotSame(activity, controller.get());
        assertEquals(0xFF303030, com.android.launcher3.util.Themes.getAttrColor(controller.get(), R.attr.settingItemBackground));
    }

    @Test
    public void restartRestartsHomeAndClosesSettings() {
        // The launcher is started first so that the restart row has a running home to replace,
        // which shows as a new instance in its controller.
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
        Launcher before = home.get();
        start();
        click("reboot");
        assertNotSame(before, home.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutDialogButtonOpensTheStorePage() {
        start();
        click("about");
        AlertDialog about = dialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        press(about);
        assertEquals("market://details?id=incredible.apps.launcher.android",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void vibrationTestVibratesForTheChosenDuration() {
        open("behaviour");
        click("pref_vibrationduration");
        // List item 5 stores "100", which is also shown as the row's subtitle.
        shadowOf(dialog()).clickOnItem(5);
        assertEquals("100", prefs.getString("pref_vibrationduration", null));
        assertEquals("100", text("pref_vibrationduration", R.id.subtitle));
        click("pref_vibrationdurationtest");
        // The vibrator shadow records the length of the last vibration, which must equal the
        // chosen 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void rotationSwitchFollowsTheSystemAutoRotate() {
        // With auto-rotate off in system settings, the rotation row starts disabled and shows the
        // locked explanation.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        open("behaviour");
        assertFalse(row("pref_allowRotation").isEnabled());
        assertEquals("Not available while the system rotation is locked", text("pref_allowRotation", R.id.subtitle));
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Notifying on the auto-rotate URI lets the open screen re-read the setting without
        // restarting, which enables the row and restores its normal subtitle.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        idle();
        assertTrue(row("pref_allowRotation").isEnabled());
        assertEquals("Turn the home screen when the phone turns", text("pref_allowRotation", R.id.subtitle));
    }

    @Test
    public void doubleTapToLockAsksForAdminOrOffersToRemoveIt() {
        open("behaviour");
        // The error icon shows while the launcher is not a device admin, and a click asks the
        // system to add it as one.
        assertEquals(View.VISIBLE, row("DoubleTap").findViewById(R.id.im_error).getVisibility());
        click("DoubleTap");
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());

        ComponentName admin = new ComponentName(app, LeanDeviceAdmin.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the admin is active, a click shows a confirm dialog whose positive button removes
        // the admin.
        shadowOf(dpm).setActiveAdmin(admin);
        click("DoubleTap");
        press(dialog());
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void notificationDotsRowOpensListenerAccessAndShowsIt() {
        open("notification");
        assertEquals("Notification access needed", text("pref_icon_badging", R.id.subtitle));
        click("pref_icon_badging");
        AlertDialog ask = dialog();
        assertEquals("Notification access needed", shadowOf(ask).getTitle().toString());
        press(ask);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // Adding the launcher's listener component to the enabled listeners setting grants
        // notification access, so a freshly opened screen shows "On".
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        open("notification");
        assertEquals("On", text("pref_icon_badging", R.id.subtitle));
    }

    @Test
    public void manageHiddenAppsOpensTheListWithoutAPatternOrWithTheLockOff() {
        open("hide_app");
        click("hidden-app");
        assertEquals(HiddenAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Even with a pattern stored, the list opens straight away when the privacy lock is off.
        prefs.edit().putString("pattern", "abc").putBoolean("pref_use_hidden_privacy", false).commit();
        click("hidden-app");
        assertEquals(HiddenAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Rules

    @Test
    public void defaultsAreWrittenOnceAndStoredValuesKept() {
        // Values stored before the screen first opens are kept, while unset keys get their
        // defaults written: "5" rows, size 100, grid change on and label colour 0xff666666.
        prefs.edit().putString("pref_marginsize", "2").putBoolean("pref_fade_out_animation", false).commit();
        open("desktop");
        assertEquals("2", prefs.getString("pref_marginsize", null));
        // The stored margin "2" is shown by its entry name, "Medium".
        assertEquals("Medium", text("pref_marginsize", R.id.subtitle));
        assertFalse(prefs.getBoolean("pref_fade_out_animation", true));
        assertFalse(((CompoundButton) row("pref_fade_out_animation").findViewById(R.id.switch_widget)).isChecked());
        assertEquals("5", prefs.getString("pref_numRows", null));
        assertEquals(100, prefs.getInt("pref_icon_size_home_int", 0));
        assertTrue(prefs.getBoolean("pref_change_grid_size", false));
        assertEquals(0xff666666, prefs.getInt("pref_workspace_label_color_picker", 0));
    }

    @Test
    public void rowsFollowTheSwitchTheyDependOn() {
        open("desktop");
        assertTrue(row("pref_workspace_label_font").isEnabled());
        // Turning show labels off disables the font, text size and colour rows, and turning it on
        // again enables them.
        click("pref_desktop_show_labels");
        assertFalse(prefs.getBoolean("pref_desktop_show_labels", true));
        assertFalse(row("pref_workspace_label_font").isEnabled());
        assertFalse(row("pref_text_size_home_int").isEnabled());
        assertFalse(row("pref_workspace_label_color_picker").isEnabled());
        click("pref_desktop_show_labels");
        assertTrue(row("pref_workspace_label_color_picker").isEnabled());
    }

    @Test
    public void switchListSeekColourAndGridStoreTheirTypes() {
        // The colour subtitle keeps the alpha byte as eight hex digits, so 0x05FFFFFF shows as
        // "#05FFFFFF".
        prefs.edit().putInt("pref_allappqsb_color_picker", 0x05FFFFFF).putBoolean("pref_drawer_style", false).commit();
        open("app_drawer");
        assertEquals("#05FFFFFF", text("pref_allappqsb_color_picker", R.id.subtitle));
        // The switch stores a boolean and its subtitle follows the new value.
        click("pref_drawer_style");
        assertTrue(prefs.getBoolean("pref_drawer_style", false));
        assertEquals("Pages scroll sideways", text("pref_drawer_style", R.id.subtitle));

        click("pref_drawer_label_font");
        // List item 4 stores the value "serif" and shows the entry name "Serif".
        shadowOf(dialog()).clickOnItem(4);
        assertEquals("serif", prefs.getString("pref_drawer_label_font", null));
        assertEquals("Serif", text("pref_drawer_label_font", R.id.subtitle));

        ((SeekBar) row("pref_icon_size_drawer_int").findViewById(R.id.seekbar)).setProgress(70);
        // Seek progress 70 is stored and shown as 120.
        assertEquals(120, prefs.getInt("pref_icon_size_drawer_int", 0));
        assertEquals("120%", text("pref_icon_size_drawer_int", R.id.subtitle));

        click("pref_app_drawer_bg_color");
        AlertDialog colour = dialog();
        // The colour dialog for this row shows the alpha checkerboard, so the chosen colour can be
        // translucent.
        assertEquals(View.VISIBLE, colour.findViewById(yuku.ambilwarna.R.id.ambilwarna_alphaCheckered).getVisibility());
        press(colour);
        // Pressing OK without changing the colour stores 0x66000000, which keeps its alpha.
        assertEquals(0x66000000, prefs.getInt("pref_app_drawer_bg_color", 0));
        assertEquals("#66000000", text("pref_app_drawer_bg_color", R.id.subtitle));

        click("pref_numDrawerRows");
        AlertDialog grid = dialog();
        ((NumberPicker) grid.findViewById(R.id.rowsPicker)).setValue(6);
        ((NumberPicker) grid.findViewById(R.id.columnsPicker)).setValue(4);
        press(grid);
        // The grid dialog writes rows and columns to separate keys, and the subtitle shows them as
        // rows x columns, here "6x4".
        assertEquals("6", prefs.getString("pref_numDrawerRows", null));
        assertEquals("4", prefs.getString("pref_numDrawerCols", null));
        assertEquals("6x4", text("pref_numDrawerRows", R.id.subtitle));
    }
}
