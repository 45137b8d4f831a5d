/*
 * Robolectric tests that drive a running launcher through user input and check the results: a drag
 * onto the hide target, the long-press popup, the effects panel, double tap to lock, swipes,
 * vibration and notification dots. Gestures are built by the touch helpers, which create
 * MotionEvents with set times and dispatch them to a view. The start helper builds the launcher
 * and then drains the main looper, and many steps drain it again so posted work reaches the views
 * before the asserts run. The before-each method installs the stub device apps, so each test sees
 * the same set of apps.
 */
package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ButtonDropTarget;
import com.android.launcher3.ChooseIconActivity;
import com.android.launcher3.Launcher;
import com.android.launcher3.LeanDeviceAdmin;
import com.android.launcher3.PagedView;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;
import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.popup.PopupContainerWithArrow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActionsTest {

    /**
     * The application that preferences and system services are read from in each test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        TestApps.installDevice();
    }

    /**
     * Idling the main looper after setup runs the work queued during startup, so the views are
     * filled before a test inspects them.
     */
    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Uses the current uptime as both the down time and the event time.
     */
    private static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, SystemClock.uptimeMillis());
    }

    /**
     * The event is created with the same down time and event time, no meta state, dispatched
     * synchronously, and then recycled back to the pool.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void draggingAnAppOntoHideHidesItEverywhere() {
        Launcher launcher = start();
        // Opens the drawer and long-presses Calendar there, which has to start a drag for the drop
        // targets to appear.
        launcher.getHotseat().getAllAppsButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApps.icon(launcher.getAppsView(), "Calendar").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, launcher.getDropTargetBar().getVisibility());
        ButtonDropTarget hide = launcher.findViewById(R.id.hide_target_text);
        assertEquals(View.VISIBLE, hide.getVisibility());
        assertEquals("Hide", ((TextView) hide).getText().toString());

        // The hit rect comes in drag-layer coordinates, so its centre can be given directly as the
        // position of events sent to the drag layer.
        Rect r = new Rect();
        hide.getHitRectRelativeToDragLayer(r);
        // No DOWN is sent: the drag already began with the long click, so MOVE then UP over the
        // target performs the drop.
        touch(launcher.getDragLayer(), MotionEvent.ACTION_MOVE, r.centerX(), r.centerY());
        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, r.centerX(), r.centerY());

        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.GONE, launcher.getDropTargetBar().getVisibility());
        // The hidden app is stored as a flattened "package/class" string in the set under
        // "hidden-app-set" in default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp)
                .getStringSet("hidden-app-set", null)
                .contains("com.android.calendar/com.android.calendar.AllInOneActivity"));
        assertNull(TestApps.icon(launcher.getAppsView(), "Calendar"));
        // The Tools folder is left with three apps, so hiding removes Calendar from the desktop
        // folder as well as from the drawer.
        TestApps.icon(launcher.getWorkspace(), "Tools").performClick();
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Calculator", "Clock", "Settings")),
                new java.util.HashSet<>(TestApps.labels(launcher.getOpenFolder())));
    }

    @Test
    public void longPressOpensThePopupWhoseCustomizeOpensTheIconChooser() {
        Launcher launcher = start();
        // Long-pressing the Maps icon on the desktop opens a popup whose first child is the
        // Customize entry.
        BubbleTextView email = TestApps.icon(launcher.getWorkspace(), "Maps");
        email.performLongClick();
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        assertNotNull(popup);
        TextView customize = (TextView) popup.getChildAt(0);
        assertEquals("Customize", customize.getText().toString());

        customize.performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChooseIconActivity.class.getName(), intent.getComponent().getClassName());
        // The chooser receives the icon's component as a flattened "package/class" string.
        assertEquals("com.example.maps/com.example.maps.MapsActivity",
                intent.getStringExtra(ChooseIconActivity.EXTRA_COMPONENT));

        // With pref_workspace_edit turned off, the same long-press opens no popup at all.
        Utilities.getPrefs(mApp).edit().putBoolean("pref_workspace_edit", false).commit();
        email.performLongClick();
        assertNull(PopupContainerWithArrow.getOpen(launcher));
    }

    @Test
    public void longPressOnEmptyDesktopOpensTheEffectsWhichApplyAndSaveTheChoice() {
        Launcher launcher = start();
        launcher.getWorkspace().getPageAt(0).performLongClick();
        View panel = launcher.getEffectsPanel();
        assertNotNull(panel);
        RecyclerView list = panel.findViewById(R.id.effects_list);
        // Creates a holder of view type 0 and binds position 5, whose title must read "Cube in".
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 5);
        assertEquals("Cube in", ((TextView) holder.itemView.findViewById(R.id.tv_title))
                .getText().toString());
        holder.itemView.performClick();

        // The click stores the key "cube_in" and sets the workspace's transition effect at once,
        // without a restart.
        assertEquals("cube_in", Utilities.getPrefs(mApp).getString("pref_home_effect", null));
        assertEquals(PagedView.TransitionEffect.CUBE_IN,
                launcher.getWorkspace().getTransitionEffect());
    }

    @Test
    public void doubleTapOnEmptyDesktopLocksOnlyWhenAllowedAndAdmin() {
        Launcher launcher = start();
        View workspace = launcher.getWorkspace();
        KeyguardManager keyguard = mApp.getSystemService(KeyguardManager.class);
        // Three stages: with no admin enabled the tap does not lock; after onEnabled the
        // preference is on but there is no active admin, so it still does not lock; only once the
        // admin is active does the double tap lock the keyguard.
        doubleTap(workspace);
        assertFalse(keyguard.isKeyguardLocked());

        new LeanDeviceAdmin().onEnabled(mApp, new Intent());
        assertTrue(Utilities.isDoubleTapToLockEnabled(mApp));
        doubleTap(workspace);
        assertFalse(keyguard.isKeyguardLocked());

        shadowOf(mApp.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(mApp, LeanDeviceAdmin.class));
        doubleTap(workspace);
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void anUpwardSwipeOpensTheDrawerWithoutItsButtonAndASidewaysOneTurnsThePage() {
        // Removes the all-apps button and the dock arrow, so the drawer can be reached only by the
        // upward swipe.
        Utilities.getPrefs(mApp).edit().putBoolean("NO_ALL_APPS_ICON", true)
                .putBoolean("pref_hotseatShowArrow", false).commit();
        Launcher launcher = start();
        View workspace = launcher.getWorkspace();
        // The size is read after setup, once layout has given the workspace its dimensions.
        float w = workspace.getWidth(), h = workspace.getHeight();
        long t = SystemClock.uptimeMillis();
        // A right-to-left swipe from 0.8 to 0.2 of the width over 40 ms turns to page 1; idling
        // for a second lets the page settle before it is read.
        touch(workspace, MotionEvent.ACTION_DOWN, .8f * w, .5f * h, t);
        touch(workspace, MotionEvent.ACTION_MOVE, .5f * w, .5f * h, t + 20);
        touch(workspace, MotionEvent.ACTION_UP, .2f * w, .5f * h, t + 40);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, launcher.getWorkspace().getCurrentPage());
        assertFalse(launcher.isAppsViewVisible());

        // Moves the clock on by 1000 ms, so the second gesture's times come after the first.
        t += 1000;
        // A swipe upward from 0.8 to 0.2 of the height opens the drawer.
        touch(workspace, MotionEvent.ACTION_DOWN, .5f * w, .8f * h, t);
        touch(workspace, MotionEvent.ACTION_MOVE, .5f * w, .5f * h, t + 20);
        touch(workspace, MotionEvent.ACTION_UP, .5f * w, .2f * h, t + 40);
        assertTrue(launcher.isAppsViewVisible());
    }

    /**
     * Taps twice at a point 5 px inside the bottom-right corner: down at t and t+100, up at t+10
     * and t+110, then idles so the posted handling runs.
     */
    private static void doubleTap(View view) {
        float x = view.getWidth() - 5;
        float y = view.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, x, y, t + 100 * i);
            touch(view, MotionEvent.ACTION_UP, x, y, t + 100 * i + 10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressVibratesForTheSetTimeOnlyWhenOn() {
        Launcher launcher = start();
        // The duration preference is a string; the shadow Vibrator keeps the duration of the last
        // vibration.
        Utilities.getPrefs(mApp).edit().putString("pref_vibrationduration", "80").commit();
        launcher.vibrateInternal();
        assertEquals(80, shadowOf(mApp.getSystemService(Vibrator.class)).getMilliseconds());

        // With pref_vibration off, the call must not vibrate, so the recorded 80 ms stays rather
        // than becoming 30.
        Utilities.getPrefs(mApp).edit().putBoolean("pref_vibration", false)
                .putString("pref_vibrationduration", "30").commit();
        launcher.vibrateInternal();
        assertEquals(80, shadowOf(mApp.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void notificationsShowADotWithTheirCountWhileDotsAreOn() {
        Launcher launcher = start();
        // The service is created and connected before anything is posted to it.
        NotificationListener listener =
                Robolectric.buildService(NotificationListener.class).create().get();
        listener.onListenerConnected();
        // pref_textinbadge on makes the icon show the number of notifications in its dot.
        Utilities.getPrefs(mApp).edit().putBoolean("pref_textinbadge", true).commit();
        // Two notifications with ids 1 and 2 from the Maps package give its icon a count of 2.
        StatusBarNotification one = post(listener, 1);
        post(listener, 2);
        BubbleTextView email = TestApps.icon(launcher.getWorkspace(), "Maps");
        assertEquals(2, email.getBadgeCount());
        assertTrue(email.isBadgeCountShown());

        // Removing one brings the count to 1 once the looper has run.
        listener.onNotificationRemoved(one);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, email.getBadgeCount());

        // Turning the secure notification_badging setting to 0 and reapplying the badge state
        // clears the count to 0.
        Settings.Secure.putInt(mApp.getContentResolver(), "notification_badging", 0);
        email.applyBadgeState();
        assertEquals(0, email.getBadgeCount());
        listener.onListenerDisconnected();
    }

    /**
     * Builds a notification on channel "c" and wraps it for the Maps package: tag null, uid 0, pid
     * 0, the current user, no group key, post time 0; the idle lets the listener's work reach the
     * icon.
     */
    private StatusBarNotification post(NotificationListener listener, int id) {
        Notification n = new Notification.Builder(mApp, "c").setContentTitle("Mail").build();
        StatusBarNotification sbn = new StatusBarNotification("com.example.maps",
                "com.example.maps", id, null, 0, 0, n, Process.myUserHandle(), null, 0);
        listener.onNotificationPosted(sbn);
        shadowOf(Looper.getMainLooper()).idle();
        return sbn;
    }
}
