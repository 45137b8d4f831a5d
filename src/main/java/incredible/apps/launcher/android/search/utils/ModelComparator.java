package incredible.apps.launcher.android.search.utils;

import incredible.apps.launcher.android.search.provider.SearchModels;

import java.util.Comparator;

/**
 * Orders models by relevance, lowest first (BaseAlgorithm reverses the sorted list). Equal
 * relevance falls back to the names in reverse, so the reversed list is alphabetical.
 */
public class ModelComparator implements Comparator<SearchModels.BaseModel> {

    @Override
    public int compare(SearchModels.BaseModel a, SearchModels.BaseModel b) {
        if (a.relevance != b.relevance) {
            return Integer.compare(a.relevance, b.relevance);
        }
        String nameA = a.getName() == null ? "" : a.getName();
        String nameB = b.getName() == null ? "" : b.getName();
        return nameB.compareToIgnoreCase(nameA);
    }
}
