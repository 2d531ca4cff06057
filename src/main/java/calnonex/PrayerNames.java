package calnonex;

public abstract class PrayerNames {
    /**
     * Keyed by name with Arabic-script labels as values; the second table uses other spellings and
     * adds Jumat.
     */
    public static final Object prayerNamesEn = x3.d0_2.V(new w3.i_2("imsak", "إمساك"), new w3.i_2("fajr", "الفجر"), new w3.i_2("sunrise", "الشروق"), new w3.i_2("dhuhr", "الظهر"), new w3.i_2("asr", "العصر"), new w3.i_2("maghrib", "المغرب"), new w3.i_2("isha", "العشاء"));
    public static final Object prayerNamesIdn = x3.d0_2.V(new w3.i_2("Subuh", "الفجر"), new w3.i_2("Dzuhur", "الظهر"), new w3.i_2("Jumat", "الجمعة"), new w3.i_2("Ashar", "العصر"), new w3.i_2("Maghrib", "المغرب"), new w3.i_2("Isya", "العشاء"));
}
