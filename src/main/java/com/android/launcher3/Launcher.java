/*
 * Runs the home screen activity. onCreate builds the views, hands itself to the app state to get
 * the model, and starts the loader, whose callbacks (startBinding, bindScreens, bindItems,
 * bindAppsAdded, finishBindingItems) fill the workspace and the dock. Clicks and long clicks on
 * icons come back to onClick and onLongClick, which launch apps, open folders, show popups or
 * start drags through the DragController. openFolder, showEffectsPanel, showAppsView,
 * showWorkspace and showSearchView each call closeFloatingViews first, so at most one folder or
 * effects panel is open at a time. App starts are counted in private preferences, and those counts
 * rank the search panel's suggestions.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.pager.AppsPagedView;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.logging.UserEventDispatcher;
import com.android.launcher3.notification.NotificationListener;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.search.SearchContainerView;
import com.android.launcher3.search.SearchRecyclerAdapter;

import incredible.apps.launcher.android.ClockWeatherWidget;
import incredible.apps.launcher.android.CustomEditShortcut;
import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.pref.EffectAdapter;
import incredible.apps.launcher.android.utils.ThemeHelper;
import incredible.apps.launcher.android.weather.widgets.WeatherWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home screen: the workspace pages, the dock, folders, all apps and the drop target bar,
 * bound to the launcher model. It is the OnClickListener of every app icon.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, View.OnClickListener,
        View.OnLongClickListener, DragController.DragListener,
        NotificationListener.NotificationsChangedListener, IPrefConstants {

    private static final String TAG = "Launcher";
    /**
     * Name of the private preferences file that maps a flattened component name to the number of
     * times startActivity launched it. getMostUsedApps reads these counts back.
     */
    private static final String APP_LAUNCHES = "incredible.apps.launcher.android.app_launches";

    /**
     * Holds the most recently created launcher weakly, so a destroyed activity can still be
     * collected. onCreate replaces it, and onDestroy and requestRestart compare against it.
     */
    private static WeakReference<Launcher> sLauncher = new WeakReference<>(null);

    private LauncherAppState mApp;
    private LauncherModel mModel;
    private DeviceProfile mDeviceProfile;
    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private AllAppsContainerView mAppsView;
    private View mDropTargetBar;
    private DragController mDragController;
    private final UserEventDispatcher mUserEventDispatcher = new UserEventDispatcher();
    /**
     * The folder that openFolder added to the drag layer. closeFloatingViews clears it as soon as
     * the close animation starts.
     */
    private Folder mOpenFolder;
    /**
     * The panel added by showEffectsPanel. closeFloatingViews removes it at once, with no
     * animation.
     */
    private View mEffectsPanel;
    /**
     * Shortcuts offered for icons. onCreate adds the edit shortcut once for each activity
     * instance.
     */
    private final ArrayList<SystemShortcut> mSystemShortcuts = new ArrayList<>();
    /**
     * Custom widgets, in the order they were added. They are kept so that bindScreens can put them
     * back after the workspace is rebuilt, and so that resume and pause can notify them.
     */
    private final ArrayList<CustomWidgetPlace> mCustomWidgets = new ArrayList<>();
    private WeatherWidget mWeatherWidget;
    private SearchContainerView mSearchView;
    /**
     * The search bar over the drawer, created in onPostCreate. followAppsView moves it on every
     * animation frame, so it expects this bar to be set before the drawer first slides.
     */
    private View mDrawerSearchBar;
    /**
     * The running drawer animation, of one kind or the other. animateAppsView cancels both before
     * starting a new one, so two slides do not drive translationY at the same time.
     */
    private SpringAnimation mAppsSpring;
    private Animator mAppsAnimator;

    /**
     * Refreshes the icon provider when the date, time or time zone changes. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mDateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mApp.getIconProvider().update(Launcher.this);
        }
    };

    /** The launcher whose views use this context. */
    public static Launcher getLauncher(Context context) {
        // Walks the wrapper chain through getLauncherOrNull. A context with no Launcher underneath
        // is treated as a programming error, so it throws instead of returning null.
        Launcher launcher = getLauncherOrNull(context);
        if (launcher == null) {
            throw new IllegalArgumentException("Not a launcher context: " + context);
        }
        return launcher;
    }

    public static Launcher getLauncherOrNull(Context context) {
        // The Launcher check comes before unwrapping because the activity is itself a
        // ContextWrapper; unwrapping first would step past it. A context that is not a wrapper
        // ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Restarts the home screen, which then loads everything again. */
    public static void requestRestart() {
        // getInstanceNoCreate does not create an app state just to reload it, so the reload only
        // happens if one already exists.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.reload();
        }
        Launcher launcher = sLauncher.get();
        // Only the launcher of this app's process (the one the app state serves) restarts.
        if (launcher != null && !launcher.isDestroyed() && app != null
                && launcher.getApplicationContext() == app.getContext()) {
            launcher.recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick up the dark or light style.
        setTheme(ThemeHelper.isDarkThemeApplied(this)
                ? R.style.LauncherTheme_Dark : R.style.LauncherTheme);
        super.onCreate(savedInstanceState);
        // Published before the model is hooked up, so that requestRestart can reach this instance.
        sLauncher = new WeakReference<>(this);
        mApp = LauncherAppState.getInstance(this);
        mDeviceProfile = mApp.getInvariantDeviceProfile().getDeviceProfile(this);
        // The model returned here is started at the end of onCreate, once the views it binds into
        // exist.
        mModel = mApp.setLauncher(this);
        // Rotation follows the preference. UNSPECIFIED lets the screen rotate; NOSENSOR ignores
        // the orientation sensor.
        setRequestedOrientation(Utilities.getPrefs(this).getBoolean(ALLOW_ROTATION_PREFERENCE_KEY,
                false) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        mSystemShortcuts.add(new CustomEditShortcut());

        setContentView(R.layout.launcher);
        // setupViews looks views up by id, so it has to run after setContentView.
        setupViews();

        IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mDateChangedReceiver, filter);
        // Notification changes are routed to onNotificationsChanged, which refreshes the badges.
        NotificationListener.setNotificationsChangedListener(this);

        // Loading starts only after the views and the drag setup exist, so the bind callbacks have
        // a workspace and a dock to fill.
        mModel.startLoader();
        // Desktop screen 0 is kept for the clock widget; the weather widget sits under it.
        addCustomAppWidget(new ClockWeatherWidget(), 0, 0, 0);
        // Inflated without attaching to the workspace, so that bindWeatherWidget can place it
        // through addInScreen at its own cells.
        mWeatherWidget = (WeatherWidget) getLayoutInflater().inflate(
                R.layout.layout_widget_weather, mWorkspace, false);
        mWeatherWidget.onCreate(this);
        bindWeatherWidget();
    }

    private void setupViews() {
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        mDropTargetBar = findViewById(R.id.drop_target_bar);
        mDragController = new DragController(mDragLayer);
        mDragLayer.setup(mDragController);
        mDragController.addDragListener(this);
        // The hide target is registered as both a drop target and a drag listener, so it accepts
        // drops and also sees drags start and end.
        HideDropTarget hideTarget = findViewById(R.id.hide_target_text);
        mDragController.addDropTarget(hideTarget);
        mDragController.addDragListener(hideTarget);
        mHotseat.setup(this);
        // A long press on the workspace itself reaches onLongClick, which opens the effects panel.
        mWorkspace.setOnLongClickListener(this);
        // The dock's page indicator mirrors the workspace: its marker count is the page count and
        // its active marker is the current page.
        mWorkspace.setPageSwitchListener(new PagedView.PageSwitchListener() {
            @Override
            public void onPageSwitch(int newPage, int pageCount) {
                mHotseat.getPageIndicator().setMarkersCount(pageCount);
                mHotseat.getPageIndicator().setActiveMarker(newPage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Icons and custom widgets are refreshed on every resume, and onPause hides the widgets
        // again.
        mApp.getIconProvider().update(this);
        for (CustomWidgetPlace place : mCustomWidgets) {
            place.widget.onVisible(this);
        }
        mWeatherWidget.onResume();
    }

    /**
     * A home press while the home screen shows goes back to the desktop, closing the drawer and
     * any floating view, and flips the clock widget back to its front.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT are skipped, so only a home intent
        // delivered without bringing the task forward resets the screen.
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_HOME)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            closeFloatingViews();
            if (isAppsViewVisible()) showWorkspace();
            sendWidgetBroadcast(ClockWeatherWidget.ACTION_RESET_FRONT);
        }
    }

    /** The weather screen the clock widget opened (13) is back: the widget shows its city. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result code, including a cancel, triggers the
        // reload.
        if (requestCode == 13) {
            sendWidgetBroadcast(ClockWeatherWidget.ACTION_RELOAD_WEATHER);
        }
    }

    /** The clock widget listens only while shown, so this goes once the home screen is back. */
    private void sendWidgetBroadcast(final String action) {
        // Posting to the drag layer defers the send to a later pass of the main thread's message
        // queue instead of sending it inside the current callback.
        mDragLayer.post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(Launcher.this).sendBroadcast(new Intent(action));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDateChangedReceiver);
        mWeatherWidget.onDestroy();
        // A newer launcher may already be in sLauncher, for example after recreate. The shared
        // notification listener and the model's callbacks are cleared only if this instance is
        // still the current one, so a new activity is not detached.
        if (sLauncher.get() == this) {
            NotificationListener.setNotificationsChangedListener(null);
            mModel.initialize(null);
        }
        // Guarded because the search panel only exists once onPostCreate has run.
        if (mSearchView != null) {
            mSearchView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time, in this order: an active drag, then a floating view,
        // then the search panel, then the drawer. On the bare desktop it does nothing, because
        // super.onBackPressed is never called.
        if (mDragController.isDragging()) {
            mDragController.cancelDrag();
        } else if (getTopFloatingView() != null) {
            closeFloatingViews();
        } else if (isSearchViewVisible()) {
            hideSearchView();
        } else if (isAppsViewVisible()) {
            showWorkspace();
        }
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    /** The paged app drawer; null while the drawer scrolls downwards. */
    public AppsPagedView getDrawerPageView() {
        return mAppsView.getAppsPagedView();
    }

    /** Where the search panel goes. */
    public FrameLayout getSearchContainer() {
        return findViewById(R.id.search_container);
    }

    public DragController getDragController() {
        return mDragController;
    }

    public View getDropTargetBar() {
        return mDropTargetBar;
    }

    public UserEventDispatcher getUserEventDispatcher() {
        return mUserEventDispatcher;
    }

    public boolean isDraggingEnabled() {
        // Drags and long-press actions wait until the model reports that it has loaded.
        return mModel.isModelLoaded();
    }

    public List<SystemShortcut> getSystemShortcuts() {
        return mSystemShortcuts;
    }

    // ---- binding ----

    @Override
    public void startBinding() {
        // Clears what the previous bind left (floating views, workspace screens and the dock), so
        // the bind calls that follow start from empty.
        closeFloatingViews();
        mWorkspace.removeAllWorkspaceScreens();
        mHotseat.resetLayout();
    }

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        // The page index is read before the rebuild and restored after it, so a rebind keeps the
        // same page number showing.
        int page = mWorkspace.getCurrentPage();
        mWorkspace.bindScreens(orderedScreenIds);
        for (CustomWidgetPlace place : mCustomWidgets) {
            // A custom widget whose screen is missing is skipped but stays in mCustomWidgets, so
            // it comes back if a later bind restores that screen.
            if (mWorkspace.getScreenWithId(place.screenId) != null) {
                mWorkspace.addCustomWidget(place.widget, place.screenId, place.cellX, place.cellY);
            }
        }
        bindWeatherWidget();
        mWorkspace.setCurrentPage(page);
    }

    /** Puts the weather widget on desktop screen 0 under the clock widget, as wide as the grid. */
    private void bindWeatherWidget() {
        // The null check covers binds that arrive before onCreate has inflated the widget. Without
        // screen 0 there is no place to put it.
        if (mWeatherWidget == null || mWorkspace.getScreenWithId(0) == null) return;
        // A view can have only one parent, so after a rebind it is detached from its old screen
        // before it is added again.
        if (mWeatherWidget.getParent() != null) {
            ((ViewGroup) mWeatherWidget.getParent()).removeView(mWeatherWidget);
        }
        // An unsaved ItemInfo only carries the position: rows 2 and 3 (cellY 2, spanY 2) across
        // every column of the desktop grid. A 5-column grid, for example, gives spanX 5.
        ItemInfo info = new ItemInfo();
        info.screenId = 0;
        info.cellY = 2;
        info.spanX = mDeviceProfile.inv.numColumns;
        info.spanY = 2;
        mWorkspace.addInScreen(mWeatherWidget, info);
    }

    /** A widget the launcher hosts itself and where it sits. */
    private static class CustomWidgetPlace {
        CustomAppWidget widget;
        long screenId;
        int cellX;
        int cellY;
    }

    /**
     * Hosts the widget on the desktop screen at the cell, with the widget's spans, from now on;
     * it is told when the home screen shows and hides.
     */
    public View addCustomAppWidget(CustomAppWidget widget, long screenId, int cellX, int cellY) {
        CustomWidgetPlace place = new CustomWidgetPlace();
        place.widget = widget;
        place.screenId = screenId;
        place.cellX = cellX;
        place.cellY = cellY;
        // The place is recorded before the widget is added, so bindScreens can re-add it after
        // every later rebind. The method returns whatever the workspace's addCustomWidget returns.
        mCustomWidgets.add(place);
        return mWorkspace.addCustomWidget(widget, screenId, cellX, cellY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CustomWidgetPlace place : mCustomWidgets) {
            place.widget.onHidden(this);
        }
        mWeatherWidget.onPause();
    }

    @Override
    public void bindItems(List<ItemInfo> items) {
        for (ItemInfo item : items) {
            View view;
            // The container decides both the display style and the destination: dock items get the
            // dock style and go to the dock, while desktop items go on their screen. Items in any
            // other container, such as a folder id, are not placed here.
            boolean inHotseat = item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT;
            int display = inHotseat ? BubbleTextView.DISPLAY_HOTSEAT
                    : BubbleTextView.DISPLAY_WORKSPACE;
            if (item instanceof ShortcutInfo) {
                view = createShortcut((ShortcutInfo) item, display);
            } else if (item instanceof FolderInfo) {
                FolderIcon icon = new FolderIcon(this, display);
                icon.applyFromFolderInfo((FolderInfo) item);
                icon.setOnClickListener(this);
                view = icon;
            } else {
                // Any ItemInfo subclass other than a shortcut or a folder is skipped without a
                // view.
                continue;
            }
            if (inHotseat) {
                mHotseat.addInHotseat(view, item);
            } else if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                mWorkspace.addInScreen(view, item);
            }
        }
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsView.setApps(apps);
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated) {
        // New screens are inserted before their items are bound, because addInScreen places each
        // item by its screen id.
        for (long screenId : newScreens) {
            mWorkspace.insertNewWorkspaceScreen(screenId);
        }
        // Both lists go through the same bindItems path, so here they differ only in order.
        bindItems(addNotAnimated);
        bindItems(addAnimated);
        // Re-syncs the dock's page indicator with the new page count.
        finishBindingItems();
    }

    @Override
    public void finishBindingItems() {
        mHotseat.getPageIndicator().setMarkersCount(mWorkspace.getPageCount());
        mHotseat.getPageIndicator().setActiveMarker(mWorkspace.getCurrentPage());
    }

    public BubbleTextView createShortcut(ShortcutInfo info, int display) {
        BubbleTextView icon = new BubbleTextView(this, display);
        icon.applyFromShortcutInfo(info);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        return icon;
    }

    // ---- touches ----

    @Override
    public void onClick(View v) {
        // The all-apps button and the arrow in the dock are matched by identity first, before any
        // tag is read.
        if (v == mHotseat.getAllAppsButton() || v == mHotseat.getArrow()) {
            showAppsView();
            return;
        }
        Object tag = v.getTag();
        // Dispatches on the tag's type: folders open, apps and shortcuts launch, and any other tag
        // is ignored.
        if (tag instanceof FolderInfo) {
            openFolder((FolderInfo) tag, v);
        } else if (tag instanceof AppInfo || tag instanceof ShortcutInfo) {
            startActivitySafely((ItemInfo) tag);
        }
    }

    /** Starts the app of the item; an app of another profile through LauncherApps. */
    public boolean startActivitySafely(ItemInfo info) {
        Intent intent = info.getIntent();
        // An item without an intent, such as a plain ItemInfo whose getIntent returns null, cannot
        // be launched.
        if (intent == null) return false;
        // Uses a copy with FLAG_ACTIVITY_NEW_TASK, which leaves the item's own intent unchanged
        // and starts each app in its own task.
        intent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A null user is treated as the user of this process.
            if (info.user == null || info.user.equals(Process.myUserHandle())) {
                startActivity(intent);
            } else {
                LauncherApps launcherApps =
                        (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
                // For another profile only the component and the source bounds are passed on, so
                // the intent's extras and data are not carried over.
                launcherApps.startMainActivity(intent.getComponent(), info.user,
                        intent.getSourceBounds(), null);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch " + intent, e);
            return false;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored until the model has loaded, during a drag, and while the
        // workspace is switching state.
        if (!isDraggingEnabled() || mDragController.isDragging()
                || mWorkspace.isSwitchingState()) {
            return false;
        }
        if (v instanceof CellLayout || v == mWorkspace) {
            vibrateInternal();
            showEffectsPanel(false);
            return true;
        }
        // Folder icons are excluded here, so a long press on one falls through to return false.
        if (v instanceof BubbleTextView && !(v instanceof FolderIcon)
                && v.getTag() instanceof ItemInfo) {
            vibrateInternal();
            // The popup shows in every case. Only an app in the visible drawer also starts a drag,
            // with the drawer as its source.
            PopupContainerWithArrow.showForIcon((BubbleTextView) v);
            if (isAppsViewVisible() && v.getTag() instanceof AppInfo) {
                AppInfo app = (AppInfo) v.getTag();
                mDragController.startDrag(v, app.iconBitmap, mAppsView, app, new DragOptions());
            }
            mUserEventDispatcher.resetElapsedContainerMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        // The drop target bar is shown only while a drag is in progress and is hidden again in
        // onDragEnd.
        mDropTargetBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDragEnd() {
        mDropTargetBar.setVisibility(View.GONE);
    }

    /** A double tap on empty desktop locks the screen when allowed and the launcher is admin. */
    public void onWorkspaceDoubleTap() {
        // Both the preference and an active device admin are required, because lockNow needs admin
        // rights.
        if (Utilities.isDoubleTapToLockEnabled(this) && Utilities.isDeviceAdminEnabled(this)) {
            DevicePolicyManager dpm =
                    (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            dpm.lockNow();
        }
    }

    /** Vibrates for the set time when haptic feedback is on. */
    public void vibrateInternal() {
        SharedPreferences prefs = Utilities.getPrefs(this);
        if (!prefs.getBoolean(VIBRATIONFEEDBACK, true)) return;
        long duration;
        try {
            // A duration that does not parse falls back to 50 ms. Zero or a negative value skips
            // vibrating below.
            duration = Long.parseLong(prefs.getString(VIBRATION_DURATION, "50"));
        } catch (NumberFormatException e) {
            duration = 50;
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && duration > 0) {
            vibrator.vibrate(duration);
        }
    }

    // ---- states and floating views ----

    /** Shows all apps over the wallpaper, in place of the desktop and the dock. */
    public void showAppsView() {
        closeFloatingViews();
        animateAppsView(true);
    }

    public void showWorkspace() {
        closeFloatingViews();
        animateAppsView(false);
    }

    /**
     * Slides the drawer up over the desktop, or down and away: with a spring of the set stiffness
     * when wanted, else in a set time. The desktop pages fade as it comes when wanted; over it the
     * status bar icons are dark when wanted.
     */
    private void animateAppsView(final boolean open) {
        // Cancelling runs the old animation's end step, which hides either the content or the
        // drawer. The visibility calls below come after it so that both are visible again for the
        // new slide.
        if (mAppsSpring != null) mAppsSpring.cancel();
        if (mAppsAnimator != null) mAppsAnimator.cancel();
        final View content = findViewById(R.id.launcher_content);
        // A drawer that is not showing starts one full height down; for example, a 2000 px drag
        // layer puts it at translationY 2000. A visible drawer continues from wherever it is.
        if (!isAppsViewVisible()) {
            mAppsView.setTranslationY(mDragLayer.getHeight());
        }
        mAppsView.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        SharedPreferences prefs = Utilities.getPrefs(this);
        View decor = getWindow().getDecorView();
        // The light status bar flag is set only when opening with the preference on. Closing
        // always clears it.
        decor.setSystemUiVisibility(open && prefs.getBoolean(KEY_LIGHT_STATUS, false)
                ? decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        final boolean fade = prefs.getBoolean(FADE_OUT, true);
        // Runs when the slide ends, including after a cancel, since both kinds of listener here
        // call it then. Opening hides the desktop content under the drawer, closing takes the
        // drawer out of layout with GONE, and the workspace alpha returns to 1 either way.
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (open) {
                    content.setVisibility(View.INVISIBLE);
                } else {
                    mAppsView.setVisibility(View.GONE);
                }
                mWorkspace.setAlpha(1f);
            }
        };
        // Target translation: 0 is fully on screen, and the layer's height is fully below it.
        float target = open ? 0 : mDragLayer.getHeight();
        if (prefs.getBoolean(USE_SPRING, true)) {
            mAppsSpring = new SpringAnimation(mAppsView, DynamicAnimation.TRANSLATION_Y, target);
            // Stiffness is the preference times ten, so the default 55 gives 550. Low-bounce
            // damping lets the drawer overshoot slightly before it settles.
            mAppsSpring.getSpring().setStiffness(prefs.getInt(SPRING_COEFF_INT, 55) * 10f)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
            mAppsSpring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value,
                        float velocity) {
                    followAppsView(fade);
                }
            });
            mAppsSpring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation animation, boolean canceled,
                        float value, float velocity) {
                    end.run();
                }
            });
            mAppsSpring.start();
        } else {
            ObjectAnimator slide = ObjectAnimator.ofFloat(mAppsView, View.TRANSLATION_Y, target);
            // Uses the platform's medium animation time and decelerates into place.
            slide.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            slide.setInterpolator(new DecelerateInterpolator());
            slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    followAppsView(fade);
                }
            });
            slide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
            // Kept so that a later call can cancel it.
            mAppsAnimator = slide;
            slide.start();
        }
    }

    /** The drawer's search bar moves with the drawer; the desktop pages fade as it comes. */
    private void followAppsView(boolean fade) {
        float y = mAppsView.getTranslationY();
        // The drawer's search bar is a sibling of the drawer, not its child, so it is moved by
        // hand to the same offset.
        mDrawerSearchBar.setTranslationY(y);
        if (fade) {
            // Alpha is the drawer's offset as a share of the layer height, clamped to 0..1. At
            // translationY 500 of 2000 px, for example, the workspace shows at 0.25, and it is
            // fully transparent once the drawer reaches 0. Math.max(1, height) avoids dividing by
            // zero before layout.
            mWorkspace.setAlpha(Math.max(0f, Math.min(1f, y / Math.max(1, mDragLayer.getHeight()))));
        }
    }

    public boolean isAppsViewVisible() {
        // Also true during a closing slide, until the end step sets GONE.
        return mAppsView.getVisibility() == View.VISIBLE;
    }

    /** Opens the folder out of its icon. */
    public void openFolder(FolderInfo info, View icon) {
        // Any folder already open is closed first. The new one is added to the drag layer and
        // recorded before it animates out from the icon.
        closeFloatingViews();
        Folder folder = new Folder(this);
        folder.bind(info);
        mDragLayer.addView(folder, folder.createLayoutParams());
        mOpenFolder = folder;
        folder.animateOpen(icon);
    }

    public Folder getOpenFolder() {
        return mOpenFolder;
    }

    public View getEffectsPanel() {
        return mEffectsPanel;
    }

    /** The open folder, popup or effects panel, if any. */
    public View getTopFloatingView() {
        // Checks in order: an open popup, then a folder, then the effects panel. Returns null when
        // none is open.
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(this);
        if (popup != null) return popup;
        if (mOpenFolder != null) return mOpenFolder;
        return mEffectsPanel;
    }

    public void closeFloatingViews() {
        PopupContainerWithArrow.closeOpen(this);
        if (mOpenFolder != null) {
            mOpenFolder.animateClose();
            mOpenFolder = null;
        }
        if (mEffectsPanel != null) {
            mDragLayer.removeView(mEffectsPanel);
            mEffectsPanel = null;
        }
    }

    /**
     * Opens the page effects panel: its list chooses the effect of the desktop or, on the drawer
     * tab (when the drawer is paged), of the app drawer.
     */
    public void showEffectsPanel(boolean drawerMode) {
        closeFloatingViews();
        final EffectAdapter adapter = new EffectAdapter(this);
        // getDrawerPageView is null for a scrolling drawer, so drawer mode is refused and the
        // drawer tab is hidden below.
        adapter.setDrawerMode(drawerMode && getDrawerPageView() != null);
        LinearLayout panel = (LinearLayout) getLayoutInflater().inflate(
                R.layout.effects_panel, mDragLayer, false);
        RecyclerView list = panel.findViewById(R.id.effects_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        TextView homeTab = panel.findViewById(R.id.effects_home_tab);
        TextView drawerTab = panel.findViewById(R.id.effects_drawer_tab);
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs only switch the shared adapter's mode; the list itself stays the same.
                adapter.setDrawerMode(false);
            }
        });
        drawerTab.setVisibility(getDrawerPageView() != null ? View.VISIBLE : View.GONE);
        drawerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setDrawerMode(true);
            }
        });
        // Bottom-aligned and full width. Recording it in mEffectsPanel lets back presses and
        // closeFloatingViews remove it.
        mDragLayer.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mEffectsPanel = panel;
    }

    // ---- icon editing ----

    /**
     * Opens the icon chooser for the app; a picked icon becomes its icon. The icon and title,
     * when given, are the ones shown now.
     */
    public void startEdit(ItemInfo info, ComponentName componentName, Bitmap icon,
            CharSequence title) {
        // The component travels as its flattened string and the user as a serial number, so the
        // chooser can rebuild both from the extras.
        Intent intent = new Intent(this, ChooseIconActivity.class)
                .putExtra(ChooseIconActivity.EXTRA_COMPONENT, componentName.flattenToString())
                .putExtra(ChooseIconActivity.EXTRA_USER_SERIAL,
                        UserManagerCompat.getInstance(this).getSerialNumberForUser(info.user));
        startActivity(intent);
    }

    // ---- notification dots ----

    @Override
    public void onNotificationsChanged(String packageName) {
        // Any package's change refreshes every badge under the drag layer, not only the icons of
        // that package.
        updateBadges(mDragLayer);
    }

    /**
     * Depth-first walk: icons update their own badge, other groups are searched through their
     * children, and other views are left alone.
     */
    private void updateBadges(View view) {
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).applyBadgeState();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateBadges(group.getChildAt(i));
            }
        }
    }

    // ---- search panel ----

    /** Puts the search panel in its container and the search bars in the dock and the drawer. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the dock and the drawer already exist for the bars added here.
        super.onPostCreate(savedInstanceState);
        FrameLayout container = getSearchContainer();
        mSearchView = (SearchContainerView)
                getLayoutInflater().inflate(R.layout.search_panel, container, false);
        // The search panel lives in its own container, and the container's visibility decides
        // whether the panel counts as shown.
        container.addView(mSearchView);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchView();
            }
        };
        // The dock's bar and the drawer's bar are separate inflations of the same layout, each
        // with its own id, and both open the search panel.
        FrameLayout dockQsb = mHotseat.getQsbContainer();
        View dockBar = getLayoutInflater().inflate(R.layout.search_bar, dockQsb, false);
        dockBar.setId(R.id.search_bar_dock);
        dockBar.setOnClickListener(open);
        dockQsb.addView(dockBar);
        mDrawerSearchBar = getLayoutInflater().inflate(R.layout.search_bar, mDragLayer, false);
        mDrawerSearchBar.setId(R.id.search_bar_drawer);
        mDrawerSearchBar.setOnClickListener(open);
        // The drawer's bar takes the drawer search colours from the theme, while the dock's bar
        // keeps the layout's own look.
        mDrawerSearchBar.setBackgroundColor(ThemeHelper.getAllAppsSearchBgColor(this));
        // Its hint and icon take the bar's own text colour, as the panel's bar does.
        int searchTextColor = ThemeHelper.getAllAppsSearchTextColor(this);
        ((TextView) mDrawerSearchBar.findViewById(R.id.search_bar_hint)).setTextColor(searchTextColor);
        ((ImageView) mDrawerSearchBar.findViewById(R.id.search_bar_icon))
                .setColorFilter(searchTextColor, PorterDuff.Mode.SRC_ATOP);
        // Starts with the drawer's current visibility; the layout listener below keeps the two in
        // step from then on.
        mDrawerSearchBar.setVisibility(mAppsView.getVisibility());
        // Inserted just above the drawer in the drag layer's child order, so it draws over the
        // drawer.
        mDragLayer.addView(mDrawerSearchBar, mDragLayer.indexOfChild(mAppsView) + 1);
        // Top padding equal to the bar's height keeps the drawer's content below the bar. This
        // relies on the inflated layout giving the bar a fixed height in its layout params.
        mAppsView.setPadding(0, mDrawerSearchBar.getLayoutParams().height, 0, 0);
        // The drawer's bar comes and goes with the drawer.
        mAppsView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mDrawerSearchBar.setVisibility(mAppsView.getVisibility());
                    }
                });
    }

    public SearchContainerView getSearchView() {
        return mSearchView;
    }

    /** Opens the search panel, with the most used apps as suggestions when they are wanted. */
    public void showSearchView() {
        closeFloatingViews();
        // Suggestions are recomputed from the current launch counts every time the panel opens.
        if (Utilities.getPrefs(this).getBoolean(KEY_SHOW_PREDICTION, true)) {
            mSearchView.setPredictedApps(getMostUsedApps());
        }
        // Both the container and the panel are made visible, and isSearchViewVisible checks the
        // container.
        getSearchContainer().setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.onVisible();
    }

    public void hideSearchView() {
        mSearchView.reset();
        mSearchView.setVisibility(View.GONE);
        getSearchContainer().setVisibility(View.GONE);
    }

    public boolean isSearchViewVisible() {
        // False until onPostCreate creates the panel. After that, the container's visibility
        // decides.
        return mSearchView != null && getSearchContainer().getVisibility() == View.VISIBLE;
    }

    /** Counts the app starts, which give the most used apps. */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Every start through this override is counted, including the single-argument
        // startActivity that startActivitySafely uses. Counting comes after the super call, so a
        // thrown ActivityNotFoundException skips it. Launches through LauncherApps for other
        // profiles do not pass here.
        super.startActivity(intent, options);
        if (Utilities.isLauncherAppTarget(intent)) {
            SharedPreferences launches = getSharedPreferences(APP_LAUNCHES, MODE_PRIVATE);
            String key = intent.getComponent().flattenToString();
            // The stored count is incremented, so 3 becomes 4, and apply writes it asynchronously.
            launches.edit().putInt(key, launches.getInt(key, 0) + 1).apply();
        }
    }

    /** The apps started most, most first, as many as a row of the search panel holds. */
    List<AppInfo> getMostUsedApps() {
        final SharedPreferences launches = getSharedPreferences(APP_LAUNCHES, MODE_PRIVATE);
        List<AppInfo> used = new ArrayList<>();
        for (AppInfo app : mAppsView.getApps()) {
            // Only apps with at least one recorded launch qualify.
            if (launches.getInt(app.componentName.flattenToString(), 0) > 0) {
                used.add(app);
            }
        }
        // Sorts by launch count, highest first. Collections.sort is stable, so counts A=7, B=2,
        // C=7 give A, C, B, with ties kept in getApps order.
        Collections.sort(used, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return launches.getInt(b.componentName.flattenToString(), 0)
                        - launches.getInt(a.componentName.flattenToString(), 0);
            }
        });
        int max = SearchRecyclerAdapter.MAX_COLUMN;
        // The sublist is copied so the result is not a view backed by the full list. At most
        // MAX_COLUMN apps are returned.
        return used.size() > max ? new ArrayList<>(used.subList(0, max)) : used;
    }

    /** The contacts request of the search panel (901): a grant loads the contacts. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The widgets' location request (900): a grant reloads them on resume.
        if (requestCode == 900 && (grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Utilities.getDevicePrefs(this).edit()
                    .putBoolean("permission_location_denied", true).apply();
        }
        // From here on only the contacts request matters, and only once the panel exists.
        if (requestCode != 901 || mSearchView == null) return;
        // An empty grant array, as when the request is cancelled, counts as a denial and sets the
        // contacts flag.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mSearchView.reloadContacts();
        } else {
            Utilities.getDevicePrefs(this).edit()
                    .putBoolean("permission_contact_denied", true).apply();
        }
    }
}
