package calnonex;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TimeFormat {
    public static final kotlin.text.Regex timestampPattern = new kotlin.text.Regex("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{2}):(\\d{2}):(\\d{2})$");

    /**
     * Shifts j by i whole hours and prints it as UTC; e.g. i = 7, j = 0 gives "1970-01-01
     * 07:00:00".
     */
    public static String formatUtc(int i, long j) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        instance.setTimeInMillis((((long) i) * 3600000) + j);
        // Calendar.MONTH is zero-based, hence the +1; Locale.ROOT keeps digits ASCII whatever the
        // device locale.
        String format = String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", Arrays.copyOf(new Object[]{
        Integer.valueOf(instance.get(1)),
        Integer.valueOf(instance.get(2) + 1),
        Integer.valueOf(instance.get(5)),
        Integer.valueOf(instance.get(11)),
        Integer.valueOf(instance.get(12)),
        Integer.valueOf(instance.get(13))}, 6));
        return format;
    }

    // Parses "yyyy-MM-dd HH:mm:ss" given in UTC+i hours and returns its distance from j in ms, or null.
    public static Long parseRelative(String str, long j, int i) {
        String obj = kotlin.text.StringsKt.trim((CharSequence) str).toString();
        Matcher matcher = timestampPattern.toPattern().matcher(obj);
        Long l = null;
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
                // clear() zeroes milliseconds; non-lenient mode makes getTimeInMillis throw on
                // values like month 13, giving null.
                instance.clear();
                instance.setLenient(false);
                instance.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour),
                        Integer.parseInt(minute), Integer.parseInt(second));
                millis = instance.getTimeInMillis();
            } catch (Throwable th) {
                millis = null;
            }
            if (millis != null) {
                // Converts the local reading to UTC; e.g. "1970-01-01 07:00:00" with i = 7 and j =
                // 0 returns 0.
                parsed = millis - i * 3600000L;
            }
        }
        if (parsed != null) {
            l = Long.valueOf(parsed.longValue() - j);
        }
        return l;
    }
}
