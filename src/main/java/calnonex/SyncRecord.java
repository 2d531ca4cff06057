/*
 * Mutable flag-and-timestamp record with a shared static Companion.
 */
package calnonex;

public final class SyncRecord {
    public static final PairingUiStateWithCode Companion = new PairingUiStateWithCode();
    public boolean active;
    public long timestampMs;

    public SyncRecord() {
    }
}
