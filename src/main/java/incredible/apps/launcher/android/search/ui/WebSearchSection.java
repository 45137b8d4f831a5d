/*
 * Shows web search rows of two kinds: "search <name> for <query>" and "visit <name>". Each row's
 * text comes from a string resource, with one span highlighted, and a tap opens a browsing intent.
 * launch percent-encodes the query and puts it into the entry's URL template before starting a
 * VIEW intent. Row icons and text take the theme's search text color.
 */
package incredible.apps.launcher.android.search.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.algorithm.WebSearchAlgo;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class WebSearchSection extends BaseSearchSection<SearchModels.SearchModel> {

    public WebSearchSection(Launcher launcher, String title, List<SearchModels.SearchModel> list, ClickListener clickListener) {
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
    protected void launch(SearchModels.SearchModel m, View v) {
        try {
            String query_enc;
            try {
                // Percent-encodes the query as UTF-8, where a space becomes '+'. The one-argument
                // fallback uses the platform default encoding.
                query_enc = URLEncoder.encode(m.query, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {
                query_enc = URLEncoder.encode(m.query);
            }
            // The regex matches each "%s" and each "{q}" in the template. Example: template
            // "x?q=%s" with query "a b" gives "x?q=a+b". The encoded text has no '$' or '\', so
            // replaceAll inserts it literally.
            Uri intentUri = Uri.parse(m.url.replaceAll("%s|\\{q\\}", query_enc));

            Intent webSearchIntent = new Intent(Intent.ACTION_VIEW, intentUri);
            // Starting from the launcher's context, NEW_TASK opens the browser in its own task.
            webSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Failures such as a missing URL, a missing query or no activity for the URI are
            // caught and ignored.
            mLauncher.startActivity(webSearchIntent);
        } catch (Exception e) {
        }
    }

    @Override
    protected BaseAlgorithm<SearchModels.SearchModel> getAlgorithm(List<SearchModels.SearchModel> entries) {
        return new WebSearchAlgo(mLauncher.getApplicationContext(), entries);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SearchHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHolder searchHolder = (SearchHolder) holder;

        SearchModels.SearchModel c = filteredList.get(position);

        // The span starts at the first match of the query or name in the formatted text. Example:
        // if the text were "Search Web for cat", indexOf("cat") is 15, so the span is 15 to 18. If
        // the name contains the query earlier, the span points into the name.
        String text = "";
        int highlighted = 0;
        int highlightedLen = 0;
        Context ctx = holder.itemView.getContext();

        if (c.type == SearchModels.SearchModel.TYPE_SEARCH) {
            text = String.format(ctx.getString(R.string.ui_item_search), c.getName(), c.query);
            highlighted = text.indexOf(c.query);
            highlightedLen = c.query.length();
        } else if (c.type == SearchModels.SearchModel.TYPE_VISIT) {
            text = String.format(ctx.getString(R.string.ui_item_visit), c.getName());
            highlighted = text.indexOf(c.getName());
            highlightedLen = c.getName().length();
        } else
            return;

        searchHolder.imIcon.setImageResource(c.icon);

        displayHighlighted(text, Collections.singletonList(new Pair<>(highlighted, highlighted + highlightedLen)), searchHolder.tvName);

        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebSearchSection.this.launch(c, view);
            }
        });
    }

    @Override
    protected int getMax() {
        return -1;
    }

    static class SearchHolder extends RecyclerView.ViewHolder {

        private ImageView imIcon;
        private TextView tvName;

        public SearchHolder(View view) {
            super(view);

            imIcon = view.findViewById(R.id.iv_preview);
            tvName = view.findViewById(R.id.tv_title);

            int color = ThemeHelper.getMainSearchItemTextColor(view.getContext());
            tvName.setTextColor(color);
            // Compositing the theme color over an opaque copy of itself always gives an opaque
            // color with the same RGB. For example 0x80FFFFFF gives 0xFFFFFFFF, so the icon tint
            // ignores the alpha that the text keeps.
            imIcon.setColorFilter(ColorUtils.compositeColors(color, Color.argb(255, Color.red(color), Color.green(color), Color.blue(color))), PorterDuff.Mode.SRC_ATOP);
        }
    }

}
