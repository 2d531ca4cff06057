/*
 * Renders one of two composable bodies chosen by an integer kind, casting the payload, arg and
 * receiver to the types that body needs. Kind 1 lays out a responsive pairing screen: a title
 * column on the left and a pairing form on the right, with padding, gap and text sizes all derived
 * from the BoxWithConstraints size through one narrow-or-wide decision. The form reads its state
 * from the passed State and sends string events back through a callback that launches background
 * work on the view model's scope unless that view model is Loading. Every other kind draws a
 * padded settings card with a title and the caller's composable content beneath it.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.settings2.colorButton
import app.ui.compose2.PairingForm
import app.ui.compose2.PairingViewModel
import app.ui.compose2.PairingUiState
import app.ui.compose2.hintColor
import app.ui.compose2.primaryColor
import app.ui.compose2.titleColor
import app.imageloader.BackgroundTask
import app.ui.compose2.PairingUiState.Loading
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Several composable bodies sharing one class; [kind] selects which one runs. */
class SwitchComposeLambda(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
    @JvmField val arg: Any?,
) {

    /**
     * Each kind expects fixed argument types, and a mismatch throws ClassCastException: kind 1 the
     * pairing screen in a BoxWithConstraintsScope, any other kind a settings card body in a
     * ColumnScope.
     */
    @Composable
    fun Content(receiver: Any) {
        // Both branches cast before emitting any layout, so a wrong type fails on entry rather
        // than partway through drawing.
        when (kind) {
            1 -> {
                val viewModel = payload as PairingViewModel
                val state = arg as State<*>
                val scope = receiver as BoxWithConstraintsScope
                    // Horizontal padding is 5% of the available width, clamped to 24 to 80dp; a
                    // 1000dp-wide box gets 50dp, and a 400dp-wide one clamps up to 24dp.
                    val horizontalPadding =
                        (scope.maxWidth * 0.05f).coerceIn(
                            24.dp,
                            80.dp,
                        )
                    // The same rule applies vertically with a 16 to 48dp clamp, so a 720dp-high
                    // box gets 36dp.
                    val verticalPadding =
                        (scope.maxHeight * 0.05f).coerceIn(
                            16.dp,
                            48.dp,
                        )
                    // The gap between the two columns widens from 32dp to 80dp once the width
                    // reaches 900dp.
                    val gap =
                        if (scope.maxWidth < 900.dp) 32.dp else 80.dp
                    // Narrow when each of the two columns would be under 320dp wide
                    val isNarrow =
                        (scope.maxWidth - horizontalPadding * 2f - gap) / 2f < 320.dp
                    // For example, 1000dp wide gives (1000 - 100 - 80) / 2 = 410dp per column, so
                    // the wide sizes apply; 600dp gives (600 - 60 - 32) / 2 = 254dp, so the narrow
                    // 40, 22 and 15sp sizes apply.
                    val titleSize = (if (isNarrow) 40 else 64).sp
                    val subtitleSize = (if (isNarrow) 22 else 28).sp
                    val bodySize = if (isNarrow) 15.sp else 20.sp
                    val modifier = Modifier.fillMaxSize()
                    // The padding comes after fillMaxSize, so it insets the content within the
                    // whole box rather than shrinking the box.
                    val rowModifier = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding)
                    Row(rowModifier, Arrangement.Start, Alignment.CenterVertically) {
                    // This weight of 1, set against the form's weight of 1 or 1.4, splits the
                    // row's width left after the gap; when narrow the form gets 1.4 / 2.4 of it,
                    // about 58%.
                    val infoModifier = Modifier.weight(1.0f)
                    Column(infoModifier, Arrangement.Center, Alignment.Start) {
                    // The two title words share size, colour and 2sp letter spacing and differ
                    // only in weight; each is held to one clipped line whose height is 1.15 times
                    // the font size.
                    Text(
                        "Motions",
                        Modifier,
                        primaryColor,
                        titleSize,
                        null,
                        FontWeight.Bold,
                        null,
                        2.sp,
                        null,
                        null,
                        titleSize * 1.15f,
                        TextOverflow.Clip,
                        true,
                        1,
                        1,
                        null,
                        LocalTextStyle.current,
                    )
                    Text(
                        "Player",
                        Modifier,
                        primaryColor,
                        titleSize,
                        null,
                        FontWeight.Light,
                        null,
                        2.sp,
                        null,
                        null,
                        titleSize * 1.15f,
                        TextOverflow.Clip,
                        true,
                        1,
                        1,
                        null,
                        LocalTextStyle.current,
                    )
                    Spacer(
                        Modifier.height((if (isNarrow) 20 else 32).dp),
                    )
                    // An 80 by 3dp accent bar in the primary colour separates the title from the
                    // subtitle, with equal spacers above and below that shrink from 32dp to 20dp
                    // when narrow.
                    Box(
                        Modifier
                            .width(80.dp)
                            .height(3.dp)
                            .background(
                                primaryColor,
                                RoundedCornerShape(2.dp),
                            ),
                    )
                    Spacer(
                        Modifier.height((if (isNarrow) 20 else 32).dp),
                    )
                    // The subtitle and the description below it may wrap to any number of lines,
                    // with line heights of 1.3 and 1.5 times their font sizes.
                    Text(
                        "Display Masjid",
                        Modifier,
                        titleColor,
                        subtitleSize,
                        null,
                        FontWeight.Medium,
                        null,
                        TextUnit.Unspecified,
                        null,
                        null,
                        subtitleSize * 1.3f,
                        TextOverflow.Clip,
                        true,
                        Int.MAX_VALUE,
                        1,
                        null,
                        LocalTextStyle.current,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Terhubung ke dashboard masjid Anda melalui kode pairing 6-digit.",
                        Modifier,
                        hintColor,
                        bodySize,
                        null,
                        FontWeight.Normal,
                        null,
                        TextUnit.Unspecified,
                        null,
                        null,
                        bodySize * 1.5f,
                        TextOverflow.Clip,
                        true,
                        Int.MAX_VALUE,
                        1,
                        null,
                        LocalTextStyle.current,
                    )
                    }
                    // This spacer holds the computed gap, which is why the narrow test subtracts
                    // the gap before halving.
                    Spacer(
                        Modifier.width(gap),
                    )
                    val formModifier = Modifier.weight(if (isNarrow) 1.4f else 1.0f)
                    // Reading the state value during composition makes each new value recompose
                    // this body, and the cast throws if the State holds anything other than a
                    // PairingUiState. The action callback drops events while the view model's own
                    // state is Loading; otherwise it launches the background task on the view
                    // model's scope, so the work follows the view model rather than this
                    // composition.
                    val screenState = state.value as PairingUiState
                    // The callback is rebuilt only when the view model instance changes, so
                    // PairingForm gets the same object across recompositions.
                    val onAction = remember(viewModel) { { event: String -> if (viewModel.state.value !is Loading) viewModel.viewModelScope.launch { BackgroundTask(viewModel, event, 9).invoke(this) } } }
                    // The bound clearError reference is remembered on the same key, so both
                    // callbacks stay stable together.
                    val onClearError = remember(viewModel) { viewModel::clearError }
                    // The form receives the same narrow flag that sized the left column.
                    PairingForm(formModifier, screenState, onAction, onClearError, isNarrow)
                    }
            }
            else -> {
                // The title must be a String and arg a composable lambda taking no arguments;
                // either mismatch throws at these casts.
                val title = payload as String
                @Suppress("UNCHECKED_CAST")
                val content = arg as @Composable () -> Unit
                receiver as ColumnScope
                    // The card's inner padding is a fixed 20dp on every side, independent of
                    // screen size.
                    val modifier = Modifier.padding(20.dp)
                    Column(modifier, Arrangement.Top, Alignment.Start) {
                    // The title is 15sp semibold in the button colour with no line limit, so a
                    // long title wraps rather than clipping.
                    Text(
                        title,
                        Modifier,
                        colorButton,
                        15.sp,
                        null,
                        FontWeight.SemiBold,
                        null,
                        TextUnit.Unspecified,
                        null,
                        null,
                        TextUnit.Unspecified,
                        TextOverflow.Clip,
                        true,
                        Int.MAX_VALUE,
                        1,
                        null,
                        LocalTextStyle.current,
                    )
                    // A fixed 16dp separates the title from the content.
                    Spacer(
                        Modifier.height(16.dp),
                    )
                    // The content is emitted inside this padded column.
                    content()
                    }
            }
        }
    }
}
