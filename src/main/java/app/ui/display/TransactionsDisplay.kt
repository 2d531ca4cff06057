/*
 * Lays out the finance section from a FinanceSummaryDto. A header, three FinanceText cards side by
 * side, a list of fund rows and an optional update stamp are stacked over a cached background
 * picture. transactionsDisplay reads the theme once for its own texts, and fundRow reads it again
 * for each fund. Every amount goes through formatRupiah before it is shown. The file-level JvmName
 * sets the JVM class name that holds both functions.
 */
@file:JvmName("TransactionsDisplay")

package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.FinanceSummaryDto
import id.motions.player.data.network.dto.FundSummaryDto
import tvtheme.LocalAppColors.LocalTvTheme

/**
 * Finance section "Laporan Keuangan": the balance and this month's income and expense, then up to
 * six funds, over the section's background picture.
 */
@Composable
fun transactionsDisplay(
    summary: FinanceSummaryDto,
    title: String,
    modifier: Modifier = Modifier,
    backgroundImage: String?,
    assets: AssetCacheManager?,
) {
    val colors = LocalTvTheme.current
    // Box draws its children in order, so the AssetImage placed first stays behind the Column.
    Box(modifier = modifier.fillMaxSize()) {
        // The picture is called without dimmed, so it is not darkened behind the text.
        AssetImage(backgroundImage, assets)
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column {
                Text("Laporan Keuangan", color = colors.textPrimary, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
                // Blank parts are dropped before joining, so a blank period shows only the title
                // with no stray separator. When both are blank, the line is empty.
                Text(
                    listOf(title, summary.period).filter { it.isNotBlank() }.joinToString("  ·  "),
                    color = colors.textSecondary,
                    fontSize = 15.sp,
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Each card takes an equal third of the row through weight(1f), and all three pass
                // a null icon path. The balance uses size 34, while income and expense use 28.
                FinanceText(summary.totalBalance.formatRupiah(), "Saldo seluruh dana", colors.accent, 1, "SALDO", FontWeight.Bold, 34, null, assets, Modifier.weight(1f))
                FinanceText(summary.incomeThisMonth.formatRupiah(), "Bulan ini", colors.highlight, 1, "PEMASUKAN", FontWeight.SemiBold, 28, null, assets, Modifier.weight(1f))
                FinanceText(summary.expenseThisMonth.formatRupiah(), "Bulan ini", colors.textPrimary, 1, "PENGELUARAN", FontWeight.SemiBold, 28, null, assets, Modifier.weight(1f))
            }
            // weight(1f) gives the fund list the height left over after the header, the cards and
            // the stamp. take(6) caps it at six rows, and fewer funds simply give fewer rows.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                summary.funds.take(6).forEach { fundRow(it) }
            }
            if (summary.updatedAt.isNotBlank()) {
                Text("Diperbarui ${summary.updatedAt}", color = colors.textMuted, fontSize = 13.sp)
            }
        }
    }
}

/** One fund: its name and type on the left, its balance on the right. */
@Composable
fun fundRow(fund: FundSummaryDto) {
    val colors = LocalTvTheme.current
    // Background and border share the 12 dp shape, and padding comes last so the content sits
    // inside them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.cardBackground(), RoundedCornerShape(12.dp))
            .border(1.dp, colors.cardBorder(), RoundedCornerShape(12.dp))
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted name column gets only the width the balance leaves free, so a long name is
        // ellipsised on one line instead of pushing the balance out.
        Column(modifier = Modifier.weight(1f)) {
            Text(fund.name, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Rows without a type show only the name line.
            if (fund.type.isNotBlank()) Text(fund.type, color = colors.textMuted, fontSize = 13.sp)
        }
        Text(fund.balance.formatRupiah(), color = colors.accent, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
    }
}
