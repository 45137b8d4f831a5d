/*
 * Builds web result rows from the provider list held by the base class: an optional visit row for
 * an address, then one search row per provider, each carrying the trimmed query and a relevance
 * that keeps that order.
 */
package incredible.apps.launcher.android.search.algorithm;

import android.content.Context;
import android.util.Patterns;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.provider.SearchModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers to search every web search provider for the query, in the providers' order, and to
 * visit the query first when it reads as a web address.
 */
public class WebSearchAlgo extends BaseAlgorithm<SearchModels.SearchModel> {

    public WebSearchAlgo(Context context, List<SearchModels.SearchModel> providers) {
        super(providers);
    }

    @Override
    protected List<SearchModels.SearchModel> getQueryResults(String query) {
        List<SearchModels.SearchModel> retVal = new ArrayList<>();
        String trimmed = query.trim();
        if (trimmed.isEmpty()) {
            return retVal;
        }
        // With three providers the visit row gets 4 and the providers 3, 2 and 1, so the visit
        // comes first and providers keep their list order.
        int relevance = list.size();
        if (Patterns.WEB_URL.matcher(trimmed).matches()) {
            String url = trimmed.contains("://") ? trimmed : "http://" + trimmed;
            SearchModels.SearchModel visit = new SearchModels.SearchModel(trimmed, url,
                    R.drawable.ic_web_visit, SearchModels.SearchModel.TYPE_VISIT);
            visit.query = trimmed;
            visit.relevance = relevance + 1;
            retVal.add(visit);
        }
        for (SearchModels.SearchModel provider : list) {
            SearchModels.SearchModel search = new SearchModels.SearchModel(provider.getName(),
                    provider.url, provider.icon, SearchModels.SearchModel.TYPE_SEARCH);
            search.query = trimmed;
            search.relevance = relevance--;
            retVal.add(search);
        }
        return retVal;
    }
}
