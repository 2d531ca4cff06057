/*
 * Draws a row of exactly six code-entry boxes sized from the width of the surrounding
 * BoxWithConstraints, filling boxes from the left with the characters of code in order. The box at
 * index code.length is highlighted as the next one to fill, but only while active is true, and
 * characters past the sixth are never shown.
 */
package app.ui.compose2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class CodeInputRow(@JvmField val code: String, @JvmField val active: Boolean) {

    /**
     * Worked example: at maxWidth 360.dp spacing is 12.dp, so boxes are (360 - 60) / 6 = 50.dp
     * wide with 29.sp digits; at 200.dp spacing is 4.dp and boxes are (200 - 20) / 6 = 30.dp.
     * Widths below 140.dp clamp to 20.dp boxes, and widths above 396.dp cap at 56.dp.
     */
    @Composable
    fun BoxWithConstraintsScope.invoke() {
        // Responsive spacing: tighter on narrow screens
        val boxSpacing =
            if (maxWidth < 220.dp) 4.dp
            else if (maxWidth < 300.dp) 6.dp
            else 12.dp

        // Calculate box size so that the 6 + 5*spacing fits in available width
        val boxSize = ((maxWidth - (boxSpacing * 5)) / 6).coerceIn(
            20.dp,
            56.dp
        )

        // Font size scales with box size
        val digitFontSize = (boxSize.value * 0.58f).sp

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(boxSpacing, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            // Always show 6 boxes — filled ones show digits, empty ones are placeholders
            repeat(6) { index ->
                val digit = code.getOrNull(index)
                // With an empty code the first box is highlighted; once code holds six or more
                // characters no index equals its length, so no box is.
                val isFocused = index == code.length && active
                val isFilled = digit != null

                // Height is 1.3 times the width, so a 50.dp box is 65.dp tall, and only the
                // focused box gets the tinted fill and the 2.dp border.
                Box(
                    modifier = Modifier
                        .size(boxSize, boxSize * 1.3f)
                        .background(
                            color = if (isFocused) primaryColor.copy(alpha = 0.15f) else darkBackgroundColor,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .border(
                            width = if (isFocused) 2.dp else 1.dp,
                            color = when {
                                // The focused index equals code.length, so that box never holds a
                                // digit and these two cases never overlap.
                                isFocused -> primaryColor
                                isFilled -> titleColor.copy(alpha = 0.4f)
                                else -> hintColor.copy(alpha = 0.25f)
                            },
                            shape = RoundedCornerShape(10.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = digit?.toString() ?: "",
                        color = titleColor,
                        fontSize = digitFontSize,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = digitFontSize * 1.1f,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
