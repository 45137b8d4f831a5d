/*
 * Icon provider that takes icons from the shared IconsHandler when it has one and refreshes
 * calendar icons once a day. When the day of month changes, update() reloads the calendar
 * package's icons in the IconCache for every user profile.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

import java.util.Calendar;

public class ThemeIconProvider extends IconProvider {
    private Context mContext;
	private IconsHandler mIconsHandler;
    /**
     * -1 is never a day of month, so the first update() always refreshes.
     */
    private int mDateOfMonth = -1;

    public ThemeIconProvider(Context context) {
        mContext = context;
        mIconsHandler = IconCache.getIconsHandlerNoCreate();
    }

    /**
     * The constructor's non-creating lookup may return null, so the handler is created here on
     * first use.
     */
    private IconsHandler handler() {
        if (mIconsHandler == null) {
            mIconsHandler = IconCache.getIconsHandler(mContext);
        }
        return mIconsHandler;
    }

    @Override
    public boolean isCalendarApp(ComponentName componentName) {
        final String pkg = handler().getCalendarPackage();
        if (pkg == null) {
            // mIconsHandler was already set by the handler() call above.
            return mIconsHandler.isCalendar(componentName);
        }
        // Example: once update() stores 5 on the 5th, this is false for the rest of that day and
        // true on the 6th until update() runs again.
        return pkg.equals(componentName.getPackageName()) &&
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != mDateOfMonth;
    }

    @Override
    public void update(Context context) {
        int curDateOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (curDateOfMonth != mDateOfMonth) {
            mDateOfMonth = curDateOfMonth;
            String pkg = handler().getCalendarPackage();
            if (pkg == null) return;
            IconCache cache = LauncherAppState.getInstance(context).getIconCache();
            UserManagerCompat userManager = UserManagerCompat.getInstance(context);
            for (UserHandle user : userManager.getUserProfiles()) {
                cache.updateIconsForPkg(pkg, user, true);
            }
        }
    }
    @Override
    public Drawable getIcon(LauncherActivityInfo launcherActivityInfo, int iconDpi, boolean flattenDrawable) {
		// A null result falls back to the activity's own icon at the requested density.
		Drawable drawable = handler().getIconFromHandler(mContext, launcherActivityInfo);

        return drawable == null ?
                launcherActivityInfo.getIcon(iconDpi) : drawable;
    }
}
