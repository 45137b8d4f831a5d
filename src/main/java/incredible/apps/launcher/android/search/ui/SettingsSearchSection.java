/*
 * Lists settings entries matched by SetttingsSearchAlgo, one row per entry in the base class's
 * filteredList. Each row shows the entry's icon and its name with the matched part highlighted,
 * and is tinted with the theme's search text color. A tap builds an intent from the entry and
 * starts it from the launcher.
 */
package incredible.apps.launcher.android.search.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.algorithm.SetttingsSearchAlgo;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.List;

public class SettingsSearchSection extends BaseSearchSection<SearchModels.SettingsModel> {

    public SettingsSearchSection(Launcher launcher, String title, List<SearchModels.SettingsModel> list, ClickListener clickListener) {
        super(launcher,
                title,
                list,
                SectionParameters.builder()
                        .itemResourceId(R.layout.adapter_search_item_settings)
                        .headerResourceId(R.layout.adapter_search_item_header)
                        .footerResourceId(R.layout.adapter_seach_item_footer)
                        .build(),
                clickListener);
    }

    @Override
    protected void launch(SearchModels.SettingsModel m, View v) {
        try {
            // settingName serves as the intent action. When packageName is non-empty it is also
            // used as the class name, which makes the intent explicit. An empty packageName leaves
            // a plain action intent.
            Intent settingsIntent = new Intent(m.settingName);
            if (!m.packageName.isEmpty()) {
                settingsIntent.setClassName(m.packageName, m.settingName);
            }
            // Passes the tapped view's clip bounds as the source bounds; View.getClipBounds
            // returns null when no clip bounds were set.
            settingsIntent.setSourceBounds(v.getClipBounds());

            // Any failure, such as no activity for the action, is caught and ignored, so the tap
            // does nothing instead of crashing.
            mLauncher.startActivity(settingsIntent);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected BaseAlgorithm<SearchModels.SettingsModel> getAlgorithm(List<SearchModels.SettingsModel> entries) {
        return new SetttingsSearchAlgo(LauncherAppState.getInstanceNoCreate().getContext(), entries);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SettingsHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsHolder settingsHolder = (SettingsHolder) holder;

        // position indexes filteredList, so it has to match the list the base class currently
        // exposes.
        SearchModels.SettingsModel c = filteredList.get(position);
        displayHighlighted(c.normalizedName, c.getName(), settingsHolder.tvName);
        settingsHolder.imIcon.setImageResource(c.icon);
        settingsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler keeps this row's model c, so a tap launches the entry that was
                // bound last.
                SettingsSearchSection.this.launch(c, view);
            }
        });
    }

    @Override
    protected int getMax() {
        return -1;
    }

    static class SettingsHolder extends RecyclerView.ViewHolder {

        private ImageView imIcon;
        private TextView tvName;

        public SettingsHolder(View view) {
            super(view);

            imIcon = view.findViewById(R.id.iv_preview);
            tvName = view.findViewById(R.id.tv_title);

            // Text and icon share one theme color; SRC_ATOP keeps the icon's shape and alpha and
            // replaces its color.
            int color = ThemeHelper.getMainSearchItemTextColor(view.getContext());
            tvName.setTextColor(color);
            imIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

}
