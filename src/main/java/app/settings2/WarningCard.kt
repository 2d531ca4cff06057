/*
 * Draws the body of a warning card: a padded column holding an accent-coloured title, a message
 * and an optional outlined action button. The button and the space above it are added only when
 * both actionLabel and onAction are non-null. If either one is null, the card shows only the two
 * texts.
 */
package app.settings2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import app.ui.compose2.FormTextBlock

// Card body: title, message and, when both label and action are given, an outlined action button.
@Composable
fun ColumnScope.WarningCard(
   title: String,
   message: String,
   actionLabel: String?,
   onAction: (() -> Unit)?,
) {
    // The inner Column applies the 20dp padding and aligns the content to the top-start.
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
   ) {
      Text(
         text = title,
         color = colorAccent,
         fontSize = 16.sp,
         fontWeight = FontWeight.SemiBold,
      )
      Spacer(Modifier.height(8.dp))
      Text(
         text = message,
         color = colorTitle,
         fontSize = 14.sp,
         lineHeight = 20.sp,
      )
      // Checking both values lets Kotlin smart-cast them, so onAction becomes a non-null click
      // handler and actionLabel a non-null String for FormTextBlock.
      if (actionLabel != null && onAction != null) {
         Spacer(Modifier.height(12.dp))
         // The fixed 48dp height and the accent border and content colour match the title's accent
         // colour.
         OutlinedButton(
            onClick = onAction,
            modifier = Modifier.height(48.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = colorAccent),
            border = BorderStroke(1.dp, colorAccent),
            content = { FormTextBlock(actionLabel) },
         )
      }
   }
}
