package incredible.apps.launcher.android.search.utils;

import java.text.Normalizer;

/**
 * Folds text for matching: accents are dropped and letters lower-cased, and every kept code
 * point remembers where it stood in the original text, so matches can be shown on the original.
 */
public class StringNormalizer {

    /**
     * @param keepSpaces names keep their spaces; queries drop them, so "go ma" still finds
     *                   "Google Maps" and "555 12" a stored "55512".
     */
    public static Result normalizeWithResult(String input, boolean keepSpaces) {
        Builder builder = new Builder(input.length());
        int i = 0;
        while (i < input.length()) {
            int codePoint = input.codePointAt(i);
            String decomposed = Normalizer.normalize(new String(Character.toChars(codePoint)), Normalizer.Form.NFD);
            int j = 0;
            while (j < decomposed.length()) {
                int part = decomposed.codePointAt(j);
                j += Character.charCount(part);
                if (Character.getType(part) == Character.NON_SPACING_MARK) {
                    continue;
                }
                if (!keepSpaces && Character.isWhitespace(part)) {
                    continue;
                }
                builder.add(Character.toLowerCase(part), i);
            }
            i += Character.charCount(codePoint);
        }
        return builder.build(input.length());
    }

    /**
     * Collects kept code points with their offsets in the original text.
     */
    static class Builder {
        private int[] codePoints;
        private int[] positions;
        private int size;

        Builder(int capacity) {
            codePoints = new int[capacity];
            positions = new int[capacity];
        }

        void add(int codePoint, int originalPosition) {
            if (size == codePoints.length) {
                codePoints = java.util.Arrays.copyOf(codePoints, size * 2 + 1);
                positions = java.util.Arrays.copyOf(positions, size * 2 + 1);
            }
            codePoints[size] = codePoint;
            positions[size] = originalPosition;
            size++;
        }

        Result build(int originalLength) {
            return new Result(java.util.Arrays.copyOf(codePoints, size), java.util.Arrays.copyOf(positions, size), originalLength);
        }
    }

    public static class Result {
        public final int[] codePoints;
        private final int[] positions;
        private final int originalLength;

        Result(int[] codePoints, int[] positions, int originalLength) {
            this.codePoints = codePoints;
            this.positions = positions;
            this.originalLength = originalLength;
        }

        public int length() {
            return codePoints.length;
        }

        /**
         * Offset in the original text of the code point at this normalized index; the index just
         * past the end maps to the original length, so exclusive ends map too.
         */
        public int mapPosition(Integer normalizedPosition) {
            if (normalizedPosition < positions.length) {
                return positions[normalizedPosition];
            }
            return originalLength;
        }

        @Override
        public String toString() {
            return new String(codePoints, 0, codePoints.length);
        }
    }
}
