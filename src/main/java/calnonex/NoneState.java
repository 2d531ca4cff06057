package calnonex;

/**
 * Stateless singleton; every NoneState compares equal and prints as None.
 */
public final class NoneState extends t5.d_2 {
    public static final NoneState INSTANCE = new NoneState();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NoneState);
    }

    public final int hashCode() {
        return -317687968;
    }

    public final String toString() {
        return "None";
    }
}
