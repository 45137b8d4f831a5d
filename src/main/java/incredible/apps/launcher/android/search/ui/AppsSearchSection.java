/*
 * Search section of app icons that shows predicted apps instead of results when the query is
 * empty. setPredictedApps converts AppInfo entries to models and calls onEmpty, which copies up to
 * maxVisibleItems predictions into both items and filteredList; the base filter also calls onEmpty
 * when the query is cleared. For a non-empty query, results flow through AppSearchAlgo and the
 * base onSearchResult, capped at one row of MAX_COLUMN icons with no header or footer. Holder
 * binds each icon as a launcher BubbleTextView whose taps go to the Launcher and whose long press
 * opens the icon's popup.
 */
package incredible.apps.launcher.android.search.ui;

import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.android.launcher3.search.SearchRecyclerAdapter;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.AppSearchAlgo;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class AppsSearchSection extends BaseSearchSection<SearchModels.AppBaseModel> {

    /**
     * Used by the holders; it is assigned only after super returns, so it is still null while the
     * base constructor calls back into this class.
     */
    private Launcher launcher;
    /**
     * Latest predictions, replaced wholesale by setPredictedApps and read by onEmpty.
     */
    private final List<SearchModels.AppBaseModel> predictedApps = new ArrayList<>();

    public AppsSearchSection(
            final Launcher launcher, String title,
            List<SearchModels.AppBaseModel> items,
            ClickListener clickListener) {

        // The base constructor calls maxVisibleItems and getAlgorithm on this object before this
        // constructor's body runs. That works because neither override touches a field of this
        // class.
        super(launcher, title, items, SectionParameters
                        .builder()
                        .itemResourceId(R.layout.all_apps_icon)
                        .headerResourceId(R.layout.adapter_search_item_header)
                        .build(),
                clickListener);
        // Predictions and results appear without a title row.
        setHasHeader(false);
        this.launcher = launcher;
    }

    @Override
    protected void onEmpty() {
        final int predictedCount = predictedApps.size();
        // With no predictions the lists are left as they are; filter clears filteredList before
        // calling onEmpty, so on that path the section ends up hidden.
        if (predictedCount > 0) {
            items.clear();
            filteredList.clear();
            final int max = maxVisibleItems();
            // Takes at most one row: with, say, 8 predictions and a cap of 5 the first 5 are
            // shown; with 3 predictions all 3 are shown.
            if (max < predictedApps.size()) {
                items.addAll(predictedApps.subList(0, max));
            } else {
                items.addAll(predictedApps);
            }
            filteredList.addAll(items);
        }
        setVisible(filteredList.size() > 0);
    }

    /**
     * Always returns true. The onEmpty call refreshes the shown rows at once, replacing whatever
     * filteredList held.
     */
    public boolean setPredictedApps(List<AppInfo> apps) {
        predictedApps.clear();
        List<SearchModels.AppBaseModel> converted = new ArrayList<>();
        for (AppInfo info : apps) {
            converted.add(SearchModels.AppBaseModel.fromAppInfo(info));
        }
        predictedApps.addAll(converted);
        onEmpty();
        return true;
    }

    /**
     * Same value as maxVisibleItems; onSearchResult checks maxVisibleItems first, so with a
     * positive cap the results are already cut there.
     */
    @Override
    protected int getMax() {
        return SearchRecyclerAdapter.MAX_COLUMN;
    }

    @Override
    protected int maxVisibleItems() {
        return SearchRecyclerAdapter.MAX_COLUMN;
    }

    @Override
    protected void launch(SearchModels.AppBaseModel model, View view) {

    }

    @Override
    protected BaseAlgorithm<SearchModels.AppBaseModel> getAlgorithm(List<SearchModels.AppBaseModel> entries) {
        return new AppSearchAlgo(entries);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new Holder(view, launcher);
    }

    /**
     * Highlighting runs after applyFromApplicationInfo so its spanned text is the label the icon
     * ends up with.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
        SearchModels.AppBaseModel model = filteredList.get(i);
        Holder appHolder = (Holder) holder;

        appHolder.icon.applyFromApplicationInfo(model.info);
        displayHighlighted(model.normalizedName, model.getName(), appHolder.icon);

    }

    @Override
    protected boolean canHaveFooter() {
        return false;
    }

    /**
     * Each item view is itself a BubbleTextView: it is cast, tinted with the theme text color and
     * sized to the all-apps cell height so search icons match the app drawer grid.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        BubbleTextView icon;
        Launcher launcher;

        public Holder(View itemView, Launcher launcher) {
            super(itemView);
            this.launcher = launcher;
            @ColorInt int textColor = ThemeHelper.getMainSearchItemTextColor(launcher);
            icon = (BubbleTextView) itemView;
            icon.setTextColor(textColor);
            // The Launcher itself is the click listener, so taps follow its usual icon launch
            // path.
            icon.setOnClickListener(launcher);
            icon.setOnLongClickListener(mOnLongClickListener);
            icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
            icon.getLayoutParams().height = launcher.getDeviceProfile().allAppsCellHeightPx;
        }

        private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

            // Vibrates first, then returns false without opening anything while the workspace is
            // changing state, dragging is disabled or a drag is already running. Otherwise it
            // shows the icon's popup from search and resets the dispatcher's elapsed container
            // time.
            @Override
            public boolean onLongClick(View v) {
                launcher.vibrateInternal();
                if (launcher.getWorkspace().isSwitchingState()) {
                    return false;
                }
                if (!launcher.isDraggingEnabled()) return false;
                if (launcher.getDragController().isDragging()) return false;

                PopupContainerWithArrow.showForIconFromSearch((BubbleTextView) v);

                launcher.getUserEventDispatcher().resetElapsedContainerMillis();

                return true;
            }
        };
    }
}
