package calnonex;

/**
 * The two announcement kinds; CALNONEX has ordinal 0 and IQAMAH ordinal 1.
 */
public enum AdhanKind {
    CALNONEX,
    IQAMAH
}
