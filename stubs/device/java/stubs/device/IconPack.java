/*
 * Installs the tiny icon pack of stubs/device/iconpack (built by build/resources.sh into
 * target/iconpack.apk) on the stand-in device: an app answering the icon-pack intent, whose
 * resources the host's package manager hands out.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class IconPack {

    public static final String PACKAGE = "stubs.iconpack";

    public static void install(Context context) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PACKAGE;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PACKAGE;
        pi.applicationInfo.nonLocalizedLabel = "Square icons";
        shadowOf(context.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PACKAGE;
        ri.activityInfo.name = PACKAGE + ".Pack";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        // A real icon-pack app gets this intent match from its manifest. Here it exists only
        // because it is registered by hand, and the package has no activities beyond this one
        // match.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent("org.adw.launcher.THEMES"), ri);
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(assets, new File("target/iconpack.apk").getAbsolutePath());
        Resources own = context.getResources();
        ShadowPackageManager.resources.put(PACKAGE,
                new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }
}
