/*
 * Stateless singleton case of FallbackDecision; any GiveUp equals any other, and the hash is a
 * fixed constant.
 */
package calnonex;

public final class GiveUp extends FallbackDecision {
    public static final GiveUp INSTANCE = new GiveUp();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof GiveUp);
    }

    public final int hashCode() {
        return -1127329213;
    }

    public final String toString() {
        return "GiveUp";
    }
}
