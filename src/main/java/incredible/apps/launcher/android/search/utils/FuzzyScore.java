package incredible.apps.launcher.android.search.utils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a normalized query against normalized text: every query code point must appear in the
 * text in order. Each matched letter scores, more when it follows the previous match or starts a
 * word; letters skipped before the first match and letters left over cost a little, so
 * "cal" ranks "Calculator" over "Local Radio".
 */
public class FuzzyScore {

    static final int MATCH = 10;
    static final int ADJACENT_BONUS = 15;
    static final int WORD_START_BONUS = 20;
    static final int LEADING_GAP_PENALTY = 3;
    static final int MAX_LEADING_GAP_PENALTY = 15;
    static final int UNMATCHED_PENALTY = 1;

    private final int[] pattern;
    private final boolean detailedMatchIndices;

    public FuzzyScore(int[] pattern) {
        this(pattern, false);
    }

    /**
     * @param detailedMatchIndices keep the matched ranges, for showing them in bold
     */
    public FuzzyScore(int[] pattern, boolean detailedMatchIndices) {
        this.pattern = pattern;
        this.detailedMatchIndices = detailedMatchIndices;
    }

    public MatchInfo match(String text) {
        return match(text.codePoints().toArray());
    }

    public MatchInfo match(int[] text) {
        MatchInfo info = new MatchInfo();
        if (pattern.length == 0 || pattern.length > text.length) {
            return info;
        }
        int score = 0;
        int patternIndex = 0;
        int firstMatch = -1;
        int lastMatch = -2;
        int runStart = -1;
        for (int i = 0; i < text.length && patternIndex < pattern.length; i++) {
            if (text[i] != pattern[patternIndex]) {
                continue;
            }
            score += MATCH;
            if (i == lastMatch + 1) {
                score += ADJACENT_BONUS;
            } else {
                if (runStart >= 0 && detailedMatchIndices) {
                    info.sequences.add(new Pair<>(runStart, lastMatch + 1));
                }
                runStart = i;
            }
            if (i == 0 || !Character.isLetterOrDigit(text[i - 1])) {
                score += WORD_START_BONUS;
            }
            if (firstMatch < 0) {
                firstMatch = i;
            }
            lastMatch = i;
            patternIndex++;
        }
        if (patternIndex < pattern.length) {
            info.sequences.clear();
            return info;
        }
        if (detailedMatchIndices) {
            info.sequences.add(new Pair<>(runStart, lastMatch + 1));
        }
        score -= Math.min(firstMatch * LEADING_GAP_PENALTY, MAX_LEADING_GAP_PENALTY);
        score -= (text.length - pattern.length) * UNMATCHED_PENALTY;
        info.match = true;
        info.score = score;
        return info;
    }

    public static class MatchInfo {
        public boolean match;
        public int score;
        private final List<Pair<Integer, Integer>> sequences = new ArrayList<>();

        /**
         * Matched ranges of the text as (start, exclusive end); only kept by a detailed matcher.
         */
        public List<Pair<Integer, Integer>> getMatchedSequences() {
            return sequences;
        }
    }
}
