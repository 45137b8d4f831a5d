/*
 * Shows one theme-style list backed by the pref_themestyle preference, and recreates the host
 * activity when the style moves between the default and a custom one. onCreateView reads the
 * stored style into prevStyle, registers this fragment as a shared-preference listener and
 * inflates the list. onDestroy unregisters it using the context saved in onCreateView.
 * onSharedPreferenceChanged compares each new style with prevStyle to decide whether to recreate.
 */
package incredible.apps.launcher.android.settings.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.ListSettingsObject;
import incredible.apps.launcher.android.settings.Settings;

import java.util.List;

public class ThemeSettingsFragment extends Fragment implements IPrefConstants, SharedPreferences.OnSharedPreferenceChangeListener {

    public static ThemeSettingsFragment newInstance() {
        return new ThemeSettingsFragment();
    }

    /**
     * Saved in onCreateView so that onDestroy can unregister the listener. It stays null if no
     * view was ever created, which onDestroy checks.
     */
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_settings, container, false);

        LinearLayout parent = rootView.findViewById(R.id.parent);
        context = parent.getContext();

        SharedPreferences prefs = Utilities.getPrefs(context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        String storedStyle = Utilities.getPrefs(context).getString("pref_themestyle", "1");
        // Stored values are numeric strings with a default of "1"; a non-numeric value makes
        // parseInt throw NumberFormatException.
        prevStyle = Integer.parseInt(storedStyle);

        // The current style is passed back as a string to act as the list's selected value.
        ListSettingsObject themes = new ListSettingsObject.Builder("pref_themestyle", context.getString(R.string.custom_theme), "" + prevStyle)
                .setSummary(context.getString(R.string.custom_theme_summary))
                .setEntries(context.getResources().getStringArray(R.array.ThemeName))
                .setValues(context.getResources().getStringArray(R.array.ThemeValues))
                .setDependency(false)
                .addDivider()
                .build();

        List<Settings> settingsList = EasySettings.createSettingsArray(themes);

        EasySettings.inflateSettingsSectionLayout(context, inflater, parent,
                context.getString(R.string.custom_theme), settingsList);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (context != null) {
            SharedPreferences prefs = Utilities.getPrefs(context);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    public ThemeSettingsFragment() {
    }

    /**
     * The last style seen: 1 is the default style, and anything above 1 is a custom one.
     */
    private int prevStyle = 1;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ((key.equals("pref_autotheme_enabled")) && sharedPreferences.getBoolean("pref_autotheme_enabled", false)) {
            return;
        }

        if (key.equals("pref_themestyle")) {
            int style = Integer.parseInt(sharedPreferences.getString("pref_themestyle", "1"));
            // A repeat of the same style needs no action.
            if (style == prevStyle) {
                return;
            }

            // Recreate only when switching between the default style and a custom one
            if (((style > 1) && (prevStyle == 1)) || ((prevStyle > 1) && (style == 1))) {
                prevStyle = style;
                // Skipped when the fragment is detached. prevStyle is already updated, so the
                // change is not retried later.
                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
            // Updated on every style change, so a move from 2 to 3 records 3 without recreating,
            // and a later move from 3 to 1 still triggers recreation.
            prevStyle = style;

        }
    }
}
