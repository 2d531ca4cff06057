/*
 * Stateless singleton case of FallbackDecision; every RetrySameLocal equals every other, and its
 * hash is a fixed constant.
 */
package calnonex;

public final class RetrySameLocal extends FallbackDecision {
    public static final RetrySameLocal INSTANCE = new RetrySameLocal();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof RetrySameLocal);
    }

    public final int hashCode() {
        return 1688448660;
    }

    public final String toString() {
        return "RetrySameLocal";
    }
}
