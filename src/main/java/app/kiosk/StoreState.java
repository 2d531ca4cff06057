/*
 * Three store states; the code opens the store while it is OPENING and records extra unpair data
 * only in FALLBACK.
 */
package app.kiosk;

public enum StoreState {
    OPENING,
    SECURE,
    FALLBACK;
}
