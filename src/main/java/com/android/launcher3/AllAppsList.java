package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every app the launcher shows, after the app filter.
 */
public class AllAppsList {

    public final ArrayList<AppInfo> data = new ArrayList<>(42);

    private final Context mContext;
    private final IconCache mIconCache;
    private final AppFilter mAppFilter;

    public AllAppsList(Context context, IconCache iconCache, AppFilter appFilter) {
        mContext = context;
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /** Adds the app unless the filter hides it or it is in the list already. */
    public boolean add(AppInfo info, LauncherActivityInfo activityInfo) {
        if (!mAppFilter.shouldShowComponent(info.componentName, mContext)) {
            return false;
        }
        if (findAppInfo(info.componentName, info.user) != null) {
            return false;
        }
        mIconCache.getTitleAndIcon(info, activityInfo, false);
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

    public void removeApp(ComponentName componentName, UserHandle user) {
        for (Iterator<AppInfo> it = data.iterator(); it.hasNext(); ) {
            AppInfo info = it.next();
            if (componentName.equals(info.componentName) && user.equals(info.user)) {
                it.remove();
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
    }
}
