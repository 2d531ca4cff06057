/*
 * Three sync states; SyncStateHolder starts at IDLE.
 */
package calnonex;

public enum SyncState {
    IDLE,
    SYNCING,
    SUCCESS
}
