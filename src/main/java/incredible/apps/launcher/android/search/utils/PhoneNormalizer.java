package incredible.apps.launcher.android.search.utils;

/**
 * Reduces a phone number to what is dialled: digits, '+', '*' and '#'. Spaces, dashes, dots,
 * brackets and slashes go, so "+1 (555) 010-99" becomes "+155501099".
 */
public class PhoneNormalizer {

    public static StringNormalizer.Result simplifyPhoneNumber(String phoneNumber) {
        StringNormalizer.Builder builder = new StringNormalizer.Builder(phoneNumber.length());
        for (int i = 0; i < phoneNumber.length(); i++) {
            char c = phoneNumber.charAt(i);
            if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
                builder.add(c, i);
            }
        }
        return builder.build(phoneNumber.length());
    }
}
