/*
 * Shows a Compose dialog that asks for an administrator PIN, checks it through the supplied
 * checkPin function, and applies the retry cooldown kept by RetryCooldown. The dialog's state
 * lives in remembered holders: the typed text, a wrong-PIN flag, a storage-not-ready flag, and
 * lockout seconds and a locked flag seeded from the policy. A looping effect polls the policy so
 * the countdown ticks down and the locked state lifts on its own. The confirm button sends each
 * check result one of three ways: CORRECT resets the policy and calls onSubmit, WRONG records a
 * failure and may start a lockout, and any other value shows the storage warning.
 */
package kiosk.pindialog

import calnonex.CheckResult
import calnonex.RetryCooldown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.delay

/**
 * checkPin returns Any? and is compared to the CheckResult constants by equality. Any other value,
 * null included, is treated as secure storage not being ready and does not count as an attempt.
 */
@Composable
fun PinDialog(
    checkPin: (String) -> Any?,
    pinPolicy: RetryCooldown,
    onSubmit: () -> Unit,
    onCancel: () -> Unit,
    isStorageReady: () -> Boolean,
) {
    val pinText = remember { mutableStateOf("") }
    val isPinIncorrect = remember { mutableStateOf(false) }
    // Seeded once from isStorageReady, then updated by the polling loop and by the confirm button.
    val isStorageNotReady = remember { mutableStateOf(!isStorageReady()) }

    // Both holders are seeded from the policy, so a dialog opened during an active cooldown is
    // locked from its first frame. For example, 30 seconds left shows "Tunggu 30 detik" at once.
    val lockoutSeconds = remember { mutableIntStateOf(pinPolicy.remainingCooldownSecs()) }
    val isLocked = remember { mutableStateOf(pinPolicy.isCoolingDown()) }

    // Ticks the lockout countdown and rechecks storage readiness so the
    // warning clears without manual interaction.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once and runs until the dialog leaves composition. At
        // that point the coroutine is cancelled inside delay.
        while (true) {
            val remaining = pinPolicy.remainingCooldownSecs()
            if (remaining > 0) {
                isLocked.value = true
                lockoutSeconds.intValue = remaining
                // Whole-second steps match the countdown's unit: 3, 2, 1, then a reading of 0
                // moves to the unlocked branch.
                delay(1000)
            } else {
                isLocked.value = false
                // Recheck storage so warning banner auto-clears.
                isStorageNotReady.value = !isStorageReady()
                // Storage readiness is polled only while unlocked, so the storage warning and the
                // lockout message are never refreshed together.
                delay(500)
            }
        }
    }

    // Keyed on onCancel, so a new callback passed to the dialog gets a fresh handler instead of a
    // stale capture.
    val keyHandler = remember(onCancel) {
        { event: KeyEvent ->
            if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                onCancel()
                true
            } else {
                false
            }
        }
    }

    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            Row(
                modifier = Modifier.padding(bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    onClick = onCancel,
                    content = { Text("Batal", color = Color(0xFF6B8F5E)) }
                )
                Spacer(Modifier.width(4.dp))
                // The early return guards against a click that lands in the same frame the lockout
                // starts, before enabled is recomposed to false.
                Button(
                    onClick = {
                        if (isLocked.value) return@Button
                        val pin = pinText.value
                        val result = if (pin.isNotBlank()) checkPin(pin) else CheckResult.WRONG
                        if (result != CheckResult.WRONG) {
                            if (result == CheckResult.CORRECT) {
                                pinPolicy.onSuccess()
                                // Only close the dialog on genuine success.
                                onSubmit()
                            } else {
                                // Storage not ready: warn without counting
                                // a failed attempt toward the lockout.
                                isStorageNotReady.value = true
                            }
                        } else {
                            // If the failure starts a cooldown, the lockout is applied at once
                            // from the returned result, without waiting for the next one-second
                            // poll.
                            val failResult = pinPolicy.onFail()
                            // The wrong-PIN flag stays set until the user edits the text. Even
                            // then, the message is hidden while locked.
                            isPinIncorrect.value = true
                            if (failResult.isCoolingDown) {
                                lockoutSeconds.intValue = failResult.cooldownSecsRemaining
                                isLocked.value = true
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C796D)),
                    enabled = !isLocked.value,
                    content = {
                        Text(
                            "Masuk",
                            fontWeight = FontWeight.SemiBold
                        )
                    })
            }
        },
        // Key events reach this handler before the focused field sees them.
        modifier = Modifier.onPreviewKeyEvent(keyHandler),
        // Back press dismisses; taps outside the dialog do not.
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        ),
        title = { Text("PIN Administrator") },
        text = {
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    "Masukkan PIN administrator untuk mengakses pengaturan.",
                    fontSize = 14.sp, color = Color(0xFFB0B0B0)
                )
                Spacer(Modifier.height(16.dp))

                OutlinedTextField(
                    value = pinText.value,
                    onValueChange = remember {
                        { value: String ->
                            if (!isLocked.value) {
                                pinText.value = value
                                // Typing clears the error outline and the "PIN salah" message
                                // right away.
                                isPinIncorrect.value = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isLocked.value,
                    label = { Text("PIN") },
                    singleLine = true,
                    isError = isPinIncorrect.value,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                // The storage warning takes precedence over the wrong-PIN message, and neither is
                // shown while locked.
                if (isStorageNotReady.value && !isLocked.value) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Penyimpanan aman belum siap, coba lagi sebentar.",
                        color = Color(0xFFFFA726),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                } else if (isPinIncorrect.value && !isLocked.value) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "PIN salah. Coba lagi.",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 13.sp
                    )
                }
                // The seconds shown come from lockoutSeconds, which the polling loop refreshes
                // each second. That makes the message count down live.
                if (isLocked.value) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Terlalu banyak percobaan gagal. Tunggu ${lockoutSeconds.intValue} detik.",
                        color = Color(0xFFFFA726),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        },
    )
}
