package com.android.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.content.pm.PackageItemInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Installs launchable apps into the host and finds the launcher's views by their labels. */
public class TestApps {

    /** The device stand-in's apps (stubs/device/apps.txt) and a calculator: package, activity, label. */
    public static final String[][] DEVICE = {
            {"com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone"},
            {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
            {"com.android.browser", "com.android.browser.BrowserActivity", "Browser"},
            {"com.android.messaging", "com.android.messaging.ui.ConversationListActivity",
                    "Messaging"},
            {"com.android.camera2", "com.android.camera.CameraLauncher", "Camera"},
            {"com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar"},
            {"com.android.deskclock", "com.android.deskclock.DeskClock", "Clock"},
            {"com.example.maps", "com.example.maps.MapsActivity", "Maps"},
            {"com.example.chess", "com.example.chess.ChessActivity", "Chess"},
            {"com.example.sudoku", "com.example.sudoku.SudokuActivity", "Sudoku"},
            {"com.android.calculator2", "com.android.calculator2.Calculator", "Calculator"},
    };

    public static void installDevice() {
        for (String[] app : DEVICE) {
            install(app[0], app[1], app[2]);
        }
    }

    public static ComponentName install(String pkg, String cls, String label) {
        // The host gives other packages' labels only in their "safe" form (the package name).
        ReflectionHelpers.setStaticField(PackageItemInfo.class, "sForceSafeLabels", false);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.nonLocalizedLabel = label;
        appInfo.enabled = true;
        appInfo.sourceDir = app.getCacheDir().getPath();
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.nonLocalizedLabel = label;
        ai.exported = true;
        ai.enabled = true;
        ai.applicationInfo = appInfo;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
        ComponentName cn = new ComponentName(pkg, cls);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(ai,
                new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
        LauncherActivityInfo lai = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), lai);
        return cn;
    }

    /** The icons (BubbleTextViews) under the view, in order. */
    public static List<BubbleTextView> icons(View view) {
        List<BubbleTextView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<BubbleTextView> out) {
        if (view instanceof BubbleTextView) {
            out.add((BubbleTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The labels (content descriptions) of the icons under the view. */
    public static List<String> labels(View view) {
        List<String> out = new ArrayList<>();
        for (BubbleTextView icon : icons(view)) {
            out.add(String.valueOf(icon.getContentDescription()));
        }
        return out;
    }

    public static BubbleTextView icon(View view, String label) {
        for (BubbleTextView icon : icons(view)) {
            if (label.equals(String.valueOf(icon.getContentDescription()))) return icon;
        }
        return null;
    }
}
