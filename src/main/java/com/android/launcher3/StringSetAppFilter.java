/*
 * Decides which components and packages the launcher lists, reading the default preferences'
 * "hidden-app-set" on every call. Component checks match exact flattened names, while package
 * checks hide a package if any stored entry belongs to it.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import incredible.apps.launcher.android.settings.ui.HomeSettingsActivity;

import java.util.Set;

/**
 * Filter that hides the launcher's own components (except the settings activity)
 * and any components listed in the hidden app set.
 *
 */
public class StringSetAppFilter implements AppFilter {

    @Override
    public boolean shouldShowComponent(ComponentName componentName, Context context) {
        // The exemption is a substring test, so any own-package class whose name contains the
        // settings activity's simple name stays visible.
        if (componentName.getPackageName().equals(context.getPackageName())
                && !componentName.getClassName()
                        .contains(HomeSettingsActivity.class.getSimpleName())) {
            return false;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing set means nothing is hidden; entries are ComponentName.flattenToString()
        // strings such as "pkg/pkg.Main".
        Set<String> set = sp.getStringSet("hidden-app-set", null);
        return (set == null || !set.contains(componentName.flattenToString()));
    }

    @Override
    public boolean shouldShowApp(String packageName, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> set = sp.getStringSet("hidden-app-set", null);
        if (set != null) {
            for (String s : set) {
                // Entries that fail to parse give null and are skipped instead of hiding anything.
                ComponentName cn = ComponentName.unflattenFromString(s);
                if (cn != null && cn.getPackageName().equals(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }
}
