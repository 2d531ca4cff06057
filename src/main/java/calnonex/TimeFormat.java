/*
 * Converts between epoch milliseconds and yyyy-MM-dd HH:mm:ss text in a fixed whole-hour offset
 * from UTC. formatUtc and parseRelative use the same offset rule, so formatting a time that falls
 * on a whole second and parsing the text back with nowMs set to that time gives 0.
 */
package calnonex;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TimeFormat {
    /**
     * Anchored at both ends with fixed-width digit runs, so the trimmed text must match exactly;
     * value ranges are left to the calendar.
     */
    public static final kotlin.text.Regex timestampPattern = new kotlin.text.Regex("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2})$");

    /**
     * Shifts ms by offsetHours whole hours and prints it as UTC; e.g. offsetHours = 7, ms = 0 gives "1970-01-01
     * 07:00:00".
     */
    public static String formatUtc(int offsetHours, long ms) {
        // A UTC calendar applies no daylight-saving shifts, so the offset alone sets the printed
        // wall time.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset is widened to long before multiplying; for example, offsetHours -5 with ms 0
        // prints 1969-12-31 19:00:00.
        instance.setTimeInMillis((((long) offsetHours) * 3600000) + ms);
        // Locale.ROOT keeps ASCII digits whatever the device locale is, and Calendar.MONTH is
        // zero-based, hence the +1.
        String format = String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", Arrays.copyOf(new Object[]{
        Integer.valueOf(instance.get(Calendar.YEAR)),
        Integer.valueOf(instance.get(Calendar.MONTH) + 1),
        Integer.valueOf(instance.get(Calendar.DAY_OF_MONTH)),
        Integer.valueOf(instance.get(Calendar.HOUR_OF_DAY)),
        Integer.valueOf(instance.get(Calendar.MINUTE)),
        Integer.valueOf(instance.get(Calendar.SECOND))}, 6));
        return format;
    }

    // Parses "yyyy-MM-dd HH:mm:ss" given in UTC+offsetHours hours and returns its distance from nowMs in ms, or null.
    public static Long parseRelative(String text, long nowMs, int offsetHours) {
        // Surrounding whitespace is dropped before matching.
        String trimmed = kotlin.text.StringsKt.trim((CharSequence) text).toString();
        Matcher matcher = timestampPattern.toPattern().matcher(trimmed);
        Long result = null;
        Matcher match = matcher.matches() ? matcher : null;
        Long parsed = null;
        if (match != null) {
            String year = match.group(1);
            String month = match.group(2);
            String day = match.group(3);
            String hour = match.group(4);
            String minute = match.group(5);
            String second = match.group(6);
            Long millis;
            try {
                Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // clear() zeroes every field, including milliseconds, so the result is whole
                // seconds.
                instance.clear();
                // Non-lenient mode makes out-of-range fields, such as month 13, hour 24 or day 30
                // in February, throw when getTimeInMillis validates them, and the catch turns that
                // into null.
                instance.setLenient(false);
                instance.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour),
                        Integer.parseInt(minute), Integer.parseInt(second));
                millis = instance.getTimeInMillis();
            } catch (Throwable ignored) {
                millis = null;
            }
            if (millis != null) {
                // Converts the local reading to UTC; e.g. "1970-01-01 07:00:00" with offsetHours = 7 and
                // nowMs = 0 returns 0.
                parsed = millis - offsetHours * 3600000L;
            }
        }
        if (parsed != null) {
            // Positive when the timestamp lies after nowMs; for example, offset 7, text 1970-01-01
            // 08:00:00 and nowMs 0 give 3600000.
            result = Long.valueOf(parsed.longValue() - nowMs);
        }
        return result;
    }
}
