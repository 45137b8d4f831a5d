/*
 * Matches a query against the app list by fuzzy scoring each app's normalized name and skips apps
 * flagged as excluded. The query is normalized once, and its code points build a single FuzzyScore
 * that is reused for every app.
 */
package incredible.apps.launcher.android.search.algorithm;

import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.utils.FuzzyScore;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.List;

public class AppSearchAlgo extends BaseAlgorithm<SearchModels.AppBaseModel> {

    public AppSearchAlgo(List<SearchModels.AppBaseModel> list) {
        super(list);
    }

    @Override
    protected List<SearchModels.AppBaseModel> getQueryResults(String query) {
        List<SearchModels.AppBaseModel> retVal = new ArrayList<>();
        StringNormalizer.Result queryResult = StringNormalizer.normalizeWithResult(query, false);
        // A query with no code points left after normalization returns an empty list without
        // touching any app.
        if (queryResult.codePoints.length == 0) {
            return retVal;
        }
        FuzzyScore score = new FuzzyScore(queryResult.codePoints);

        for (SearchModels.AppBaseModel app : list) {
            if (!app.isExcluded()) {
                FuzzyScore.MatchInfo matchInfo = score.match(app.normalizedName.codePoints);
                boolean match = matchInfo.match;
                // Relevance is written even when the app does not match, so every non-excluded app
                // carries the score from the latest query.
                app.relevance = matchInfo.score;
                if (match) {
                    retVal.add(app);
                }
            }
        }

        return retVal;
    }
}
