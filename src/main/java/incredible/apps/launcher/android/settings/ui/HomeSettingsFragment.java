/*
 * Builds the top-level settings list without section headers: one entry with icon and summary per
 * sub-screen, plus restart and about entries. The entries' keys are the constants that
 * HomeSettingsActivity.onViewClick switches on, so each key decides which screen or action runs.
 * When the launcher is not the default home app, an extra entry that asks the system to choose a
 * home app goes first.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.BasicSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.RightIconSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.utils.HomeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSettingsFragment extends Fragment {
    /**
     * These must stay static final string literals: the activity uses them as switch case labels,
     * and each must equal the key given to its entry below.
     */
    static final String KEY_THEME = "theme";
    static final String KEY_DESKTOP = "desktop";
    static final String KEY_APP_DRAWER = "app_drawer";
    static final String KEY_DOCK = "dock";
    static final String KEY_FOLDER = "folder";

    static final String KEY_REBOOT = "reboot";
    static final String KEY_HIDE = "hide_app";
    static final String KEY_BEHAVIOUR = "behaviour";
    static final String KEY_NOTIFICATION = "notification";
    static final String KEY_ABOUT = "about";
    /**
     * Private because the set-home entry handles its own clicks through a listener, not through
     * the activity's switch.
     */
    private static final String KEY_DEFAULT = "home_default";

    public static HomeSettingsFragment newInstance() {
        return new HomeSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        //container that holds the settings entries
        LinearLayout parent = root.findViewById(R.id.parent);
        Context context = parent.getContext();
        // The list sits on the settingItemBackground color, while the view around it takes the
        // theme's colorPrimary.
        int bg = Themes.getAttrColor(context, R.attr.settingItemBackground);
        int main = Themes.getAttrColor(context, android.R.attr.colorPrimary);
        ((ViewGroup) parent.getParent()).setBackgroundColor(main);
        parent.setBackgroundColor(bg);
        // This order is passed unchanged to inflateSettingsLayout, after the optional set-home
        // entry.
        List<Settings> settingsNew = EasySettings.createSettingsArray(
                new BasicSettings.Builder(KEY_THEME, context.getString(R.string.custom_theme), context.getString(R.string.custom_theme_summary)).setIcon(R.drawable.ic_settings_theme).build(),
                new BasicSettings.Builder(KEY_DESKTOP, context.getString(R.string.custom_hs), context.getString(R.string.custom_hs_summary)).setIcon(R.drawable.ic_settings_desktop).build(),
                new BasicSettings.Builder(KEY_APP_DRAWER, context.getString(R.string.custom_allapp), context.getString(R.string.custom_allapp_summary)).setIcon(R.drawable.ic_settings_app_drawer).build(),
                new BasicSettings.Builder(KEY_DOCK, context.getString(R.string.custom_dockbar), context.getString(R.string.custom_dockbar_summary)).setIcon(R.drawable.ic_settings_dock).build(),
                new BasicSettings.Builder(KEY_FOLDER, context.getString(R.string.custom_folders), context.getString(R.string.custom_folders_summary)).setIcon(R.drawable.ic_settings_folder).build(),
                new BasicSettings.Builder(KEY_HIDE, context.getString(R.string.hidden_app), context.getString(R.string.hidden_app_sum)).setIcon(R.drawable.ic_settings_hide).build(),
                new BasicSettings.Builder(KEY_BEHAVIOUR, context.getString(R.string.behavior_pref_title), context.getString(R.string.behavior_pref_summary)).setIcon(R.drawable.ic_settings_behavior).build(),
                new BasicSettings.Builder(KEY_NOTIFICATION, context.getString(R.string.icon_badging_title), context.getString(R.string.icon_badging_sum)).setIcon(R.drawable.ic_settings_notification_dots).build(),
                new BasicSettings.Builder(KEY_REBOOT, context.getString(R.string.custom_reboot), context.getString(R.string.reboot_sum)).setIcon(R.drawable.ic_settings_restart).build(),
                new BasicSettings.Builder(KEY_ABOUT, context.getString(R.string.about), context.getString(R.string.about_sum)).setIcon(R.drawable.ic_settings_info).build()
        );

        // Checked only when the view is built, so the set-home entry stays until the view is
        // rebuilt, even after a home app is chosen.
        if(!HomeUtils.isDefaultSet(context)) {
            List<Settings> settings = new ArrayList<>();
            RightIconSettings defaultPref = new RightIconSettings.Builder(KEY_DEFAULT, context.getString(R.string.set_home)).setIcon(R.drawable.ic_settings_home).setSummary(context.getString(R.string.set_home_sum)).addDivider().build();
            defaultPref.setOnPreferenceClickListener(new RightIconSettings.IOnClickListener() {
                @Override
                public void onClick() {
                    // Checked again at click time because the default may have been set after the
                    // view was built. A detached fragment does nothing, and selectHome is given
                    // this activity class.
                    if (getActivity() != null && !HomeUtils.isDefaultSet(context)) {
                        HomeUtils.selectHome(getActivity(), HomeSettingsActivity.class);
                    }
                }
            });
            // Added first so the set-home entry leads the list, with the regular entries after it.
            settings.add(defaultPref);
            settings.addAll(settingsNew);
            EasySettings.inflateSettingsLayout(root.getContext(), inflater, parent, settings);
            // Called after inflateSettingsLayout has laid the entry out, to show its widget frame.
            defaultPref.setWidgetFrameVisible(true);
        } else {
            EasySettings.inflateSettingsLayout(root.getContext(), inflater, parent, settingsNew);
        }

        return root;
    }
}
