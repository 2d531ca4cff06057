/*
 * Renders one of two text styles through a single class. The extension from an
 * AnimatedVisibilityScope passes kind 0 for a centered message in a tinted, bordered full-width
 * box, and the one from a RowScope passes kind 1 for a smaller semibold label. Block casts its
 * untyped scope back to the scope that matches kind before drawing.
 */
package app.ui.compose2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AnimatedVisibilityScope.FormTextBlock(text: String?) = FormTextBlock(text, 0).Block(this)

/**
 * The else branch asserts that text is non-null; this entry point guarantees it, but constructing
 * the class directly with a null text and any kind other than 0 throws.
 */
@Composable
fun RowScope.FormTextBlock(text: String) = FormTextBlock(text, 1).Block(this)

class FormTextBlock(@JvmField val text: String?, @JvmField val kind: Int) {

    // kind selects between the boxed message and the plain row label
    @Composable
    fun Block(scope: Any) {
        when (kind) {
            0 -> {
                // The cast only checks the scope's type; neither branch uses the scope itself for
                // drawing.
                scope as AnimatedVisibilityScope
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(errorColor.copy(alpha = 0.15f), RoundedCornerShape(10.dp))
                        .border(1.dp, errorColor.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = text ?: "",
                        color = errorColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            else -> {
                scope as RowScope
                Text(
                    text = text!!,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
