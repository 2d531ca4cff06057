/*
 * Three reset levels; ordinal() rises from NONE through SOFT to HARD.
 */
package calnonex;

public enum AudioResetMode {
    NONE,
    SOFT,
    HARD
}
