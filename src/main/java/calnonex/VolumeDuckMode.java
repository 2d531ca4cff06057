package calnonex;

/**
 * Three ducking levels, declared NONE, SOFT, HARD, so ordinal() rises in that order.
 */
public enum VolumeDuckMode {
    NONE,
    SOFT,
    HARD
}
