package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Every app the launcher shows, after the app filter.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>(42);
    /** The apps the user hid, left out of all apps; the search may still list them. */
    public final ArrayList<AppInfo> hidden = new ArrayList<>();

    private final Context mContext;
    private final IconCache mIconCache;
    private final AppFilter mAppFilter;

    public AllAppsList(Context context, IconCache iconCache, AppFilter appFilter) {
        mContext = context;
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /**
     * Adds the app unless the filter hides it or it is in the list already; an app the user hid
     * (not one of the launcher's own) goes to the hidden apps.
     */
    public boolean add(AppInfo info, LauncherActivityInfo activityInfo) {
        if (findAppInfo(info.componentName, info.user) != null) {
            return false;
        }
        mIconCache.getTitleAndIcon(info, activityInfo, false);
        if (!mAppFilter.shouldShowComponent(info.componentName, mContext)) {
            if (!mAppFilter.shouldShowApp(info.componentName.getPackageName(), mContext)) {
                hidden.add(info);
            }
            return false;
        }
        data.add(info);
        return true;
    }

    public AppInfo findAppInfo(ComponentName componentName, UserHandle user) {
        for (AppInfo info : data) {
            if (componentName.equals(info.componentName) && user.equals(info.user)) {
                return info;
            }
        }
        return null;
    }

    /** Takes the app out of all apps and out of the hidden apps. */
    public void removeApp(ComponentName componentName, UserHandle user) {
        for (ArrayList<AppInfo> list : Arrays.asList(data, hidden)) {
            for (Iterator<AppInfo> it = list.iterator(); it.hasNext(); ) {
                AppInfo info = it.next();
                if (componentName.equals(info.componentName) && user.equals(info.user)) {
                    it.remove();
                }
            }
        }
    }

    /** Takes title and icon of the package's apps from the icon cache again. */
    public void updateIconsAndLabels(String packageName, UserHandle user) {
        for (AppInfo info : data) {
            if (info.user.equals(user) && packageName.equals(info.componentName.getPackageName())) {
                mIconCache.getTitleAndIcon(info, false);
            }
        }
    }

    public void clear() {
        data.clear();
        hidden.clear();
    }
}
