/*
 * Stands in for PatternUtils of the pattern-lock library (me.zhanghai.android.patternlock): turns
 * a pattern into the SHA-1 string the app stores.
 */
package me.zhanghai.android.patternlock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PatternUtils {

    private PatternUtils() {
    }

    /**
     * Each cell becomes one byte, row * 3 + column, in drawing order; the SHA-1 of those bytes is
     * returned as 40 lower-case hex digits.
     */
    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            PatternView.Cell cell = pattern.get(i);
            bytes[i] = (byte) (cell.getRow() * PatternView.SIZE + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
