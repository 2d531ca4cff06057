/*
 * Three record states, CLEAN, DIRTY and LEGACY, with no fields or methods.
 */
package app.kiosk;

public enum RecordState {
    CLEAN,
    DIRTY,
    LEGACY

}
