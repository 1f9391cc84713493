package phone;

/**
 * Phone numbers as links need them: digits only, with a leading plus kept.
 */
public final class PhoneNumbers {

    private PhoneNumbers() {
    }

    /**
     * "+1 (555) 010-2030" gives "+15550102030"; null gives "".
     */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        String trimmed = number.trim();
        StringBuilder digits = new StringBuilder(trimmed.length());
        if (trimmed.startsWith("+")) {
            digits.append('+');
        }
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
