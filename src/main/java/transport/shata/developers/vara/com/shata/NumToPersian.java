package transport.shata.developers.vara.com.shata;

/**
 * Spells a whole number in Persian words, e.g. "1,250" gives "یک هزار و دویست و پنجاه".
 */
public class NumToPersian {

    private static final String[] ones = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] teens = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] tens = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] hundreds = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] scales = {"", " هزار", " میلیون", " میلیارد", " تریلیون", " کوادریلیون", " کوینتیلیون"};

    /**
     * The number in the text, read with any thousands separators (",", U+066C) or spaces left
     * out; a text that is not a whole number throws NumberFormatException.
     */
    public static String parse(String number) {
        // Separators and spaces are stripped first. A number outside the long range throws
        // NumberFormatException like any other non-number.
        long value = Long.parseLong(number.replaceAll("[,\u066c\\s]", ""));
        if (value == 0)
            return "صفر";
        String sign = value < 0 ? "منفی " : "";
        // The digits of the absolute value, so Long.MIN_VALUE needs no special case.
        String digits = Long.toString(value).replace("-", "");
        StringBuilder words = new StringBuilder();
        // Three-digit groups counted from the right: "1250" has 4 digits, giving (4 + 2) / 3 = 2
        // groups.
        int groups = (digits.length() + 2) / 3;
        for (int group = groups - 1; group >= 0; group--) {
            // For "1250", group 1 has end 1 and reads "1", and group 0 has end 4 and reads "250".
            int end = digits.length() - 3 * group;
            int part = Integer.parseInt(digits.substring(Math.max(0, end - 3), end));
            // Empty groups add neither words nor a scale, so 1000000 gives only "یک میلیون".
            if (part == 0)
                continue;
            if (words.length() > 0)
                words.append(" و ");
            // A long has at most 19 digits, or 7 groups, so the group index never passes the last
            // scale, index 6.
            words.append(belowThousand(part)).append(scales[group]);
        }
        return sign + words;
    }

    private static String belowThousand(int part) {
        // For 250, hundreds[2] gives the hundreds and rest is 50.
        StringBuilder words = new StringBuilder(hundreds[part / 100]);
        int rest = part % 100;
        if (rest == 0)
            return words.toString();
        if (words.length() > 0)
            words.append(" و ");
        if (rest < 10)
            return words.append(ones[rest]).toString();
        // 10 to 19 each have their own word, so they are not built from tens and ones.
        if (rest < 20)
            return words.append(teens[rest - 10]).toString();
        words.append(tens[rest / 10]);
        if (rest % 10 != 0)
            words.append(" و ").append(ones[rest % 10]);
        return words.toString();
    }
}
