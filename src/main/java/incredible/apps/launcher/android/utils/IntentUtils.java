/*
 * Helpers for sending the user to the system home settings and for making this launcher the
 * preferred home app. Brand and manufacturer checks read Build fields and are combined with
 * SDK_INT thresholds to decide which route fits the running device. The has... methods ask
 * PackageManager whether a given Settings activity resolves, and the get... methods build the
 * matching explicit Intent, so a caller checks first and then starts the intent. setResolver and
 * getResolverPackaged reach the hidden IPackageManager by reflection on AppGlobals to write and
 * read the last chosen home activity.
 */
package incredible.apps.launcher.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import incredible.apps.launcher.android.LauncherActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class IntentUtils {
    /**
     * The ACTION_MAIN given to the constructor is replaced by setAction, so the final action is
     * the home settings one; no component is set, so any activity handling that action can receive
     * it.
     */
    public static Intent homeSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction("android.settings.HOME_SETTINGS");
        return intent;
    }
    /**
     * Exact match on the lowercased brand, whereas isOppo and the other brand checks accept any
     * brand that contains the word.
     */
    private static boolean isVivo() {
        return "vivo".equals(Build.BRAND.toLowerCase());
    }
    /**
     * Needs both the LGE manufacturer, case-insensitive, and a product name beginning with g3.
     */
    private static boolean isLgG3() {
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER) && Build.PRODUCT.startsWith("g3");
    }

    private static boolean isLGE() {
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isOppo() {
        if (Build.BRAND == null)
            return false;
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    /**
     * True only on Android N or later and a vivo brand.
     */
    private static boolean isVivoOnNougatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isVivo();
    }

    public static boolean isMeizu() {
        String s = Build.MANUFACTURER;
        if (s == null)
            return false;
        return s.toLowerCase().contains("meizu");
    }

    /**
     * Matches any manufacturer string containing samsung in any case; a null manufacturer gives
     * false.
     */
    public static boolean isSumsung() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    /**
     * Brands containing either google or android count, so generic brand strings also match; null
     * gives false.
     */
    public static boolean isGoogle() {
        if (Build.BRAND != null) {
            String s = Build.BRAND.toLowerCase();
            return s.contains("google") || s.contains("android");
        } else
            return false;
    }

    public static boolean isHuawei() {
        if (Build.BRAND == null)
            return false;
        return Build.BRAND.toLowerCase().contains("huawei");
    }

    public static boolean isHonor() {
        if (Build.BRAND == null)
            return false;
        return Build.BRAND.toLowerCase().contains("honor");
    }

    /**
     * Requires Lollipop or later and either brand check.
     */
    public static boolean isOppoOrVivo() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (isOppo() || isVivo());
    }

    /**
     * Builds a home intent and a filter with MAIN plus the HOME and DEFAULT categories, then names
     * this app's LauncherActivity as the chosen component; pkg is forwarded unchanged as the
     * second reflective argument.
     */
    public static boolean setResolver(Context context, String pkg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        ComponentName name = new ComponentName(context, LauncherActivity.class);
        return IntentUtils.setResolver(intent, pkg, filter, name);
    }

    // Stores the preferred activity through the hidden IPackageManager API.
    public static boolean setResolver(Intent intent, String pkg, IntentFilter filter, ComponentName name) {
        try {
            // The passed intent is modified in place: its explicit component is cleared and
            // EXCLUDE_FROM_RECENTS removed before it is stored.
            intent.setComponent(null);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // AppGlobals.getPackageManager is static, so the Class object given to invoke below is
            // ignored as a receiver.
            Class agClz = Class.forName("android.app.AppGlobals");
            Method getpkgM = agClz.getMethod("getPackageManager");
            getpkgM.setAccessible(true);

            Object ipkgMgr = getpkgM.invoke(agClz);
            Class iPkgMgrClz = Class.forName("android.content.pm.IPackageManager");
            Method setLastChosenActivity = iPkgMgrClz.getMethod("setLastChosenActivity", Intent.class,
                    String.class, int.class, IntentFilter.class, int.class, ComponentName.class);
            setLastChosenActivity.setAccessible(true);
            // MATCH_DEFAULT_ONLY is the flags argument, and the filter, the fixed numeric value
            // and the component follow in the order the looked-up signature declares.
            setLastChosenActivity.invoke(ipkgMgr, intent, pkg, PackageManager.MATCH_DEFAULT_ONLY,
                    filter, 1081344, name);
            return true;
        } catch (InvocationTargetException ie) {
            Throwable cause = ie.getCause();
            cause.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the package of the last chosen home activity, read through the hidden IPackageManager API,
     * or an empty string on failure.
     */
    static  String getResolverPackaged(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(null);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Class agClz = Class.forName("android.app.AppGlobals");
            Method getpkgM = agClz.getMethod("getPackageManager");
            // As in setResolver, the static call ignores the Class object passed as its receiver.
            Object ipkgMgr = getpkgM.invoke(agClz);
            Class iPkgMgrClz = Class.forName("android.content.pm.IPackageManager");
            Method getLastChosenActivity = iPkgMgrClz.getMethod("getLastChosenActivity", Intent.class,
                    String.class, int.class);
            // The resolved type comes from the intent itself via the content resolver; the result
            // is cast to ResolveInfo.
            ResolveInfo ri = (ResolveInfo) getLastChosenActivity.invoke(ipkgMgr, intent,
                    intent.resolveTypeIfNeeded(context.getContentResolver()), PackageManager.MATCH_DEFAULT_ONLY);
            // A null result makes this dereference throw, and the catch below turns that into the
            // empty string.
            return ri.activityInfo.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the explicit HomeSettingsActivity component in the Settings package resolves; an
     * empty result list means the device lacks it.
     */
    public  static boolean hasHomeSettingc(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction("android.settings.HOME_SETTINGS");
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings$HomeSettingsActivity");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Same explicit intent that hasHomeSettingc queries, so call that check before starting this
     * one.
     */
    public static Intent getMIHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction("android.settings.HOME_SETTINGS");
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings$HomeSettingsActivity");
        return intent;
    }

    /**
     * Targets PreferredListSettingsActivity; hasPreferredListIntent checks that this same intent
     * resolves.
     */
    public static Intent getHomeSettingPrefIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction("android.settings.HOME_SETTINGS");
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings$PreferredListSettingsActivity");
        return intent;
    }

    public static boolean hasPreferredListIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction("android.settings.HOME_SETTINGS");
        intent.setClassName(
                "com.android.settings",
                "com.android.settings.Settings$PreferredListSettingsActivity");
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

    }

    /**
     * Three routes give true: Lollipop or later with a Google brand, Marshmallow or later on
     * Samsung, or Samsung on exactly Lollipop; a Samsung device on API 22 whose brand lacks google
     * or android matches none and gives false.
     */
    public static boolean isGoogleOrSamsungForApi() {

        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isGoogle())
                || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && IntentUtils.isSumsung())
                || (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && isSumsung());
    }

    /**
     * Explicit component with no action set; true when the display settings activity resolves.
     */
    public static boolean hasDisplaySettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String className = "com.android.settings.Settings$DisplaySettingsActivity";
        String pkg = "com.android.settings";
        intent.setClassName(pkg, className);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * All three must hold: Lollipop or later, an Oppo or vivo brand, and a resolvable
     * HomeSettingsActivity, which equals isOppoOrVivo() && hasHomeSettingc(context).
     */
    public static boolean hasHomesetting(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (isOppo() || isVivo()) && hasHomeSettingc(context)) {
            return true;
        }
        return false;
    }
}
