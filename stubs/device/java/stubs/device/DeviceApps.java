// Stands for the phone's installed apps (device stand-in, README "Start").
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.os.UserHandle;

import com.google.common.collect.Multimap;

import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Installs the apps of a file such as stubs/device/apps.txt (a line an app: package | activity |
 * label | icon colour | the intents it answers) into the package manager and the launcher-apps
 * service, each with a round icon of its colour; installs one of stubs/device/apps-later.txt or
 * removes one while the app runs, as the steps install: and uninstall: do.
 */
public class DeviceApps {

    /** Installs every app of the file, then lists the app's own launchable activity too. */
    public static void installAll(Context context, String file) throws Exception {
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            install(context, line, file);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(main, 0)) {
            list(context, ri.activityInfo);
        }
    }

    /** Installs the app of one line of the file; returns its launchable activity. */
    public static ComponentName install(Context context, String line, String file) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        String[] f = line.split("\\|", -1);
        String name = f[0].trim(), label = f[2].trim(), cls = f[1].trim();
        ComponentName cn = new ComponentName(name, cls.startsWith(".") ? name + cls : cls);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = name;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = ai.publicSourceDir = new File(file).getAbsolutePath();  // installed from its line
        ai.enabled = true;
        ai.icon = 0x7f7f0001;  // resolved to the drawable below (LauncherActivityInfo.getIcon reads it)
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.applicationInfo = ai;
        pm.installPackage(pi);
        ActivityInfo act = pm.addActivityIfNotPresent(cn);
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.exported = act.enabled = true;
        act.icon = ai.icon;
        pm.addOrUpdateActivity(act);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, launcher);
        for (String spec : f.length > 4 ? f[4].split(";") : new String[0]) {
            if (spec.trim().isEmpty()) continue;
            String[] t = spec.trim().split("\\s+");
            IntentFilter filter = new IntentFilter(t[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (String s : Arrays.copyOfRange(t, 1, t.length)) {
                if (s.endsWith(":")) filter.addDataScheme(s.substring(0, s.length() - 1));
                else filter.addCategory(s);
            }
            pm.addIntentFilterForActivity(cn, filter);
        }
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#" + f[3].trim()));
        new Canvas(icon).drawCircle(48, 48, 44, paint);
        pm.addDrawableResolution(name, ai.icon, new BitmapDrawable(context.getResources(), icon));
        pm.setApplicationIcon(name, new BitmapDrawable(context.getResources(), icon));
        pm.addActivityIcon(cn, new BitmapDrawable(context.getResources(), icon));
        list(context, act);
        return cn;
    }

    /** Installs the package from its line in the file and tells the launcher-apps service's listeners. */
    public static void installLater(Context context, String packageName, String file) throws Exception {
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.split("\\|")[0].trim().equals(packageName)) {
                install(context, line, file);
                shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageAdded(packageName);
                return;
            }
        }
        throw new IllegalArgumentException(file + " has no app " + packageName);
    }

    /** Removes the package from the package manager and the launcher-apps service and tells its listeners. */
    public static void uninstall(Context context, String packageName) {
        shadowOf(context.getPackageManager()).removePackage(packageName);
        Multimap<UserHandle, LauncherActivityInfo> activities =
                ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.values().removeIf(a -> a.getComponentName().getPackageName().equals(packageName));
        ReflectionHelpers.<Multimap<UserHandle, String>>getStaticField(ShadowLauncherApps.class, "enabledPackages")
                .values().remove(packageName);
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageRemoved(packageName);
    }

    /** Lists the launchable activity in the launcher-apps service. */
    private static void list(Context context, ActivityInfo ai) {
        UserHandle user = Process.myUserHandle();
        ShadowLauncherApps launcherApps = shadowOf(context.getSystemService(LauncherApps.class));
        launcherApps.addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(ai, new IncrementalStatesInfo(false, 1f, 0), user))));
        launcherApps.addEnabledPackage(user, ai.packageName);
        launcherApps.setActivityEnabled(user, new ComponentName(ai.packageName, ai.name));
        launcherApps.addApplicationInfo(user, ai.packageName, ai.applicationInfo);
    }
}
