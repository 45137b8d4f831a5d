package com.android.launcher3;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import incredible.apps.launcher.android.utils.IThemeKeys;
import incredible.apps.launcher.android.utils.SavePref;

/**
 * Icon packs and themes of the launcher. An icon pack is an app that answers the icon-pack intent;
 * its res/xml/appfilter.xml maps components to its drawables, and its color, bool and drawable
 * resources named after the IThemeKeys keys are the theme's values. The app's own package is the
 * default theme: no pack icons, ThemeHelper's defaults.
 */
public class IconsHandler {

    private static final String TAG = "IconsHandler";
    /** The intent icon packs answer. */
    static final String ACTION_ICON_PACK = "org.adw.launcher.THEMES";
    /** The package of the chosen icon pack or theme, as SavePref.overrideThemePref stores it. */
    static final String KEY_ICON_PACK = "override_theme_pref";

    /** Theme colours and flags that a pack may give, handed on to SavePref.overrideThemePref. */
    private static final String[] THEME_COLORS = {IThemeKeys.KEY_DESK_COLOUR,
            IThemeKeys.KEY_FOLDER_COLOUR, IThemeKeys.KEY_DRAWER_COLOUR, IThemeKeys.KEY_QSB_COLOUR,
            IThemeKeys.KEY_QSB_COLOUR_ICON, IThemeKeys.KEY_BADGE_COLOR_PICKER,
            IThemeKeys.KEY_BADGE_TEXT_COLOUR, IThemeKeys.KEY_APP_DRAWER_BG_COLOR,
            IThemeKeys.KEY_DOCK_BG_COLOR, IThemeKeys.COLOR_QSB_ALL_APPS,
            IThemeKeys.COLOR_QSB_ALL_APPS_ICON};
    private static final String[] THEME_FLAGS = {IThemeKeys.KEY_OVERRIDE_APP_DRAWER_COLOR,
            IThemeKeys.KEY_OVERRIDE_DOCK_SOLID, IThemeKeys.KEY_DOCK_SOLID_VISIBLE,
            IThemeKeys.KEY_LIGHT_STATUS, IThemeKeys.FORCE_DARK_PREFERENCE_KEY};

    /** Told how switching to another pack or theme goes. */
    public interface IApplyThemeCallback {
        Activity getActivity();

        void onLoadStart();

        void onLoading();

        void onLoadEnd();
    }

    private final Context mContext;
    private final Map<String, String> mIconPacks = new HashMap<>();
    private final Map<String, String> mAppFilter = new HashMap<>();
    private String mPackageName;
    private Resources mPackResources;
    private String mCalendarComponent;
    private String mCalendarPrefix;

    public IconsHandler(Context context) {
        mContext = context;
        forceReloadPacks();
        loadPack(Utilities.getPrefs(context).getString(KEY_ICON_PACK, context.getPackageName()));
    }

    /** Whether this handler serves the given application context. */
    boolean isFor(Context context) {
        return mContext == context;
    }

    /** Whether this user may set a wallpaper at all. */
    public static boolean isWallpaperAllowed(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        return wm.isWallpaperSupported() && wm.isSetWallpaperAllowed();
    }

