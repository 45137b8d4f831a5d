/*
 * Builds the hidden-apps settings screen. One section manages hidden apps and whether they also
 * stay hidden for widgets and in search. A privacy section holds a lock switch, a pattern-lock
 * entry and, where supported, a fingerprint switch. The pattern is read from the shared
 * preferences under "pattern", and an empty string means no lock is set. Clicking the lock entry
 * opens either the set or the verify-to-remove pattern activity, and onActivityResult uses the
 * request code to swap the lock icon and, after removal, clear the stored pattern.
 */
package incredible.apps.launcher.android.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import incredible.apps.launcher.android.lock.SetPatternLock;
import incredible.apps.launcher.android.lock.VerifyPatternLock;
import incredible.apps.launcher.android.settings.BasicSettings;
import incredible.apps.launcher.android.settings.EasySettings;
import incredible.apps.launcher.android.settings.RightIconSettings;
import incredible.apps.launcher.android.settings.Settings;
import incredible.apps.launcher.android.settings.SwitchSettings;

import java.util.List;

import me.velrevan.libraries.view.Fingerprint;

public class HiddenAppsSettingsFragment extends Fragment implements IPrefConstants {
    /**
     * The lock entry is kept as a field so onActivityResult can change its icon after the view is
     * built; it is only assigned in onCreateView.
     */
    private RightIconSettings lockPref;

    public static HiddenAppsSettingsFragment newInstance() {
        return new HiddenAppsSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate settings layout
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        LinearLayout parent = root.findViewById(R.id.parent);
        Context context = parent.getContext();
        // This value is read once, only to pick the first lock icon; the click listener reads the
        // preference again so it sees changes made after the view was created.
        String pattern = Utilities.getPrefs(context).getString("pattern", "");

        //button for setting or removing the pattern lock
        lockPref = new RightIconSettings.Builder("pref_hidden_privacy", context.getString(R.string.hidden_in_privacy)).setDependencyKey("pref_use_hidden_privacy").setSummary(context.getString(R.string.hidden_in_privacy_sum)).addDivider().build();
        lockPref.setOnPreferenceClickListener(new RightIconSettings.IOnClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                // The fragment may be detached when the click arrives, and without an activity
                // there is nothing to start an Intent from.
                if (activity == null) return;

                String pattern = Utilities.getPrefs(activity).getString("pattern", "");
                // An empty pattern means none is set, so request 100 opens SetPatternLock.
                // Otherwise request 101 opens VerifyPatternLock with remove=true, and the pattern
                // is cleared only if that activity returns RESULT_OK.
                if (pattern.isEmpty()) {
                    Intent i = new Intent(activity, SetPatternLock.class);
                    startActivityForResult(i, 100);
                } else {
                    Intent i = new Intent(activity, VerifyPatternLock.class);
                    i.putExtra("remove", true);
                    startActivityForResult(i, 101);
                }
            }
        });

        //settings for main hide app
        List<Settings> hideSettings = EasySettings.createSettingsArray(
                new BasicSettings.Builder("hidden-app", context.getString(R.string.hidden_app_manage)).setSummary(context.getString(R.string.hidden_app_manger_sum)).addDivider().build(),
                new SwitchSettings.Builder("pref_hide_widgets_too", context.getString(R.string.hide_widgets_too), true).setOffText(context.getString(R.string.hide_widgets_too_sum)).setOnText(context.getString(R.string.hide_widgets_too_sum)).addDivider().build(),
                new SwitchSettings.Builder("pref_hidden_in_search", context.getString(R.string.hidden_in_search), false).setOffText(context.getString(R.string.hidden_in_search_sum_off)).setOnText(context.getString(R.string.hidden_in_search)).addDivider().build()
        );
        // HomeSettingsActivity.onViewClick handles a "hidden-app" tag by opening
        // HiddenAppsActivity, and the management entry uses that same key.
        EasySettings.inflateSettingsSectionLayout(context, inflater, parent, context.getString(R.string.hide_app), hideSettings);

        //settings for use privacy
        List<Settings> privacySettings = EasySettings.createSettingsArray(
                new SwitchSettings.Builder("pref_use_hidden_privacy", context.getString(R.string.hidden_use_privacy), true).setOffText(context.getString(R.string.hidden_use_privacy_sum_off)).setOnText(context.getString(R.string.hidden_use_privacy_sum)).addDivider().build(),
                lockPref
        );
        // The fingerprint switch is added only on Marshmallow or later and when the Fingerprint
        // library reports it as available. Like the lock entry, it is tied to
        // pref_use_hidden_privacy.
        if (Utilities.ATLEAST_MARSHMALLOW && Fingerprint.isAvailable(context)) {
            privacySettings.add(new SwitchSettings.Builder("pref_use_fingerprint", context.getString(R.string.hidden_in_fingerprint), true).setDependencyKey("pref_use_hidden_privacy").setOffText(context.getString(R.string.hidden_in_fingerprint_sumoff)).setOnText(context.getString(R.string.hidden_in_fingerprint_sum)).addDivider().build());
        }
        EasySettings.inflateSettingsSectionLayout(context, inflater, parent, context.getString(R.string.hidden_in_privacy_title), privacySettings);

        // Set after the section is inflated: an open lock when no pattern is stored, a closed lock
        // otherwise.
        lockPref.setImgView(pattern.isEmpty() ? R.drawable.ic_lock_open : R.drawable.ic_lock_outline);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the fragment is detached; without an activity there are no
        // preferences to edit.
        if (getActivity() == null) return;
        //update the lock icon after the pattern was removed or set
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Request 101 with RESULT_OK means the verify screen approved removal. The icon opens
            // and the stored pattern is overwritten with an empty string, which this class reads
            // as no lock.
            lockPref.setImgView(R.drawable.ic_lock_open);

            //to remove pattern added
            Utilities.getPrefs(getActivity()).edit().putString("pattern", "").apply();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Request 100 with RESULT_OK means a new pattern was set. This class does not write
            // the pattern itself; it only switches to the closed lock. Cancelled results change
            // nothing.
            lockPref.setImgView(R.drawable.ic_lock_outline);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
