/*
 * Carries freshly fetched sync data as the successful SyncResult case.
 */
package app.sync

import id.motions.player.data.network.dto.FullSyncData

data class SyncSuccess(val data: FullSyncData) : SyncResult() {
    /**
     * Prints as "Success" rather than the default class name.
     */
    override fun toString(): String = "Success(data=$data)"
}
