/*
 * Builds an admin settings screen in Jetpack Compose whose content follows the flows exposed by
 * SettingsViewModel. SettingsScreen collects the view model's state, finished and
 * exitKioskRequested flows, turns the two flags into navigation callbacks, and asks the view model
 * to refresh after a successful save. Cards are stacked in one scrolling column: while
 * mustChangePin is set, only the warnings, the PIN card and the save row remain, and otherwise
 * device information, update, server and device-action cards are added. Several card bodies and
 * the repair dialog's buttons come from SettingsScreenLambda, DispatchLambda and SettingsLambda
 * objects built with integer arguments, and all cards draw on the shared palette declared below.
 */
package app.settings2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import app.settings.DispatchLambda
import app.settings.SettingsLambda
import app.ui.compose.SwitchComposeLambda
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared palette for the screen: colorButton marks the save button and the focused parts of text
 * fields, colorDivider marks the separators and unfocused field borders, and colorError marks
 * fields in an error state.
 */
val colorButton = Color(0xFF1C796D)
val colorSuccess = Color(0xFF26A69A)
val colorBackground = Color(0xFF0D0D0D)
val colorCard = Color(0xFF1A1A1A)
val colorDivider = Color(0xFF232323)
val colorTitle = Color(0xFFF0F0F0)
val colorSecondaryText = Color(0xFFB0B0B0)
val colorError = Color(0xFFCF6679)
val colorAccent = Color(0xFFFFA726)

@Composable
fun InfoCard(
    rows: List<Pair<String, String>>
) {
    // Every row shares one card with a fixed heading, so an empty list still shows the heading and
    // nothing else.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colorCard)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Informasi Perangkat",
                color = colorTitle,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // Each pair becomes one row, with SpaceBetween pushing the label to the left edge and
            // the value to the right edge.
            rows.forEach { (label, value) ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(text = label, color = colorSecondaryText, fontSize = 14.sp)
                    Text(text = value, color = colorTitle, fontSize = 14.sp)
                }
            }
        }
    }
}

@Composable
fun SettingsCard(
    title: String,
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colorCard)
    ) {
        // The title and content are handed to SwitchComposeLambda, and its Content is called with
        // the card's column scope as the receiver.
        SwitchComposeLambda(2, title, content).Content(this)
    }
}

