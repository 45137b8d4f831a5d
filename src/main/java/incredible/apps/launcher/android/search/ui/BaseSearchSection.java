/*
 * Generic search section that keeps the full result list in items and the rows actually shown in
 * filteredList, which sizes the RecyclerView section. filter starts a search on the BaseAlgorithm
 * built by the subclass, which reports back through onSearchResult. That method trims the results
 * by maxVisibleItems or getMax, sets the footer and visibility, and notifies the ClickListener. An
 * empty query cancels the algorithm and falls back to onEmpty instead. The footer toggles
 * shouldTrim to expand or collapse the list, and displayHighlighted bolds the parts of a label
 * matched by the last query.
 */
package incredible.apps.launcher.android.search.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.Section;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.search.utils.FuzzyScore;
import incredible.apps.launcher.android.search.utils.StringNormalizer;
import incredible.apps.launcher.android.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchSection<T extends SearchModels.BaseModel> extends Section implements FilterableSection, BaseAlgorithm.Callbacks<T> {

    /**
     * Owner hook: onSectionNotify fires after new results are applied, and onFooterViewClicked
     * fires after the footer expands or collapses the list.
     */
    public interface ClickListener {

        void onSectionNotify(Section section);

        void onFooterViewClicked(boolean showLess);
    }

    /**
     * Created once from the constructor's content; reInit resets it rather than building a new
     * one.
     */
    protected BaseAlgorithm<T> algorithm;
    /**
     * Rows currently displayed; getContentItemsTotal and every bind read from it, so it must be
     * updated before the owner is notified.
     */
    final List<T> filteredList;
    protected final List<T> items;
    protected final String title;
    protected final ClickListener clickListener;

    /**
     * Toggled only by the footer; while true and getMax is positive, lists longer than getMax are
     * cut to getMax.
     */
    private boolean shouldTrim = true;
    /**
     * Matcher for the last non-empty query; null means labels are shown without bolding.
     */
    private FuzzyScore fuzzyScore;
    protected final Launcher mLauncher;

    protected BaseSearchSection(Launcher launcher, String title, List<T> content, SectionParameters sectionParameters, ClickListener clickListener) {
        super(sectionParameters);
        mLauncher = launcher;
        this.title = title;

        items = new ArrayList<>();
        filteredList = new ArrayList<>();

        if (maxVisibleItems() > 0 && content.size() > maxVisibleItems()) {
            items.addAll(content.subList(0, maxVisibleItems()));
            filteredList.addAll(items);
            setHasFooter(canHaveFooter());
            setVisible(filteredList.size() > 0);
        } else {
            setVisible(false);
        }


        // getAlgorithm runs inside this constructor, before subclass field initializers and
        // constructor bodies. An override may therefore use only state set above, such as
        // mLauncher.
        this.algorithm = getAlgorithm(content);
        this.clickListener = clickListener;
    }

    protected abstract BaseAlgorithm<T> getAlgorithm(List<T> entries);


    protected boolean canHaveFooter() {
        return true;
    }

    /**
     * Default of two rows when trimming; a value of zero or less turns trimming off through
     * shouldTrim.
     */
    protected int getMax() {
        return 2;
    }

    protected abstract void launch(T model, View view);

    public boolean shouldTrim() {
        return shouldTrim && getMax() > 0;
    }

    /**
     * -1 means no hard cap; a subclass returning a positive value gets that cap applied before
     * getMax is considered.
     */
    protected int maxVisibleItems() {
        return -1;
    }

    /**
     * Clears both lists before refilling so rows from earlier content never remain, then hands the
     * new content to the existing algorithm.
     */
    public final void reInit(List<T> content) {
        items.clear();
        filteredList.clear();
        if (maxVisibleItems() > 0 && content.size() > maxVisibleItems()) {
            items.addAll(content.subList(0, maxVisibleItems()));
            filteredList.addAll(items);
            setHasFooter(canHaveFooter());
            setVisible(filteredList.size() > 0);
        } else {
            setVisible(false);
        }
        algorithm.reset(content);
    }

    /**
     * Callback for a finished search. A matcher for bolding is built only from a non-empty
     * normalized query; otherwise no matcher is kept.
     */
    @Override
    public final void onSearchResult(String query, List<T> items) {
        StringNormalizer.Result queryNorm = StringNormalizer.normalizeWithResult(query, false);

        if (queryNorm.codePoints.length > 0) {
            fuzzyScore = new FuzzyScore(queryNorm.codePoints, true);
        } else {
            fuzzyScore = null;
        }
        this.items.clear();
        this.items.addAll(items);
        filteredList.clear();
        // Picks the shown rows in priority order: a positive maxVisibleItems cap, then getMax when
        // trimming is on, else everything. With the default getMax of 2 and 5 results, two rows
        // are shown and the footer offers the rest; with 2 results, both are shown and the footer
        // is off.
        if (maxVisibleItems() > 0 && this.items.size() > maxVisibleItems()) {
            filteredList.addAll(this.items.subList(0, maxVisibleItems()));
            setHasFooter(canHaveFooter());
        } else if (shouldTrim() && this.items.size() > getMax()) {
            filteredList.addAll(this.items.subList(0, getMax()));
            setHasFooter(canHaveFooter());
        } else {
            filteredList.addAll(this.items);
            setHasFooter(false);
        }

        setVisible(!filteredList.isEmpty());

        // Notified last so the owner sees the updated lists, footer and visibility.
        if (this.clickListener != null) {
            clickListener.onSectionNotify(this);
        }
    }

    @Override
    public int getContentItemsTotal() {
        return filteredList.size();
    }

    @Override
    public void filter(String query) {
        // An empty query drops the matcher, clears the rows, cancels the algorithm with true and
        // lets onEmpty decide what to show. Otherwise the running search is cancelled with false
        // before a new one starts, and results arrive later through onSearchResult.
        if (TextUtils.isEmpty(query)) {
            fuzzyScore = null;
            filteredList.clear();
            algorithm.cancel(true);
            onEmpty();
        } else {
            filteredList.clear();
            algorithm.cancel(false);
            algorithm.doSearch(query, this);
        }
    }

    /**
     * Default hides the section; subclasses can show fallback content instead.
     */
    protected void onEmpty() {
        setVisible(false);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((HeaderViewHolder) viewHolder).tvTitle.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        FooterViewHolder footerViewHolder = ((FooterViewHolder) viewHolder);

        // Label is chosen from shouldTrim at bind time: the show text while the list is trimmed,
        // the hide text once it is expanded.
        footerViewHolder.tvTitle.setText(shouldTrim ? R.string.search_show_footer : R.string.search_hide_footer);

        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds filteredList from items using getMax only, without the maxVisibleItems
                // cap, then reports the new state to the owner.
                shouldTrim = !shouldTrim;
                filteredList.clear();
                if (shouldTrim && items.size() > getMax()) {
                    filteredList.addAll(items.subList(0, getMax()));
                } else {
                    filteredList.addAll(items);
                }
                clickListener.onFooterViewClicked(shouldTrim);
            }
        });
    }

    /**
     * Shows the text with the given start/end ranges in bold.
     */
    protected void displayHighlighted(String text, List<Pair<Integer, Integer>> ranges, TextView textView) {
        // Ranges are char offsets into text with an exclusive end; setSpan throws for a range
        // outside the text, such as a start of -1.
        SpannableString ss = new SpannableString(text);
        for (Pair<Integer, Integer> pair : ranges) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), pair.first, pair.second, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(ss);
    }

    /**
     * Matches the query against the normalized code points and maps each matched range back to
     * char offsets in value with mapPosition, so value and normalizedValue must describe the same
     * text. Returns true only when a match was bolded; with no matcher or no match, the plain
     * value is set and false is returned.
     */
    protected boolean displayHighlighted(StringNormalizer.Result normalizedValue, String value, TextView textView) {
        if (fuzzyScore == null) {
            textView.setText(value);
        } else {
            FuzzyScore.MatchInfo matchInfo = fuzzyScore.match(normalizedValue.codePoints);
            if (matchInfo.match) {
                SpannableString ss = new SpannableString(value);
                for (Pair<Integer, Integer> pair : matchInfo.getMatchedSequences()) {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), normalizedValue.mapPosition(pair.first), normalizedValue.mapPosition(pair.second), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                textView.setText(ss);
                return true;
            } else {
                textView.setText(value);
            }
        }
        return false;
    }

    /**
     * Footer and header holders look up their title view and apply the search theme's header
     * colors through the application context.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;

        FooterViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_more);

            Context context = itemView.getContext().getApplicationContext();
            itemView.setBackgroundColor(ThemeHelper.getMainSearchItemHeaderBgColor(context));
            tvTitle.setTextColor(ThemeHelper.getMainSearchHeaderItemTextColor(context));

        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_header);

            Context context = itemView.getContext().getApplicationContext();
            itemView.setBackgroundColor(ThemeHelper.getMainSearchItemHeaderBgColor(context));
            tvTitle.setTextColor(ThemeHelper.getMainSearchHeaderItemTextColor(context));

        }
    }


}
