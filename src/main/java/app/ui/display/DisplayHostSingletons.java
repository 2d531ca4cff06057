/*
 * Holds one shared composable lambda that renders the LabelTextLambda variant 0 label, "Coba
 * Lagi".
 */
package app.ui.display;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DisplayHostSingletons {
    public static final ComposableLambda displayHostRetryButton = ComposableLambdaKt.composableLambdaInstance(-2080767013, false, new LabelTextLambda(0));
}
