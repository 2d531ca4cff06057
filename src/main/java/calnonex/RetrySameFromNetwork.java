/*
 * Stateless singleton case of FallbackDecision; every RetrySameFromNetwork equals every other, and
 * hashCode returns a matching fixed constant.
 */
package calnonex;

public final class RetrySameFromNetwork extends FallbackDecision {
    public static final RetrySameFromNetwork INSTANCE = new RetrySameFromNetwork();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof RetrySameFromNetwork);
    }

    public final int hashCode() {
        return -520105075;
    }

    public final String toString() {
        return "RetrySameFromNetwork";
    }
}
