package transport.shata.developers.vara.com.shata.Fonts;

/**
 * Number formatting for the Persian text views.
 */
public class FormatHelper {

    private static final char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};

    /**
     * Replaces the ASCII digits 0-9 with Persian digits; the reverse of Utils.toEnNumber.
     */
    public static String toPersianNumber(String text) {
        // Each character maps to one character, so the length is unchanged. For example, "12 kg"
        // becomes "۱۲ kg". Persian digits and every other character pass through untouched.
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            result.append(c >= '0' && c <= '9' ? persianDigits[c - '0'] : c);
        return result.toString();
    }
}
