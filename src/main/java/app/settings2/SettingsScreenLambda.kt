/*
 * Draws one of several pieces of settings or pairing UI, chosen by an integer id, and reads all of
 * its data from a shared State whose value is cast to the expected UI state type. Ids 0 through 4
 * draw the update, server URL, PIN and repair controls, which use SettingsViewModel and
 * SettingsUiState and pass user input straight to view-model methods. Any other id draws the
 * pairing screen with PairingViewModel. The view model and state passed in must match the id;
 * otherwise the casts throw ClassCastException during composition.
 */
package app.settings2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.currentComposer
import app.settings.SettingsLambda
import app.ui.compose2.PairingScreenContent
import app.ui.compose2.PairingViewModel
import app.ui.compose2.darkBackgroundColor

// Content shared by several settings sections and the pairing screen; [id] selects which one is drawn.
class SettingsScreenLambda(
   private val viewModel: ViewModel,
   private val uiState: State<*>,
   private val id: Int,
) {
  /**
   * Declared as an operator so an instance can be called like a composable function, for example
   * SettingsScreenLambda(vm, state, 0)().
   */
  @Composable
  operator fun invoke() {
    // Each branch reads uiState.value inside composition, so Compose recomposes this content
    // whenever the State changes.
    when (id) {
      0 -> {
        val viewModel: SettingsViewModel = this.viewModel as SettingsViewModel
        val status: String = (uiState.value as SettingsUiState).updateStatus
        // A blank or whitespace-only status falls back to a fixed message, so this line is never
        // empty.
        val statusLabel: String = if (status.isBlank()) "Belum pernah memeriksa pembaruan" else status
        Text(
           text = statusLabel,
           color = colorSecondaryText,
           fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
           text = "TV memeriksa pembaruan sendiri tiap 3 jam dan memasangnya saat layar utama tampil, minimal 30 menit sebelum calnonex.",
           color = colorSecondaryText,
           fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The button only forwards the click; requestUpdateNow does any checking or installing.
        Button(
           onClick = viewModel::requestUpdateNow,
           modifier = Modifier.height(52.dp),
           content = { Text("Periksa & Perbarui Sekarang", fontSize = 15.sp, fontWeight = FontWeight.SemiBold) },
        )
      }
      1 -> {
        val viewModel: SettingsViewModel = this.viewModel as SettingsViewModel
        Text(
           text = "BASE URL Server",
           color = colorSecondaryText,
           fontSize = 14.sp,
           fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The field is controlled: it always shows baseUrlField, so a typed character appears only
        // after onBaseUrlChange writes it back into the state.
        OutlinedTextField(
           value = (uiState.value as SettingsUiState).baseUrlField,
           onValueChange = viewModel::onBaseUrlChange,
           modifier = Modifier.fillMaxWidth(),
           textStyle = TextStyle(color = colorTitle, fontSize = 16.sp),
           label = { SettingsLambda(9)(currentComposer, 0) },
           isError = (uiState.value as SettingsUiState).baseUrlError != null,
           keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
           singleLine = true,
           colors = tvFieldColors(),
        )
        // Both the error outline and this message come from baseUrlError, so they appear and
        // disappear together.
        if ((uiState.value as SettingsUiState).baseUrlError != null) {
          Spacer(modifier = Modifier.height(4.dp))
          Text(
             text = (uiState.value as SettingsUiState).baseUrlError!!,
             color = colorError,
             fontSize = 13.sp,
          )
        }
        // The cleartext warning is separate from baseUrlError: it adds an accent-coloured note but
        // does not put the field into its error state.
        if ((uiState.value as SettingsUiState).baseUrlCleartextWarning) {
          Spacer(modifier = Modifier.height(4.dp))
          Text(
             text = "Koneksi tidak terenkripsi \u2014 gunakan https:// bila memungkinkan.",
             color = colorAccent,
             fontSize = 13.sp,
          )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
           text = "Jika diakhiri /api/v1 sudah ada, biarkan apa adanya. Jika belum, akan ditambahkan otomatis.",
           color = colorSecondaryText,
           fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
           text = "Mengganti ke SERVER LAIN (host/port berbeda) menghapus pasangan perangkat ini \u2014 TV akan meminta kode pairing dari server baru.",
           color = colorAccent,
           fontSize = 12.sp,
        )
      }
      2 -> {
        val viewModel: SettingsViewModel = this.viewModel as SettingsViewModel
        // mustChangePin picks one of two hints: one asks for a new PIN and its confirmation, and
        // the other says both fields may be left empty.
        Text(
           text = if ((uiState.value as SettingsUiState).mustChangePin) {
              "Isi PIN baru dan konfirmasinya. PIN 1234 tidak dapat dipakai."
           } else {
              "Kosongkan kedua field jika tidak ingin mengubah PIN."
           },
           color = colorSecondaryText,
           fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        OutlinedTextField(
           value = (uiState.value as SettingsUiState).pinField,
           onValueChange = viewModel::onPinChange,
           modifier = Modifier.fillMaxWidth(),
           textStyle = TextStyle(color = colorTitle, fontSize = 16.sp),
           label = { SettingsLambda(10)(currentComposer, 0) },
           isError = (uiState.value as SettingsUiState).pinError != null,
           visualTransformation = PasswordVisualTransformation(),
           keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
           singleLine = true,
           colors = tvFieldColors(),
        )
        Spacer(modifier = Modifier.height(12.dp))
        OutlinedTextField(
           value = (uiState.value as SettingsUiState).pinConfirmField,
           onValueChange = viewModel::onPinConfirmChange,
           modifier = Modifier.fillMaxWidth(),
           textStyle = TextStyle(color = colorTitle, fontSize = 16.sp),
           label = { SettingsLambda(11)(currentComposer, 0) },
           isError = (uiState.value as SettingsUiState).pinError != null,
           visualTransformation = PasswordVisualTransformation(),
           keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
           singleLine = true,
           colors = tvFieldColors(),
        )
        // The shared PIN error message is shown once, below both fields.
        if ((uiState.value as SettingsUiState).pinError != null) {
          Spacer(modifier = Modifier.height(4.dp))
          Text(
             text = (uiState.value as SettingsUiState).pinError!!,
             color = colorError,
             fontSize = 13.sp,
          )
        }
      }
      3 -> {
        val viewModel: SettingsViewModel = this.viewModel as SettingsViewModel
        // While repairInProgress is true the button is disabled, so confirmRepair cannot be
        // triggered again, and its content switches to a spinner.
        Button(
           onClick = viewModel::confirmRepair,
           enabled = !(uiState.value as SettingsUiState).repairInProgress,
           colors = ButtonDefaults.buttonColors(containerColor = colorAccent),
           content = { RepairConfirmButtonContent(uiState) },
        )
      }
      4 -> {
        val viewModel: SettingsViewModel = this.viewModel as SettingsViewModel
        // Cancel is disabled during the same window, so a running repair cannot be cancelled from
        // this button.
        TextButton(
           onClick = viewModel::cancelRepair,
           enabled = !(uiState.value as SettingsUiState).repairInProgress,
           content = { Text("Batal", color = colorSecondaryText) },
        )
      }
      else -> {
        // This branch handles every id other than 0 to 4, including negative ones.
        val viewModel: PairingViewModel = this.viewModel as PairingViewModel
        BoxWithConstraints(
           modifier = Modifier.fillMaxSize().background(darkBackgroundColor),
        ) {
          // The pairing content gets the State as it is and does its own reading of the value.
          PairingScreenContent(viewModel, uiState)
        }
      }
    }
  }
}

/**
 * Shows a 20dp spinner while repairInProgress is true and the confirm label otherwise; uiState
 * must hold a SettingsUiState.
 */
@Composable
fun RepairConfirmButtonContent(uiState: State<*>) {
  if ((uiState.value as SettingsUiState).repairInProgress) {
    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
  } else {
    Text("Pasang Ulang")
  }
}
