package app.ui.display

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos

// Advances [phase] on every frame, keeping it wrapped into [0, 1).
suspend fun marqueeLoop(phase: MutableFloatState, cycleMillis: Int) {
    var last = 0L
    while (true) {
        withFrameNanos { t ->
            if (last != 0L) {
                val dt = (t - last) / 1_000_000f
                // Subtracting floor wraps the phase, for example 1.25 to 0.25. cycleMillis must
                // be non-zero, or the phase becomes NaN.
                phase.floatValue = (phase.floatValue + dt / cycleMillis).let { it - kotlin.math.floor(it) }
            }
            last = t
        }
    }
}
