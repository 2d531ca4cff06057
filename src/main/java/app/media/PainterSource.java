/*
 * Abstract supplier; each subclass creates a Compose painter when asked.
 */
package app.media;

import androidx.compose.ui.graphics.painter.Painter;

public abstract class PainterSource {
    public abstract Painter createPainter();
}
