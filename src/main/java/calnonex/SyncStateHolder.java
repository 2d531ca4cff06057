/*
 * Static sync status: writers set the mutable flow, which starts at IDLE, and readers collect the
 * read-only view of the same value.
 */
package calnonex;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SyncStateHolder {
    public static final MutableStateFlow syncState = StateFlowKt.MutableStateFlow(SyncState.IDLE);
    public static final StateFlow syncStateFlow = FlowKt.asStateFlow(syncState);
}
