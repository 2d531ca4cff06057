/*
 * Two fixed lookup tables that map prayer-time keys to Arabic-script labels. One is keyed by
 * lowercase names such as fajr and maghrib, the other by capitalised names such as Subuh and
 * Jumat. Lookups are case-sensitive.
 */
package calnonex;

public abstract class PrayerNames {
    public static final java.util.Map<String, String> PRAYER_NAMES_EN = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("imsak", "إمساك"), new kotlin.Pair("fajr", "الفجر"), new kotlin.Pair("sunrise", "الشروق"), new kotlin.Pair("dhuhr", "الظهر"), new kotlin.Pair("asr", "العصر"), new kotlin.Pair("maghrib", "المغرب"), new kotlin.Pair("isha", "العشاء"));
    public static final java.util.Map<String, String> PRAYER_NAMES_IDN = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("Subuh", "الفجر"), new kotlin.Pair("Dzuhur", "الظهر"), new kotlin.Pair("Jumat", "الجمعة"), new kotlin.Pair("Ashar", "العصر"), new kotlin.Pair("Maghrib", "المغرب"), new kotlin.Pair("Isya", "العشاء"));
}
