/*
 * Robolectric tests of launcher behaviour. They cover which drops the hide target accepts and what
 * a drop does, and that each transition-effect key maps to its effect. They check that the home
 * and drawer pagers read their saved effects and that the icon chooser lists and filters names.
 * They also check that a long press during a drag opens no popup, that a custom icon shows on the
 * home screen, and how notifications add to an app's badge. Most tests build a launcher activity
 * over the installed apps through start; the rest build only what they need.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.launcher3.allapps.pager.AppsPagedView;
import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.popup.PopupContainerWithArrow;

import incredible.apps.launcher.android.LauncherActivity;
import incredible.apps.launcher.android.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test runs in a fresh Robolectric application.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRulesTest {

    /**
     * Installs the apps before the activity is built so the model loads them. It then idles the
     * main looper so posted loading work finishes before a test reads the model.
     */
    private Launcher start() {
        TestApps.installDevice();
        Launcher launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * A minimal drag source: the only answer that matters is whether it allows hiding, and a
     * finished drop does nothing.
     */
    private static DragSource source(final boolean hideAllowed) {
        return new DragSource() {
            @Override
            public boolean supportsHideAppDropTarget() {
                return hideAllowed;
            }

            @Override
            public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
            }
        };
    }

    @Test
    public void onlyAppsFromSourcesThatAllowItCanBeHidden() {
        Launcher launcher = start();
        HideDropTarget hide = launcher.findViewById(R.id.hide_target_text);
        AppInfo app = launcher.getModel().getAllAppList().data.get(0);
        // The same app is accepted only from a source that allows hiding. A shortcut or a folder
        // is refused even from such a source, and the static overload refuses a pending item with
        // no source at all.
        assertTrue(hide.supportsDrop(source(true), app));
        assertFalse(hide.supportsDrop(source(false), app));
        assertFalse(hide.supportsDrop(source(true), app.makeShortcut()));
        assertFalse(hide.supportsDrop(source(true), new FolderInfo()));
        assertFalse(HideDropTarget.supportsDrop(launcher, new PendingAddItemInfo()));
    }

    @Test
    public void onlyADropFromAllAppsHides() {
        Launcher launcher = start();
        AppInfo phone = null;
        // Keeps the last app titled "Phone"; contentEquals compares characters whatever
        // CharSequence type the title is.
        for (AppInfo app : launcher.getModel().getAllAppList().data) {
            if ("Phone".contentEquals(app.title)) phone = app;
        }
        DropTarget.DragObject d = new DropTarget.DragObject();
        d.dragInfo = phone;
        d.dragSource = source(true);
        HideDropTarget hide = launcher.findViewById(R.id.hide_target_text);
        // The drop comes from the test source, not from the all-apps view. The hidden-app-set must
        // stay unwritten, and the app must stay in the list.
        hide.completeDrop(d);
        assertNull(PreferenceManager.getDefaultSharedPreferences(launcher)
                .getStringSet("hidden-app-set", null));
        assertTrue(launcher.getModel().getAllAppList().data.contains(phone));
    }

    @Test
    public void everyEffectValueHasItsEffectAndTheViewsReadTheirSetting() {
        // Ties the settings array to the enum: its keys must map, in order, onto every
        // TransitionEffect constant, and an unknown key must fall back to NONE.
        String[] values = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.effect_values);
        List<PagedView.TransitionEffect> effects = new ArrayList<>();
        for (String value : values) {
            effects.add(PagedView.TransitionEffect.fromKey(value));
        }
        assertEquals(Arrays.asList(PagedView.TransitionEffect.values()), effects);
        assertEquals(PagedView.TransitionEffect.NONE, PagedView.TransitionEffect.fromKey("x"));

        // The drawer-style flag and both effect keys are saved before start, so the launcher is
        // built with them already in place.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_drawer_style", true).commit();
        Utilities.setDrawerEffect(RuntimeEnvironment.getApplication(), "flip");
        Utilities.setHomeEffect(RuntimeEnvironment.getApplication(), "depth");
        Launcher launcher = start();
        assertEquals(PagedView.TransitionEffect.DEPTH,
                launcher.getWorkspace().getTransitionEffect());
        AppsPagedView drawer = launcher.getDrawerPageView();
        assertEquals(PagedView.TransitionEffect.FLIP, drawer.getTransitionEffect());
    }

    @Test
    public void theIconChooserListsAndFiltersThePacksIcons() {
        // The chooser needs a component extra to open; with this one the no-pack notice is
        // expected to be visible.
        Intent intent = new Intent().putExtra(ChooseIconActivity.EXTRA_COMPONENT, "a.b/a.b.Main");
        ChooseIconActivity chooser =
                Robolectric.buildActivity(ChooseIconActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.no_icon_pack).getVisibility());
        RecyclerView grid = chooser.findViewById(R.id.icons_grid);
        ChooseIconActivity.GridAdapter adapter = (ChooseIconActivity.GridAdapter) grid.getAdapter();

        List<String> themed = Arrays.asList("calendar", "camera");
        List<String> normal = Arrays.asList("calculator", "clock");
        // An empty query lists the normal names, then the themed ones, each group behind a null
        // header entry, so index 3 is the second header. A query keeps only the matching names and
        // drops the headers.
        IconsSearchUtils.filter("", themed, normal, adapter);
        assertEquals(Arrays.asList(null, "calculator", "clock", null, "calendar", "camera"),
                adapter.getItems());
        assertTrue(adapter.isHeader(3));
        IconsSearchUtils.filter("ca", themed, normal, adapter);
        assertEquals(Arrays.asList("calculator", "calendar", "camera"), adapter.getItems());
    }

    /**
     * Wraps a notification for package a.b under the current user with the given id; posting the
     * same id again replaces the earlier post.
     */
    private static StatusBarNotification sbn(int id, Notification n) {
        return new StatusBarNotification("a.b", "a.b", id, null, 0, 0, n,
                Process.myUserHandle(), null, 0);
    }

    @Test
    public void noLongPressWhileDraggingAndAPickedIconShowsOnTheHomeScreen() {
        Launcher launcher = start();
        BubbleTextView email = TestApps.icon(launcher.getWorkspace(), "Maps");
        AppInfo app = launcher.getModel().getAllAppList().data.get(0);
        // The drag starts from the all-apps view with the first app as its data, so the long click
        // that follows happens mid-drag.
        launcher.getDragController().startDrag(email, null, launcher.getAppsView(), app,
                new com.android.launcher3.dragndrop.DragOptions());
        // The long click must return false and open no popup; the drag is cancelled before the
        // icon check.
        assertFalse(launcher.onLongClick(email));
        assertNull(PopupContainerWithArrow.getOpen(launcher));
        launcher.getDragController().cancelDrag();

        // An 8x8 bitmap filled with red becomes the custom icon for the shortcut's target
        // component and user.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ShortcutInfo info = (ShortcutInfo) email.getTag();
        LauncherAppState.getInstance(launcher).getIconCache().addCustomInfoToDataBase(
                new BitmapDrawable(launcher.getResources(), red), info.getTargetComponent(),
                info.user);
        // The icon is looked up again after the icon cache changes, and its centre pixel must be
        // red.
        BubbleTextView shown = TestApps.icon(launcher.getWorkspace(), "Maps");
        Bitmap icon = ((BitmapDrawable) shown.getIcon()).getBitmap();
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void theBadgeCountsAnAppsNotificationsButNotGroupSummaries() {
        Launcher launcher = start();
        NotificationListener listener =
                Robolectric.buildService(NotificationListener.class).create().get();
        // Before the listener connects, the count is 0.
        assertEquals(0, NotificationListener.getBadgeCount(launcher, "a.b", Process.myUserHandle()));
        listener.onListenerConnected();
        Notification single = new Notification.Builder(launcher, "c").build();
        Notification summary = new Notification.Builder(launcher, "c").setGroup("g")
                .setGroupSummary(true).build();
        // The two posts with id 1 count once, the group summary with id 2 is not counted, and id 3
        // adds one: 1 + 1 = 2. Disconnecting brings the count back to 0.
        listener.onNotificationPosted(sbn(1, single));
        listener.onNotificationPosted(sbn(1, single));
        listener.onNotificationPosted(sbn(2, summary));
        listener.onNotificationPosted(sbn(3, single));
        assertEquals(2, NotificationListener.getBadgeCount(launcher, "a.b", Process.myUserHandle()));
        listener.onListenerDisconnected();
        assertEquals(0, NotificationListener.getBadgeCount(launcher, "a.b", Process.myUserHandle()));
    }
}
