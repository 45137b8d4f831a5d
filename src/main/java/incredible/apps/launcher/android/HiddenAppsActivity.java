package incredible.apps.launcher.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;

import incredible.apps.launcher.android.lock.VerifyPatternLock;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists every launchable app with a check; a checked app is hidden. The choice is kept as
 * ComponentName.flattenToString entries in "hidden-app-set" of the default preferences, the set
 * StringSetAppFilter and the search read.
 */
public class HiddenAppsActivity extends Activity {

    static final String KEY_HIDDEN_APP_SET = "hidden-app-set";

    /**
     * With the privacy lock on and a pattern stored, the pattern is asked first (VerifyPatternLock
     * opens this screen once it is drawn); otherwise the list opens directly.
     */
    public static void openHiddenApps(Activity activity) {
        SharedPreferences prefs = Utilities.getPrefs(activity);
        boolean locked = prefs.getBoolean("pref_use_hidden_privacy", true)
                && !prefs.getString("pattern", "").isEmpty();
        activity.startActivity(new Intent(activity, locked ? VerifyPatternLock.class : HiddenAppsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.isDarkThemeApplied(getApplicationContext()) ? R.style.AppSettingsTheme : R.style.AppSettingsThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_apps);
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.hidden_app_manage);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> hidden = prefs.getStringSet(KEY_HIDDEN_APP_SET, Collections.<String>emptySet());
        PackageManager pm = getPackageManager();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launchable, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        LinearLayout list = findViewById(R.id.app_list);
        LayoutInflater inflater = getLayoutInflater();
        for (ResolveInfo info : apps) {
            // The launcher's own entries are not apps to hide.
            if (info.activityInfo.packageName.equals(getPackageName())) continue;
            final String component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString();
            View row = inflater.inflate(R.layout.item_hidden_app, list, false);
            ((ImageView) row.findViewById(R.id.im_view)).setImageDrawable(info.loadIcon(pm));
            ((TextView) row.findViewById(R.id.title)).setText(info.loadLabel(pm));
            final CheckBox check = row.findViewById(R.id.check);
            check.setChecked(hidden.contains(component));
            row.setTag(component);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check.toggle();
                    setHidden(v.getContext(), component, check.isChecked());
                }
            });
            list.addView(row);
        }
    }

    /** Adds the component to the hidden set or takes it out. */
    public static void setHidden(Context context, String component, boolean hide) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A copy: the set the preferences return must not be changed in place.
        Set<String> set = new HashSet<>(prefs.getStringSet(KEY_HIDDEN_APP_SET, Collections.<String>emptySet()));
        if (hide) {
            set.add(component);
        } else {
            set.remove(component);
        }
        prefs.edit().putStringSet(KEY_HIDDEN_APP_SET, set).apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
