package calnonex;

import util.ArrayUtils;

/**
 * Stateless singleton. Every instance compares equal and has the same fixed hash.
 */
public final class PlayIqamah extends ArrayUtils {
    public static final PlayIqamah INSTANCE = new PlayIqamah();

    @Override
    public String toString() {
        return "PlayIqamah";
    }

    @Override
    public int hashCode() {
        return 1195131127;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayIqamah)) {
            return false;
        }
        return true;
    }
}
