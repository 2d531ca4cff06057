/*
 * Shows a device-pairing screen where the user types a six-digit code. PairingScreen collects the
 * view model's uiState as Compose State, calls onDismiss 1.5 seconds after the state becomes
 * Paired, and passes the view model, the state holder and the number 5 to SettingsScreenLambda,
 * then invokes the composable it returns. PairingForm keeps the typed digits in local state and
 * routes keystrokes through a hidden one-dp text field that holds keyboard focus, while
 * CodeInputRow draws the visible code. A code is submitted through onAction from either the IME
 * Done key or the button. The Loading state disables both and swaps the button label for a
 * spinner.
 */
package app.ui.compose2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings2.SettingsScreenLambda
import app.ui.compose.SwitchComposeLambda
import kotlinx.coroutines.delay

/**
 * primaryColor fills the enabled submit button; disabledColor, at half alpha, fills it while it is
 * disabled.
 */
val primaryColor = Color(0xFF1C796D)
val disabledColor = Color(0xFF145952)

val darkBackgroundColor = Color(0xFF0A0A0A)
/**
 * backgroundColor paints the rounded form card; titleColor and hintColor are used for its texts.
 */
val backgroundColor = Color(0xFF1A1A1A)
val titleColor = Color(0xFFF0F0F0)
val hintColor = Color(0xFFB0B0B0)
val errorColor = Color(0xFFE53935)

@Composable
fun PairingScreen(
    viewModel: PairingViewModel,
    onDismiss: () -> Unit
) {
    LaunchedEffect(Unit) {
    }

    // The holder itself, not only its value, is passed on below so the callee keeps reading later
    // updates.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder

    // Keyed on uiState, so the effect restarts on every state change. If the state leaves Paired
    // within the 1500 ms, the pending delay is cancelled and onDismiss is not called.
    LaunchedEffect(uiState) {
        if (uiState is PairingUiState.Paired) {
            delay(1500)
            onDismiss()
        }
    }

    // SettingsScreenLambda returns a composable, which is invoked right away.
    SettingsScreenLambda(viewModel, uiStateHolder, 5)()
}

/**
 * Declared on BoxWithConstraintsScope so that it can pass its own scope as this to Content.
 */
@Composable
fun BoxWithConstraintsScope.PairingScreenContent(viewModel: PairingViewModel, uiState: State<*>) =
    SwitchComposeLambda(1, viewModel, uiState).Content(this)

@Composable
fun PairingForm(
    modifier: Modifier,
    uiState: PairingUiState,
    onAction: (String) -> Any?,
    onClearError: () -> Unit,
    compact: Boolean
) {
    // The typed code lives only in this composition and is not reset when uiState changes, so
    // after a failure the user edits the same digits.
    var input by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    val isLoading = uiState is PairingUiState.Loading
    // Non-null only in the Failed state; it drives both the fade-in block and the extra spacer.
    val errorMessage = (uiState as? PairingUiState.Failed)?.message
    // Keeps only digits and caps them at six, so pasting "12-34 5678" leaves "123456". Any edit
    // while Failed also clears the current error.
    val onValueChanged: (String) -> Unit = {
        if (uiState is PairingUiState.Failed) onClearError()
        input = it.filter { c -> c.isDigit() }.take(6)
    }

    // Runs once on first composition so the hidden field gets the keyboard. runCatching absorbs
    // any exception from requestFocus, such as when the requester is not yet attached.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }

    // Compact mode shrinks text and padding for narrow hosts.
    val titleSize = if (compact) 22.sp else 32.sp
    val hintSize = if (compact) 14.sp else 18.sp
    val outerPadding = if (compact) 12.dp else 48.dp
    // contentPadding is used only as the gap between the hint text and the code field.
    val contentPadding = if (compact) 24.dp else 48.dp

    Column(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(20.dp))
            .verticalScroll(rememberScrollState())
            .padding(outerPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header Text
        Text(
            text = "Pasangkan Perangkat",
            color = titleColor,
            fontSize = titleSize,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            lineHeight = titleSize * 1.3f
        )

        Spacer(Modifier.height(if (compact) 8.dp else 12.dp))

        Text(
            text = "Masukkan kode dari dashboard masjid",
            color = hintColor,
            fontSize = hintSize,
            textAlign = TextAlign.Center,
            lineHeight = hintSize * 1.4f
        )

        Spacer(Modifier.height(contentPadding))

        // Unlike the button, the Done key does not require six digits; it only checks that no
        // request is loading.
        CodeInputField(
            value = input,
            onValueChange = onValueChanged,
            focusRequester = focusRequester,
            enabled = !isLoading,
            onDone = {
                if (!isLoading) {
                    onAction(input)
                }
            }
        )

        Spacer(Modifier.height(12.dp))

        // Live counter, for example "4 / 6 digit" after four digits.
        Text(
            text = "${input.length} / 6 digit",
            color = hintColor,
            fontSize = 14.sp
        )

        Spacer(Modifier.height(if (compact) 16.dp else 32.dp))

        AnimatedVisibility(
            visible = errorMessage != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            FormTextBlock(errorMessage)
        }

        // This spacer appears and disappears at once, while the error block above fades in and
        // out.
        if (errorMessage != null) { Spacer(Modifier.height(16.dp)) }

        // Enabled only for exactly six digits while not loading, so "12345" keeps it greyed out.
        Button(
            onClick = { onAction(input) },
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            enabled = input.length == 6 && !isLoading,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = primaryColor,
                contentColor = Color.White,
                disabledContainerColor = disabledColor.copy(alpha = 0.5f),
                disabledContentColor = Color.White.copy(alpha = 0.4f)
            ),
        ) {
            SubmitButtonContent(isLoading)
        }
    }
}

/**
 * The RowScope receiver lets this be called directly inside the Button content lambda.
 */
@Composable
fun RowScope.SubmitButtonContent(isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Color.White, strokeWidth = 3.dp)
    } else {
        FormTextBlock("Pasangkan")
    }
}

/**
 * Keystrokes go to a one-dp BasicTextField whose text and cursor are transparent; the visible
 * digits come from CodeInputRow.
 */
@Composable
fun CodeInputField(
    value: String,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester,
    enabled: Boolean,
    onDone: () -> Unit
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .focusRequester(focusRequester)
            .size(1.dp),
        enabled = enabled,
        textStyle = TextStyle(color = androidx.compose.ui.graphics.Color.Transparent),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        singleLine = true,
        cursorBrush = androidx.compose.ui.graphics.SolidColor(androidx.compose.ui.graphics.Color.Transparent)
    )

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // CodeInputRow is built from the current code and the enabled flag, then invoked inside
        // the full-width BoxWithConstraints, whose scope is available as an implicit receiver.
        with(CodeInputRow(
            code = value,
            active = enabled
        )) { invoke() }
    }
}
