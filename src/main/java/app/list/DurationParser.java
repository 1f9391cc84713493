/*
 * Parses ISO-8601-style duration text such as "P2DT3H4M5.5S" into a whole number of seconds.
 * parseDuration matches the text against pattern, scales each day, hour, minute and second part
 * with multiplyExact, sums them with addExact and applies the leading sign. A fractional second
 * only moves the result, down by one, when it is negative. Text that does not match, or that has
 * no number part, gives 0.
 */
package app.list;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DurationParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so "pt1h" matches too. Groups: 1 is the overall sign, 2
     * days, 3 the whole T section, 4 hours, 5 minutes, 6 seconds, and 7 up to nine fraction digits
     * after a dot or comma.
     */
    public static final Pattern pattern = Pattern.compile(
            "([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?",
            2);

    public static long parseDuration(String str) throws Exception {
        Matcher matcher = DurationParser.pattern.matcher(str);
        // Group 3 equal to "T" means a T with no hour, minute or second after it, as in "PT", and
        // that text is rejected with 0.
        if (matcher.matches() && !"T".equals(matcher.group(3))) {
            String negStr = matcher.group(1);
            // A leading minus sign negates the whole duration.
            boolean negate = "-".equals(negStr);
            String dayStr = matcher.group(2);
            String hourStr = matcher.group(4);
            String minStr = matcher.group(5);
            String secStr = matcher.group(6);
            String fracStr = matcher.group(7);
            if (dayStr != null || hourStr != null || minStr != null || secStr != null) {
                long days = DurationParser.multiplyExact(86400, dayStr, "days");
                long hours = DurationParser.multiplyExact(3600, hourStr, "hours");
                long mins = DurationParser.multiplyExact(60, minStr, "minutes");
                long secs = DurationParser.multiplyExact(1, secStr, "seconds");
                int sign = secs < 0 ? -1 : 1;
                int fraction = 0;
                if (fracStr != null && fracStr.length() != 0) {
                    try {
                        // Pads to nine digits to get nanoseconds, so "5" becomes 500000000. The
                        // fraction takes the sign of the seconds part.
                        String normalized = (fracStr + "000000000").substring(0, 9);
                        int parsed = Integer.parseInt(normalized);
                        fraction = parsed * sign;
                    } catch (Exception e) {
                        throw new Exception("Text cannot be parsed to a Duration: fraction");
                    }
                }
                try {
                    long totalSecs = addExact(days, addExact(hours, addExact(mins, secs)));
                    if (negate) {
                        totalSecs = Math.negateExact(totalSecs);
                        fraction = -fraction;
                    }
                    // Floor division of the nanoseconds by one billion. For "PT-1.5S", secs is -1
                    // and fraction is -500000000, so adjustedNanos is -1 and the result is -2; a
                    // positive fraction adds 0.
                    long nanosDelta = fraction / 1000000000L;
                    long scaledFraction = 1000000000L * nanosDelta;
                    long adjustedNanos = (fraction ^ 1000000000L) < 0 ? (scaledFraction == fraction ? nanosDelta : nanosDelta - 1) : nanosDelta;
                    long result = addExact(totalSecs, adjustedNanos);
                    return result;
                } catch (Exception ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * A missing part gives 0. Otherwise the text is parsed and multiplied by factor, so "3" with
     * 3600 gives 10800. The division check runs only when either magnitude reaches 2^31. A bad
     * number or an overflow becomes an Exception naming label.
     */
    public static long multiplyExact(int factor, String numStr, String label) throws Exception {
        if (numStr == null) {
            return 0;
        }
        try {
            long value = Long.parseLong(numStr);
            long product = value * factor;
            long absA = Math.abs(value);
            long absB = Math.abs(factor);
            if (((absA | absB) >>> 31) != 0) {
                boolean overflow = false;
                if (factor == 0) {
                    overflow = false;
                } else {
                    long div = product / factor;
                    overflow = div != value;
                }
                if (overflow || (value == Long.MIN_VALUE && factor == -1)) {
                    throw new ArithmeticException("long overflow");
                }
            }
            return product;
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Exception("Text cannot be parsed to a Duration: " + label);
        }
    }

    public static long addExact(long a, long b) {
        long sum = a + b;
        // Overflow happened exactly when both operands differ in sign from the sum.
        if (((a ^ sum) & (b ^ sum)) < 0) {
            throw new ArithmeticException("long overflow");
        }
        return sum;
    }
}
