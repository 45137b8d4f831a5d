/*
 * Helpers for finding which app answers the HOME intent and for sending the user somewhere they
 * can pick this launcher as home. getHomePackage resolves the HOME intent, and isDefaultSet
 * compares the result with this package. selectHome and setHomeTask first call clearHome, which
 * toggles an extra home component and then reflectively calls setLastChosenActivity for HOME. They
 * then pick a target: IntentUtils settings screens first, then a HOME chooser or the home app's
 * settings. Instance methods run through the shared _home object.
 */
package incredible.apps.launcher.android.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import incredible.apps.launcher.android.FakeHomeLauncher;

public class HomeUtils {
    /**
     * The single instance the static entry points use to reach the instance methods.
     */
    private static HomeUtils _home = new HomeUtils();
    /**
     * FakeHomeLauncher under a fixed package name; clearHome enables it and then disables it
     * again.
     */
    private static final ComponentName sResetComponentName =
            new ComponentName("incredible.apps.launcher.android", FakeHomeLauncher.class.getName());

    public static void clearHome(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        // DONT_KILL_APP keeps this process running across both the enable and the disable call.
        packageManager.setComponentEnabledSetting(sResetComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // This resolution runs while the extra component is enabled, and its result is not used.
        packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

        packageManager.setComponentEnabledSetting(sResetComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        clearHomePackage(activity);
    }

    public static void clearHomePackage(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setComponent(null);
            // AppGlobals and IPackageManager are not public API, so they are reached by
            // reflection. Any failure, such as a missing class or method or a refused call, is
            // caught and only printed.
            Class appGlobalsClass = Class.forName("android.app.AppGlobals");
            Class pmClass = Class.forName("android.content.pm.IPackageManager");
            // getPackageManager is static, so the receiver passed to invoke is ignored.
            Object packageManger = appGlobalsClass.getMethod("getPackageManager").invoke(appGlobalsClass, new Object[0]);
            // The HOME intent with a null component and the MAIN/HOME/DEFAULT filter are passed
            // together with MATCH_DEFAULT_ONLY.
            pmClass.getMethod("setLastChosenActivity", Intent.class, String.class, int.class, IntentFilter.class, int.class, ComponentName.class)
                    .invoke(packageManger, intent, intent.resolveTypeIfNeeded(context.getContentResolver()), PackageManager.MATCH_DEFAULT_ONLY, filter, 1081344, intent.getComponent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHomePackage(Context context) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // A null result throws inside the try, and the method then returns null.
            ResolveInfo res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String pkgName = res.activityInfo.packageName;
            // A package of "android" means the system resolver answered, so no single default home
            // is set and null is returned for that case too.
            if (!(pkgName == null || pkgName.equals("android"))) {
                result = pkgName;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isDefaultSet(Context context) {
        String pkgName = getHomePackage(context);
        // True only when this app itself is the resolved default home.
        if (pkgName == null || !pkgName.equals(context.getPackageName())) {
            return false;
        }
        return true;
    }

    public static void selectHome(Activity activity, Class<?> cls) {
        clearHome(activity);
        _home.showSelectHome(activity, cls);
    }

    public static void cleanHome(Activity activity) {
        // If either IntentUtils check returns true, the home preference is left untouched.
        if (IntentUtils.hasHomesetting(activity)) {
            return;
        }
        if (IntentUtils.hasPreferredListIntent(activity)) {
            return;
        }
        String homePkg = getHomePackage(activity);
        // Clears only when another app is the default; with no default, or with this app as
        // default, nothing changes.
        if (homePkg != null && !homePkg.equals(activity.getPackageName())) {
            clearHome(activity);
        }
    }

    private void showSelectHome(Activity activity, Class<?> cls) {
        if (IntentUtils.hasHomesetting(activity)) {
            activity.startActivity(IntentUtils.getMIHomeIntent());
            return;
        }

        if (IntentUtils.hasPreferredListIntent(activity)) {
            activity.startActivity(IntentUtils.getHomeSettingPrefIntent());
            return;
        }

        String homePkg = getHomePackage(activity);
        // Paths: with no default, switchHome runs; with another app as default, the resolver
        // package from IntentUtils is tried; with this app as default, nothing happens.
        if (homePkg == null) {
            _home.switchHome(activity);
        } else if (!homePkg.equals(activity.getPackageName())) {
            String resolverPkg = IntentUtils.getResolverPackaged(activity);
            if (resolverPkg != null) {
                // When the resolver is this app, or IntentUtils.setResolver succeeds, the HOME
                // intent is started; otherwise the user is sent to home settings.
                if (resolverPkg.equals(activity.getPackageName())) {
                    switchHome(activity);
                } else if (IntentUtils.setResolver(activity, resolverPkg)) {
                    switchHome(activity);
                } else {
                    showHomeActivity(activity);
                }
            } else {
                showHomeActivity(activity);
            }
        }
    }

    public static void setHomeTask(Activity activity, Class<?> cls) {
        clearHome(activity);
        _home.showSetHomeTask(activity, cls);
    }

    public void showSetHomeTask(Activity activity, Class<?> cls) {
        if (IntentUtils.hasHomesetting(activity)) {
            activity.startActivity(IntentUtils.getMIHomeIntent());
            return;
        }

        if (IntentUtils.hasPreferredListIntent(activity)) {
            activity.startActivity(IntentUtils.getHomeSettingPrefIntent());
            return;
        }

        String homePkg = getHomePackage(activity);
        // Same order as showSelectHome, but without the resolver branch.
        if (homePkg == null) {
            switchHome(activity);
        } else if (!homePkg.equals(activity.getPackageName())) {
            showHomeActivity(activity);
        }
    }

    private void showHomeActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // resInfo names the package that currently answers HOME, and its app details screen is the
        // fallback target.
        ResolveInfo resInfo = activity.getPackageManager().resolveActivity(intent, 0);
        // Fall back to the app details screen when there is no home settings screen
        Intent i = activity.getPackageManager().resolveActivity(new Intent("android.settings.HOME_SETTINGS"), 0) == null ?
                new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", resInfo.activityInfo.packageName, null)) :
                IntentUtils.homeSettings();

        activity.startActivity(i);
    }

    /**
     * Starts a HOME intent in the default category, and any exception from startActivity is
     * swallowed.
     */
    public void switchHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    public static void showMessage(Activity context, int resId) {
    }

    public static void showMessage(Activity context, String message) {
    }
}
