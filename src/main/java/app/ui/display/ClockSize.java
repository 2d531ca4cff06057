package app.ui.display;

/**
 * Both sizes grow with each later constant, and the hour size is always larger than the seconds size.
 */
public enum ClockSize {
    SMALL(28, 14),
    MEDIUM(40, 18),
    MEDIUM_LARGE(72, 26),
    GIANT(88, 32),
    HERO(104, 38);

    public final int hourSize;
    public final int secondSize;

    ClockSize(int hourSize, int secondSize) {
        this.hourSize = hourSize;
        this.secondSize = secondSize;
    }
}
