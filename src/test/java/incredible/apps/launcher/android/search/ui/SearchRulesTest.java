package incredible.apps.launcher.android.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.algorithm.BaseAlgorithm;
import incredible.apps.launcher.android.search.algorithm.ContactSearchAlgo;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.section.Section;
import incredible.apps.launcher.android.search.section.SectionParameters;
import incredible.apps.launcher.android.search.section.SectionedRecyclerViewAdapter;
import incredible.apps.launcher.android.search.utils.FuzzyScore;
import incredible.apps.launcher.android.search.utils.PhoneNormalizer;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the search panel rests on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void normalizingDropsAccentsAndCaseAndMapsBack() {
        StringNormalizer.Result name = StringNormalizer.normalizeWithResult("Café Crème", true);
        assertEquals("cafe creme", name.toString());
        assertEquals(7, name.mapPosition(7));
        assertEquals(10, name.mapPosition(10));
        StringNormalizer.Result query = StringNormalizer.normalizeWithResult(" Go Ma ", false);
        assertEquals("goma", query.toString());
        assertEquals(4, query.length());
        assertEquals(4, query.mapPosition(2));
    }

    @Test
    public void fuzzyScoreWantsTheLettersInOrderAndRanksWordStarts() {
        FuzzyScore score = new FuzzyScore(norm("cal"), true);
        FuzzyScore.MatchInfo calculator = score.match(name("Calculator"));
        FuzzyScore.MatchInfo radio = score.match(name("Local Radio"));
        assertTrue(calculator.match && radio.match);
        assertTrue(calculator.score > radio.score);
        assertFalse(score.match(name("Clock")).match);
        assertFalse(score.match(name("ca")).match);

        FuzzyScore.MatchInfo maps = new FuzzyScore(norm("gma"), true).match(name("Google Maps"));
        assertEquals(Arrays.asList(new Pair<>(0, 1), new Pair<>(7, 9)), maps.getMatchedSequences());
        assertTrue(new FuzzyScore(norm("gma")).match(name("Google Maps")).getMatchedSequences().isEmpty());
        assertTrue(score.match("xcal").match);
    }

    @Test
    public void phoneNumbersKeepWhatIsDialled() {
        StringNormalizer.Result phone = PhoneNormalizer.simplifyPhoneNumber("+1 (555) 010-99 *2#");
        assertEquals("+155501099*2#", phone.toString());
        assertEquals(4, phone.mapPosition(2));
        assertTrue(new FuzzyScore(norm("555 01")).match(phone.codePoints).match);
    }

    @Test
    public void contactsRankStarredAndFrequentFirst() {
        List<SearchModels.ContactsModel> contacts = Arrays.asList(
                contact("1", "Anna Plain", 0, false), contact("2", "Anna Called", 100, false),
                contact("3", "Anna Starred", 0, true), contact("4", "Bob", 50, true));
        final List<String> names = new ArrayList<>();
        new ContactSearchAlgo(contacts).doSearch("anna", (query, items) -> {
            for (SearchModels.ContactsModel c : items) names.add(c.getName());
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Anna Starred", "Anna Called", "Anna Plain"), names);

        names.clear();
        new ContactSearchAlgo(contacts).doSearch("55501", (query, items) -> {
            for (SearchModels.ContactsModel c : items) names.add(c.phone);
        });
        new ContactSearchAlgo(contacts).doSearch("55", (query, items) -> names.add("short:" + items.size()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("555-01 4", "555-01 3", "555-01 2", "555-01 1", "short:0"), names);
    }

    @Test
    public void sectionsTrimToTheirMaxAndTheFooterExpandsAndCollapses() {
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
        for (String n : new String[]{"501", "502", "503", "504", "601"}) {
            numbers.add(new SearchModels.PhoneModel(n));
        }
        Numbers section = new Numbers(numbers, listener);
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection("numbers", section);
        assertFalse(section.isVisible());
        assertEquals(0, adapter.getItemCount());

        section.filter("5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notified[0]);
        assertEquals(2, section.getContentItemsTotal());
        assertEquals(4, adapter.getItemCount());
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER, adapter.getSectionItemViewType(0));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM, adapter.getSectionItemViewType(2));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER, adapter.getSectionItemViewType(3));

        View footer = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.adapter_seach_item_footer, null);
        RecyclerView.ViewHolder holder = section.getFooterViewHolder(footer);
        section.onBindFooterViewHolder(holder);
        assertEquals("Show more", ((BaseSearchSection.FooterViewHolder) holder).tvTitle.getText().toString());
        footer.performClick();
        assertEquals(4, section.getContentItemsTotal());
        assertEquals(1, notified[1]);
        section.onBindFooterViewHolder(holder);
        assertEquals("Show less", ((BaseSearchSection.FooterViewHolder) holder).tvTitle.getText().toString());
        footer.performClick();
        assertEquals(2, section.getContentItemsTotal());

        section.filter("");
        assertFalse(section.isVisible());
        assertEquals(0, adapter.getItemCount());
    }

    /** A section with the base rules: two rows while collapsed, and a footer. */
    static class Numbers extends BaseSearchSection<SearchModels.PhoneModel> {
        Numbers(List<SearchModels.PhoneModel> content, ClickListener listener) {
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
                    for (SearchModels.PhoneModel m : list) if (m.phone.startsWith(query)) found.add(m);
                    return found;
                }
            };
        }

        @Override
        protected void launch(SearchModels.PhoneModel model, View view) {
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return null;
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private static SearchModels.ContactsModel contact(String key, String name, int times, boolean starred) {
        String phone = "555-01 " + key;
        SearchModels.ContactsModel c = new SearchModels.ContactsModel(key, phone,
                PhoneNormalizer.simplifyPhoneNumber(phone), null, false, times, starred, false);
        c.setName(name);
        return c;
    }

    private static int[] norm(String query) {
        return StringNormalizer.normalizeWithResult(query, false).codePoints;
    }

    private static int[] name(String name) {
        return StringNormalizer.normalizeWithResult(name, true).codePoints;
    }
}
