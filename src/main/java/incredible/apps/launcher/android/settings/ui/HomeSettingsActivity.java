/*
 * Hosts the settings screens, showing HomeSettingsFragment first and turning a clicked view's tag
 * into an action through onViewClick. Most tags open a sub-screen fragment on top of the home one,
 * with a back stack entry and an action bar title. Other tags act at once: clearing the icon cache
 * and restarting the launcher, opening the hidden apps list, a test vibration, or the about
 * dialog. onBackPressed and the up button undo the action bar changes when the last sub-screen is
 * left.
 */
package incredible.apps.launcher.android.settings.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.launcher3.IconCache;
import com.android.launcher3.IconsHandler;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.HiddenAppsActivity;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

public class HomeSettingsActivity extends FragmentActivity {

    /**
     * Tag of the first fragment and the name of every back stack entry that openFragment adds.
     */
    private static final String KEY_HOME = "HOME";
    static final String KEY_NOTIFICATION = "pref_icon_badging";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // the dark or light settings style.
        boolean dark = ThemeHelper.isDarkThemeApplied(getApplicationContext());
        setTheme(dark ? R.style.AppSettingsTheme : R.style.AppSettingsThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_settings);
        // On recreation the fragment manager restores the home fragment itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_root, HomeSettingsFragment.newInstance(), KEY_HOME)
                    .commit();
        }
    }

    /**
     * A null view returns at once, and a view without a tag leaves fragment null, so nothing
     * opens. The case labels are HomeSettingsFragment's static final strings, which a switch
     * accepts because they are compile-time constants.
     */
    public void onViewClick(View view) {
        if (view == null) return;
        Fragment fragment = null;
        int title = R.string.settings_button_text;
        if (view.getTag() != null) {
            String tag = view.getTag().toString();
            switch (tag) {
                case HomeSettingsFragment.KEY_REBOOT:
                    // getInstanceNoCreate does not create the app state, so the icon database is
                    // cleared and flushed only when one already exists. The icons handler then
                    // reloads, a launcher restart is requested and settings closes. The return
                    // skips opening a fragment.
                    if (LauncherAppState.getInstanceNoCreate() != null) {
                        IconCache cache = LauncherAppState.getInstanceNoCreate().getIconCache();
                        if (cache != null) {
                            cache.clearIconDataBase();
                            cache.flush();
                        }
                    }
                    IconsHandler handler = IconCache.getIconsHandler(getApplicationContext());
                    if (handler != null) handler.forceClearReload();
                    Launcher.requestRestart();
                    finish();
                    return;
                case HomeSettingsFragment.KEY_THEME:
                    fragment = ThemeSettingsFragment.newInstance();
                    title = R.string.custom_theme;
                    break;
                case HomeSettingsFragment.KEY_DESKTOP:
                    fragment = DesktopSettingsFragment.newInstance();
                    title = R.string.custom_hs;
                    break;
                case HomeSettingsFragment.KEY_APP_DRAWER:
                    fragment = AppDrawerSettingsFragment.newInstance();
                    title = R.string.custom_allapp;
                    break;
                case HomeSettingsFragment.KEY_DOCK:
                    fragment = DockSettingsFragment.newInstance();
                    title = R.string.custom_dockbar;
                    break;
                case HomeSettingsFragment.KEY_FOLDER:
                    fragment = FolderSettingsFragment.newInstance();
                    title = R.string.custom_folders;
                    break;
                case HomeSettingsFragment.KEY_HIDE:
                    fragment = HiddenAppsSettingsFragment.newInstance();
                    title = R.string.hidden_app;
                    break;
                case HomeSettingsFragment.KEY_BEHAVIOUR:
                    fragment = BehaviourSettingsFragment.newInstance();
                    title = R.string.behavior_pref_title;
                    break;
                case HomeSettingsFragment.KEY_NOTIFICATION:
                    fragment = NotificationSettingsFragment.newInstance();
                    title = R.string.icon_badging_title;
                    break;
                case "hidden-app":
                    HiddenAppsActivity.openHiddenApps(this);
                    return;
                case "pref_vibrationdurationtest":
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if (v != null && v.hasVibrator()) {
                        // Plays a test vibration for the stored pref_vibrationduration, a string
                        // parsed as milliseconds; with the default "50" it vibrates for 50 ms.
                        v.vibrate(Integer.valueOf(Utilities.getPrefs(this).getString("pref_vibrationduration", "50")));
                    }
                    return;
                case HomeSettingsFragment.KEY_ABOUT:
                    //about section
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_info,null);
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle(R.string.about).setView(dialogView).setPositiveButton(R.string.send_beta_feedback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button first tries the store app's URI and falls back
                            // to the store's web page if starting that throws, for example when no
                            // app handles it. The negative button only closes the dialog.
                            try {
                                //main app link
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=incredible.apps.launcher.android")));
                            } catch (Exception e) {
                                //playstore link, just in case if app wasnt found
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=incredible.apps.launcher.android")));
                            }
                        }
                    }).setNegativeButton(R.string.send_beta_feedback_later, null).create().show();
                    return;
            }
        }

        if (fragment != null) {
            // Only sub-screen cases reach this point, and the view tag becomes the fragment's tag.
            openFragment(view.getTag().toString(), fragment, title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow goes through onBackPressed so the action bar is reset the same way as with
        // the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Checked before super pops the stack: one entry or none means the screen being left is
        // the last sub-screen, so the home title returns and the up arrow hides. getActionBar is
        // the framework bar; when it is null, only the pop happens.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1 && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setTitle(R.string.settings_button_text);
        }
        super.onBackPressed();
    }

    /**
     * titleRes is the string resource for the action bar. The fragment is added over the one below
     * rather than replacing it, and each transaction joins the back stack under KEY_HOME, so back
     * removes it and shows the screen beneath.
     */
    public void openFragment(String tag, Fragment fragment, int titleRes) {
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(titleRes);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_root, fragment, tag)
                .addToBackStack(KEY_HOME)
                .commit();
    }
}
