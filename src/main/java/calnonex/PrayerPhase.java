/*
 * Three phases declared in the order PRE_CALNONEX, CALNONEX, IQAMAH, so ordinal comparisons follow
 * that order.
 */
package calnonex;

public enum PrayerPhase {
    PRE_CALNONEX,
    CALNONEX,
    IQAMAH;
}
