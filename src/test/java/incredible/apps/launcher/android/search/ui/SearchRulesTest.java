/*
 * Checks a search section's row rules with Robolectric: a phone-number section that matches by
 * prefix is added to a sectioned adapter and then filtered. The filter shows a header, up to two
 * rows and a footer, and an empty query hides the section again. Clicking the footer switches
 * between the collapsed and the full list of matches. The anonymous listener records each callback
 * in a shared counter array, so the test can check how many notifications and footer clicks
 * reached it.
 */
package incredible.apps.launcher.android.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.Section;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.search.section.SectionedRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the search panel rests on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void sectionsTrimToTheirMaxAndTheFooterExpandsAndCollapses() {
        // Slot 0 counts section notifications and slot 1 counts footer clicks; an array is used so
        // that the anonymous listener can change the counts.
        final int[] notified = new int[2];
        BaseSearchSection.ClickListener listener = new BaseSearchSection.ClickListener() {
            @Override
            public void onSectionNotify(Section section) {
                notified[0]++;
            }

            @Override
            public void onFooterViewClicked(boolean showLess) {
                notified[1]++;
            }
        };
        List<SearchModels.PhoneModel> numbers = new ArrayList<>();
        // Four of these five numbers start with "5", so the filter "5" matches 501 to 504 and
        // skips 601.
        for (String n : new String[]{"501", "502", "503", "504", "601"}) {
            numbers.add(new SearchModels.PhoneModel(n));
        }
        Numbers section = new Numbers(numbers, listener);
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection("numbers", section);
        // Before any filter runs, the section is hidden and adds no rows to the adapter.
        assertFalse(section.isVisible());
        assertEquals(0, adapter.getItemCount());

        section.filter("5");
        // Runs any work the filter posted to the main looper, so the notify count below is read
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notified[0]);
        assertEquals(2, section.getContentItemsTotal());
        // Four rows are a header at position 0, two collapsed content rows at positions 1 and 2,
        // and the footer at position 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER, adapter.getSectionItemViewType(0));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM, adapter.getSectionItemViewType(2));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER, adapter.getSectionItemViewType(3));

        // The real footer layout is inflated so that the holder has a title view whose text can be
        // read.
        View footer = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.adapter_seach_item_footer, null);
        RecyclerView.ViewHolder holder = section.getFooterViewHolder(footer);
        section.onBindFooterViewHolder(holder);
        assertEquals("Show more", ((BaseSearchSection.FooterViewHolder) holder).tvTitle.getText().toString());
        // Expanding shows all four matches and reports the click once through onFooterViewClicked.
        footer.performClick();
        assertEquals(4, section.getContentItemsTotal());
        assertEquals(1, notified[1]);
        section.onBindFooterViewHolder(holder);
        assertEquals("Show less", ((BaseSearchSection.FooterViewHolder) holder).tvTitle.getText().toString());
        // A second click collapses the list back to two rows.
        footer.performClick();
        assertEquals(2, section.getContentItemsTotal());

        // An empty query hides the section, and the adapter drops all four rows.
        section.filter("");
        assertFalse(section.isVisible());
        assertEquals(0, adapter.getItemCount());
    }

    /** A section with the base rules: two rows while collapsed, and a footer. */
    static class Numbers extends BaseSearchSection<SearchModels.PhoneModel> {
        Numbers(List<SearchModels.PhoneModel> content, ClickListener listener) {
            // Sets the layouts for item, header and footer rows; the first constructor argument is
            // passed as null.
            super(null, "Numbers", content, SectionParameters.builder()
                    .itemResourceId(R.layout.adapter_search_item_settings)
                    .headerResourceId(R.layout.adapter_search_item_header)
                    .footerResourceId(R.layout.adapter_seach_item_footer).build(), listener);
        }

        @Override
        protected BaseAlgorithm<SearchModels.PhoneModel> getAlgorithm(List<SearchModels.PhoneModel> entries) {
            return new BaseAlgorithm<SearchModels.PhoneModel>(entries) {
                @Override
                protected List<SearchModels.PhoneModel> getQueryResults(String query) {
                    List<SearchModels.PhoneModel> found = new ArrayList<>();
                    // Matches by prefix on the phone string, so "5" keeps 501, 502, 503 and 504.
                    for (SearchModels.PhoneModel m : list) if (m.phone.startsWith(query)) found.add(m);
                    return found;
                }
            };
        }

        /**
         * Left empty because the test never launches an entry.
         */
        @Override
        protected void launch(SearchModels.PhoneModel model, View view) {
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // Returns null because the test binds only footer rows, never item rows.
            return null;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
