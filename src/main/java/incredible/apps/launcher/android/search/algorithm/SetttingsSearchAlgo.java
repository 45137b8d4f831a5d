/*
 * Fuzzy-matches settings entries by normalized name and falls back to matching the query against a
 * localized settings prefix. A query that fits the prefix makes every setting match, each with the
 * prefix's score as relevance, so typing that word lists all settings.
 */
package incredible.apps.launcher.android.search.algorithm;

import android.content.Context;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.utils.FuzzyScore;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetttingsSearchAlgo extends BaseAlgorithm<SearchModels.SettingsModel> {

    private String settingsPrefix;

    public SetttingsSearchAlgo(Context c, List<SearchModels.SettingsModel> list) {

        super(list);

        // Lowercased with Locale.ROOT so the result does not depend on the device's locale casing
        // rules.
        settingsPrefix = c.getString(R.string.settings_prefix).toLowerCase(Locale.ROOT);

    }

    @Override
    protected List<SearchModels.SettingsModel> getQueryResults(String query) {

        List<SearchModels.SettingsModel> retVal = new ArrayList<>();

        StringNormalizer.Result queryResult = StringNormalizer.normalizeWithResult(query,false);
        if(queryResult.codePoints.length == 0) {
            return retVal;
        }

        FuzzyScore score = new FuzzyScore(queryResult.codePoints);

        for(SearchModels.SettingsModel settings:this.list) {
            FuzzyScore.MatchInfo matchInfo = score.match(settings.normalizedName.codePoints);
            boolean match = matchInfo.match;
            settings.relevance = matchInfo.score;

            if(!match) {
                // The prefix score replaces the name score, so all settings reached this way share
                // one relevance.
                matchInfo = score.match(settingsPrefix);
                match = matchInfo.match;
                settings.relevance = matchInfo.score;
            }

            if(match) {
                if(!retVal.add(settings)) {
                    break;
                }
            }
        }

        return retVal;

    }
}
