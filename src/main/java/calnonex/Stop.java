package calnonex;

import util.ArrayUtils;

/**
 * Stateless singleton. Every instance compares equal and has the same fixed hash.
 */
public final class Stop extends ArrayUtils {
    public static final Stop INSTANCE = new Stop();

    @Override
    public String toString() {
        return "Stop";
    }

    @Override
    public int hashCode() {
        return -317534166;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Stop)) {
            return false;
        }
        return true;
    }
}