    /** Finds the installed icon packs again: package name to label. */
    public void forceReloadPacks() {
        mIconPacks.clear();
        PackageManager pm = mContext.getPackageManager();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(ACTION_ICON_PACK),
                PackageManager.GET_META_DATA)) {
            mIconPacks.put(ri.activityInfo.packageName, String.valueOf(ri.loadLabel(pm)));
        }
    }

    /** Loads the chosen pack again, after the icon database was cleared. */
    public void forceClearReload() {
        loadPack(mPackageName);
    }

    /**
     * Makes packageName the icon pack and theme: loads its appfilter and hands its colours and
     * flags to the launcher's preferences, which also keep the choice.
     */
    public void switchIconPacksThemes(IApplyThemeCallback callback, String packageName) {
        callback.onLoadStart();
        loadPack(packageName);
        callback.onLoading();
        Map<String, Integer> colors = new HashMap<>();
        Map<String, Boolean> flags = new HashMap<>();
        if (isCustomTheme()) {
            for (String key : THEME_COLORS) {
                int id = mPackResources.getIdentifier(key, "color", mPackageName);
                if (id != 0) colors.put(key, mPackResources.getColor(id, null));
            }
            for (String key : THEME_FLAGS) {
                int id = mPackResources.getIdentifier(key, "bool", mPackageName);
                if (id != 0) flags.put(key, mPackResources.getBoolean(id));
            }
        }
        SavePref.overrideThemePref(mContext, mPackageName, colors, flags);
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getIconCache().clearIconDataBase();
            app.getIconCache().flush();
        }
        callback.onLoadEnd();
    }

    /** Reads the pack's appfilter; a package that is no installed pack gives the default theme. */
    private void loadPack(String packageName) {
        mAppFilter.clear();
        mCalendarComponent = null;
        mCalendarPrefix = null;
        mPackResources = null;
        mPackageName = mContext.getPackageName();
        if (packageName == null || !mIconPacks.containsKey(packageName)) {
            return;
        }
        try {
            mPackResources = mContext.getPackageManager().getResourcesForApplication(packageName);
            mPackageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Icon pack not found: " + packageName);
            return;
        }
        int id = mPackResources.getIdentifier("appfilter", "xml", packageName);
        if (id == 0) {
            return;
        }
        try (android.content.res.XmlResourceParser parser = mPackResources.getXml(id)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT;
                    type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String component = parser.getAttributeValue(null, "component");
                if (component == null) continue;
                if ("item".equals(parser.getName())) {
                    mAppFilter.put(component, parser.getAttributeValue(null, "drawable"));
                } else if ("calendar".equals(parser.getName())) {
                    mCalendarComponent = component;
                    mCalendarPrefix = parser.getAttributeValue(null, "prefix");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the appfilter of " + packageName, e);
        }
    }

    /**
     * The drawables that the pack's xml (appfilter, or drawable: all its icons) lists, each once,
     * without the ones the pack does not have.
     */
    public List<String> getDrawableNames(String xmlName) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        int id = isCustomTheme() ? mPackResources.getIdentifier(xmlName, "xml", mPackageName) : 0;
        if (id == 0) return new ArrayList<>(names);
        try (android.content.res.XmlResourceParser parser = mPackResources.getXml(id)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT;
                    type = parser.next()) {
                String name = type == XmlPullParser.START_TAG && "item".equals(parser.getName())
                        ? parser.getAttributeValue(null, "drawable") : null;
                if (name != null && getThemeDrawable(name) != null) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read " + xmlName + " of " + mPackageName, e);
        }
        return new ArrayList<>(names);
    }

    /** Whether the chosen package is a theme of its own and not the app's default. */
    public boolean isCustomTheme() {
        return mPackResources != null;
    }

    /** The current pack's icon for an app, or null where the pack has none. */
    public Drawable getIconFromHandler(Context context, LauncherActivityInfo info) {
        if (!isCustomTheme()) return null;
        String component = info.getComponentName().flattenToString();
        String key = "ComponentInfo{" + component + "}";
        if (key.equals(mCalendarComponent) && mCalendarPrefix != null) {
            return getThemeDrawable(mCalendarPrefix + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
        String drawable = mAppFilter.get(key);
        return drawable == null ? null : getThemeDrawable(drawable);
    }

    /** The package of the app whose icon the pack draws with the day of the month. */
    public String getCalendarPackage() {
        if (mCalendarComponent == null) return null;
        ComponentName cn = ComponentName.unflattenFromString(
                mCalendarComponent.replace("ComponentInfo{", "").replace("}", ""));
        return cn == null ? null : cn.getPackageName();
    }

    /** Whether the component belongs to the device's calendar app. */
    public boolean isCalendar(ComponentName componentName) {
        ResolveInfo ri = mContext.getPackageManager().resolveActivity(
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR), 0);
        return ri != null && ri.activityInfo != null
                && ri.activityInfo.packageName.equals(componentName.getPackageName());
    }

    public int getThemeColor(String key, int defaultColor) {
        if (!isCustomTheme()) return defaultColor;
        int id = mPackResources.getIdentifier(key, "color", mPackageName);
        return id == 0 ? defaultColor : mPackResources.getColor(id, null);
    }

    public boolean getThemeBoolean(String key, boolean defaultValue) {
        if (!isCustomTheme()) return defaultValue;
        int id = mPackResources.getIdentifier(key, "bool", mPackageName);
        return id == 0 ? defaultValue : mPackResources.getBoolean(id);
    }

    public Drawable getThemeDrawable(String key) {
        if (!isCustomTheme()) return null;
        int id = mPackResources.getIdentifier(key, "drawable", mPackageName);
        return id == 0 ? null : mPackResources.getDrawable(id, null);
    }

    /** A theme drawable as a bitmap, for the widgets' tags. */
    public Bitmap getWidgetTag(String key) {
        Drawable d = getThemeDrawable(key);
        if (d == null) return null;
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()),
                Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }
}
