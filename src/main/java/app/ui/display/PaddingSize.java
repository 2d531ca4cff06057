package app.ui.display;

/**
 * Both paddings grow with each later constant, and horizontal is always larger than vertical.
 */
public enum PaddingSize {
    SMALL(28, 14),
    MEDIUM(40, 18),
    MEDIUM_LARGE(72, 26),
    GIANT(88, 32),
    HERO(104, 38);

    public final int horizontalPadding;
    public final int verticalPadding;

    PaddingSize(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }
}
