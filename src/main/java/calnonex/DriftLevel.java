package calnonex;

/**
 * Three clock-jump levels, declared NONE, SOFT, HARD, so ordinal() rises in that order.
 */
public enum DriftLevel {
    NONE,
    SOFT,
    HARD
}
