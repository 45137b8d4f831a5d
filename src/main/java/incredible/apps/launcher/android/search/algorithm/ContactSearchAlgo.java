/*
 * Fuzzy-matches contacts by display name, then by nickname, then by phone number, and boosts each
 * match by how often the contact was reached and whether it is starred. One FuzzyScore built from
 * the normalized query is reused across every contact, and each contact's relevance is overwritten
 * on every search.
 */
package incredible.apps.launcher.android.search.algorithm;

import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.utils.FuzzyScore;
import incredible.apps.launcher.android.search.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAlgo extends BaseAlgorithm<SearchModels.ContactsModel> {

    public ContactSearchAlgo(List<SearchModels.ContactsModel> list) {
        super(list);
    }

    @Override
    protected List<SearchModels.ContactsModel> getQueryResults(String query) {
        List<SearchModels.ContactsModel> retVal = new ArrayList<>();

        StringNormalizer.Result queryResult = StringNormalizer.normalizeWithResult(query, false);
        if (queryResult.codePoints.length == 0) {
            return retVal;
        }

        FuzzyScore score = new FuzzyScore(queryResult.codePoints);
        for (SearchModels.ContactsModel con : list) {

            FuzzyScore.MatchInfo matchInfo = score.match(con.normalizedName.codePoints);
            boolean match = matchInfo.match;
            con.relevance = matchInfo.score;

            if (con.normalizedNickname != null) {
                matchInfo = score.match(con.normalizedNickname.codePoints);
                // A nickname match takes over when the name missed or when the nickname scores
                // higher than the name.
                if (matchInfo.match && (!match || matchInfo.score > con.relevance)) {
                    match = true;
                    con.relevance = matchInfo.score;
                }
            }
            // phone matches only match if we have a query with atleast 3 characters and only of we haven't found a
            // match yet.
            if (!match && queryResult.length() > 2) {
                matchInfo = score.match(con.normalizedPhone.codePoints);
                match = matchInfo.match;
                con.relevance = matchInfo.score;
            }
            if (match) {
                // The contact-count bonus is capped at 30; for example, a match scoring 50 with
                // 100 contacts and a star ends at 50 + 30 + 40 = 120.
                con.relevance += Math.min(30, con.timesContacted);
                if (con.starred) {
                    con.relevance += 40;
                }
                if (!retVal.add(con)) {
                    break;
                }
            }
        }
        return retVal;
    }
}
