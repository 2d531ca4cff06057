/*
 * FallbackDecision case that carries a candidate index. Two instances are equal when their indexes
 * match, and the index itself is the hash, so NextCandidate(3) hashes to 3.
 */
package calnonex;

public final class NextCandidate extends FallbackDecision {
    public final int index;

    public NextCandidate(int index) {
        this.index = index;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NextCandidate)) {
            return false;
        }
        return this.index == ((NextCandidate) obj).index;
    }

    public final int hashCode() {
        return this.index;
    }

    public final String toString() {
        return "NextCandidate(index=" + this.index + ")";
    }
}
