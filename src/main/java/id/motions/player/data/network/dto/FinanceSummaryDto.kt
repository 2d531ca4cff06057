package id.motions.player.data.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Finance summary embedded in [FullSyncData]. */
@Serializable
data class FinanceSummaryDto(
    @SerialName("total_balance") val totalBalance: Long = 0L,
    @SerialName("income_this_month") val incomeThisMonth: Long = 0L,
    @SerialName("expense_this_month") val expenseThisMonth: Long = 0L,
    @SerialName("period") val period: String = "",
    @SerialName("funds") val funds: List<FundSummaryDto> = emptyList(),
    @SerialName("updated_at") val updatedAt: String = "",
)
