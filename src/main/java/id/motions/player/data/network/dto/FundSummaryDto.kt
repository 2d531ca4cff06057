/*
 * Serializable fund summary; only name is required, type defaults empty and balance zero.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FundSummaryDto(
    val name: String,
    val type: String = "",
    val balance: Long = 0L
)