@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onBack: () -> Unit,
    onExitKiosk: () -> Unit,
    onFinished: () -> Unit
) {
    // The State object is kept as well as its delegated value because the card lambdas below
    // receive the holder itself, not a snapshot of the state.
    val stateHolder = viewModel.state.collectAsState()
    val state by stateHolder
    val finished by viewModel.finished.collectAsState()
    val exitKioskRequested by viewModel.exitKioskRequested.collectAsState()

    // One-shot flags from the view model trigger the navigation callbacks.
    LaunchedEffect(finished) {
        // The effect restarts only when `finished` changes, so `onFinished` runs once per switch to
        // true, including when the screen first composes with it already true. If the flag stays
        // true, the callback does not fire again.
        if (finished) {
            onFinished()
        }
    }
    LaunchedEffect(exitKioskRequested) {
        // Same rule as `finished`: `onExitKiosk` runs only on a change to true, not on every
        // recomposition while `exitKioskRequested` remains true.
        if (exitKioskRequested) {
            onExitKiosk()
        }
    }
    // Follows the same change-only rule as the effects above: refresh runs when saveSuccess turns
    // true, and not again while it stays true.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) {
            viewModel.refresh()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground)
    ) {
        // verticalScroll comes before padding, so the 48 dp side and 32 dp top and bottom padding
        // sit inside the scrolled content and move with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 48.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Pengaturan Perangkat",
                        color = colorTitle,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Konfigurasi lokal admin — tidak terlihat oleh jamaah",
                        color = colorSecondaryText,
                        fontSize = 14.sp
                    )
                }
                TextButton(
                    onClick = onBack,
                    colors = ButtonDefaults.textButtonColors(contentColor = colorSecondaryText)
                ) {
                    Text("Kembali")
                }
            }

            HorizontalDivider(color = colorDivider)

            // This card appears whenever storageError is non-null, even while a PIN change is
            // still required.
            state.storageError?.let { storageError ->
                WarningCard(
                    title = "Gagal menyimpan",
                    message = storageError
                )
            }

            // mustChangePin gates most of the screen. While it is true, the screen shows only the
            // storage warning, this warning, the PIN card and the save row.
            if (state.mustChangePin) {
                WarningCard(
                    title = "Ganti PIN bawaan dulu",
                    message = "PIN 1234 adalah PIN bawaan yang sama di semua TV Sorvano. Tetapkan PIN administrator baru (4–8 digit) sebelum pengaturan lain dapat dibuka."
                )
            }

            // The auto-start warning is held back until the PIN has been changed, so at most one
            // of these two gated warnings shows at a time.
            if (!state.mustChangePin && state.autoStartBlocked) {
                WarningCard(
                    title = "TV mungkin tidak menyala sendiri setelah listrik padam",
                    message = "Android 10+ memblokir aplikasi membuka layarnya sendiri. Jadikan Sorvano Display aplikasi Home (Setelan Android → Aplikasi → Aplikasi default → Aplikasi layar utama) atau pasang sebagai device owner, agar layar kembali otomatis.",
                    actionLabel = "Buka Setelan Aplikasi Home",
                    onAction = viewModel::openHomeSettings
                )
            }

            if (!state.mustChangePin) {
                InfoCard(
                    rows = listOf(
                        "Device ID" to state.deviceId,
                        "Versi Aplikasi" to state.appVersion,
                        "Status Pair" to if (state.isPaired) "Terpasang (${state.deviceName ?: "-"})" else "Belum dipasangkan",
                        "URL Server Aktif" to state.activeBaseUrl,
                        "Aplikasi Home" to if (state.isHomeApp) "Ya" else "Tidak",
                        "Device Owner" to if (state.isDeviceOwner) "Ya" else "Tidak"
                    )
                )

                SettingsCard(
                    title = "Pembaruan Aplikasi"
                ) {
                    // Each card body comes from SettingsScreenLambda, built with the view model,
                    // the state holder and a different index (0, 1 and 2 for the cards, 3 and 4
                    // for the dialog buttons), and is invoked at once inside the card's content.
                    SettingsScreenLambda(viewModel, stateHolder, 0)()
                }

                SettingsCard(
                    title = "Server & Koneksi"
                ) {
                    SettingsScreenLambda(viewModel, stateHolder, 1)()
                }
            }

            // The PIN card sits outside the mustChangePin checks, so it stays reachable while a
            // PIN change is required.
            SettingsCard(
                title = "PIN Administrator"
            ) {
                SettingsScreenLambda(viewModel, stateHolder, 2)()
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Saving goes through the view model. When saveSuccess turns true, the
                // confirmation text appears beside the button and the effect above calls refresh.
                Button(
                    onClick = viewModel::save,
                    modifier = Modifier.height(52.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = colorButton)
                ) {
                    Text("Simpan")
                }

                if (state.saveSuccess) {
                    Text(
                        text = "Tersimpan.",
                        color = colorSuccess,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            if (!state.mustChangePin) {
                HorizontalDivider(color = colorDivider)
                SettingsCard(
                    title = "Aksi Perangkat"
                ) {
                    // The device-action body is invoked with the current composer and 0 directly,
                    // not through a SettingsScreenLambda index like the other cards.
                    DispatchLambda(viewModel, 4)(currentComposer, 0)
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    // The dialog is drawn outside the scrolling Box, so it stays put when the column scrolls. A
    // tap outside it calls cancelRepair, just as the dismiss path does.
    if (state.showRepairConfirm) {
        AlertDialog(
            onDismissRequest = viewModel::cancelRepair,
            confirmButton = { SettingsScreenLambda(viewModel, stateHolder, 3)() },
            dismissButton = { SettingsScreenLambda(viewModel, stateHolder, 4)() },
            title = { SettingsLambda(12)(currentComposer, 0) },
            text = { SettingsLambda(13)(currentComposer, 0) },
            containerColor = colorCard
        )
    }
}

@Composable
fun WarningCard(title: String, message: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
    // Only the container color differs from the other cards. The body is delegated to the
    // WarningCard overload called on the card's column scope, with the same four arguments, so
    // actionLabel and onAction keep their null defaults when omitted.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2A2110))
    ) {
        this.WarningCard(title, message, actionLabel, onAction)
    }
}

/**
 * Gives text fields one shared color set: both border and label turn colorButton when focused and
 * colorError when in an error state.
 */
@Composable
fun tvFieldColors(): TextFieldColors =
    OutlinedTextFieldDefaults.colors(
        cursorColor = colorButton,
        focusedBorderColor = colorButton,
        unfocusedBorderColor = colorDivider,
        errorBorderColor = colorError,
        focusedLabelColor = colorButton,
        unfocusedLabelColor = colorSecondaryText,
        errorLabelColor = colorError
    )
