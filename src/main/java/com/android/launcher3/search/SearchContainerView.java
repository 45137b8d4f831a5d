/*
 * Hosts the search panel: it wires the search box to a results list, tracks loading state and
 * routes loader broadcasts into the adapter. After inflation it gives the list an adapter and grid
 * layout, shows a loading state, and registers a local receiver. START_LOAD turns loading on, and
 * LOAD_OVER refreshes the apps or contacts section named by the "CLASS" extra. FULL_LOAD_OVER ends
 * loading and builds the remaining sections. destroy() must be called to unregister that receiver
 * and release the adapter's data connections.
 */
package com.android.launcher3.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BaseContainerView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.qsb.MainQsbLayout;
import incredible.apps.launcher.android.search.utils.DataHandler;

import java.util.List;

public class SearchContainerView extends BaseContainerView implements Insettable {

    /**
     * Taken from the context so the adapter and device profile share the same Launcher.
     */
    private final Launcher mLauncher;
    private final SearchRecyclerAdapter mAdapter;
    private SearchRecyclerView mRecyclerView;
    private MainQsbLayout mSearchContainer;
    private BroadcastReceiver mReceiver;

    public SearchContainerView(Context context) {
        this(context, null);
    }

    public SearchContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        mAdapter = new SearchRecyclerAdapter(mLauncher);
        Selection.setSelection(new SpannableStringBuilder(), 0);
    }

    /**
     * On a vertical bar layout the background is inset by the given edges, so the content view
     * gets a transparent inset of the same size and its own area matches the reveal. Otherwise the
     * base drawable fills the reveal view uninset.
     */
    @Override
    protected void updateBackground(int left, int top, int right, int bottom) {
        if (mLauncher.getDeviceProfile().isVerticalBarLayout()) {
            getRevealView()
                    .setBackground(new InsetDrawable(mBaseDrawable, left, top, right, bottom));
            getContentView().setBackground(new InsetDrawable(
                    new ColorDrawable(Color.TRANSPARENT), left, top, right, bottom));
        } else {
            getRevealView().setBackground(mBaseDrawable);
        }
    }

    @Override
    public void setInsets(Rect insets) {
        DeviceProfile grid = mLauncher.getDeviceProfile();

        // Update bottom padding
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), insets.bottom);

        // Vertical bar layouts move the whole panel off the system bars with margins. Other
        // layouts instead size the nav bar background view to the bottom inset.
        if (grid.isVerticalBarLayout()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

            lp.leftMargin = insets.left;
            lp.topMargin = insets.top;
            lp.rightMargin = insets.right;
            setLayoutParams(lp);
        } else {
            View navBarBg = findViewById(R.id.nav_bar_bg);
            ViewGroup.LayoutParams lp = navBarBg.getLayoutParams();
            lp.height = insets.bottom;
            navBarBg.setLayoutParams(lp);
        }
    }

    @Override
    public View getTouchDelegateTargetView() {
        return mRecyclerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views finish inflating before their parent, so the list already exists here.
        mRecyclerView = getContentView().findViewById(R.id.search_list_view);
        // Forwards focus given to the content view on to the list, so key navigation lands on
        // results.
        getContentView().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRecyclerView.requestFocus();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // Replaces the linear layout manager set by SearchRecyclerView with the adapter's grid, so
        // the span sizes for app cells take effect.
        mRecyclerView.setLayoutManager(mAdapter.getGridLayoutMgr());
        mSearchContainer = findViewById(R.id.search_container_main);
        mSearchContainer.initialize(mRecyclerView);
        // Loading stays on until FULL_LOAD_OVER reaches onLoadFinished.
        mSearchContainer.updateLoading(true);
        mAdapter.onInit();
        IntentFilter filter = new IntentFilter();
        filter.addAction("incredible.apps.launcher.android.search.loader.START_LOAD");
        filter.addAction("incredible.apps.launcher.android.search.loader.LOAD_OVER");
        filter.addAction("incredible.apps.launcher.android.search.loader.FULL_LOAD_OVER");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Intents with no action are ignored.
                if (action == null) return;
                if (action.equalsIgnoreCase("incredible.apps.launcher.android.search.loader.START_LOAD")) {
                    mSearchContainer.updateLoading(true);
                } else if (action.equalsIgnoreCase("incredible.apps.launcher.android.search.loader.LOAD_OVER")) {
                    // Only the apps and contacts providers have a per-provider refresh; any other
                    // CLASS value changes nothing here.
                    if (intent.hasExtra("CLASS")) {
                        if (intent.getExtras().getString("CLASS")
                                .equalsIgnoreCase("AppProvider")) {
                            mAdapter.addOrUpdateAppsSection();
                        }
                    }
                    if (intent.hasExtra("CLASS")) {
                        if (intent.getExtras().getString("CLASS")
                                .equalsIgnoreCase("ContactsProvider")) {
                            mAdapter.resetContactsSection();
                        }
                    }
                } else if (action.equalsIgnoreCase("incredible.apps.launcher.android.search.loader.FULL_LOAD_OVER")) {
                    Log.v("SearchView", "All providers are done loading.");
                    System.gc();
                    // Sections other than apps are first built here, once every provider has
                    // finished.
                    onLoadFinished();
                }
            }
        };

        // Registered on the application context's manager; destroy() unregisters through the same
        // application context.
        LocalBroadcastManager.getInstance(mLauncher.getApplicationContext())
                .registerReceiver(mReceiver, filter);
    }

    /**
     * Hides the loading state before the adapter adds its sections and notifies the list.
     */
    private void onLoadFinished() {
        mSearchContainer.updateLoading(false);
        mAdapter.onLoadFinished();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called only for its effect; the returned handler is not kept.
        DataHandler.get(getContext().getApplicationContext());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void clearInput() {
        mSearchContainer.clearInput();
    }

    /**
     * Clears the query as well as scrolling, so the list shows unfiltered results from the first
     * row.
     */
    public void scrollToTop() {
        mSearchContainer.clearInput();
        mRecyclerView.scrollToPosition(0);
    }

    public boolean isEmpty() {
        return mAdapter.getItemCount() == 0;
    }

    public void setPredictedApps(List<AppInfo> predictedApps) {
        mAdapter.setPredictedApps(predictedApps);
    }

    /**
     * Only tells the search box it is shown when this view is actually visible.
     */
    public void onVisible() {
        if (getVisibility() == View.VISIBLE) {
            mSearchContainer.onShown();
        }
    }

    /**
     * Each change to VISIBLE lets the adapter rebuild missing sections or refresh apps.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mAdapter.onVisible();
        }
    }

    public void reset() {
        mRecyclerView.scrollToTop();
        mSearchContainer.reset();
    }

    public void destroy() {
        // Skips unregistering when no receiver was created, which is the case if inflation never
        // finished.
        if (getContext() != null && mReceiver != null) {
            LocalBroadcastManager
                    .getInstance(getContext().getApplicationContext())
                    .unregisterReceiver(mReceiver);
        }
        if(mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * Delegates to the adapter, which hides the ad section and reloads only contacts.
     */
    public void reloadContacts() {
        if(mAdapter != null) {
            mAdapter.reloadContacts();
        }
    }
}
