package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import incredible.apps.launcher.android.R;

/**
 * Decides which apps all apps lists.
 */
public interface AppFilter {

    boolean shouldShowApp(String packageName, Context context);

    boolean shouldShowComponent(ComponentName componentName, Context context);

    /** The filter the launcher uses: the class R.string.app_filter_class names. */
    static AppFilter newInstance(Context context) {
        String className = context.getString(R.string.app_filter_class);
        try {
            return (AppFilter) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e("AppFilter", "Cannot create the app filter " + className + "; all apps shown", e);
            return new AppFilter() {
                @Override
                public boolean shouldShowApp(String packageName, Context context) {
                    return true;
                }

                @Override
                public boolean shouldShowComponent(ComponentName componentName, Context context) {
                    return true;
                }
            };
        }
    }
}
