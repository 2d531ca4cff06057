/*
 * Immutable result of handling a key, made of four flags. The constructor takes openAdmin and
 * consume directly and derives the other two from a bit mask. Equality and hash cover all four
 * flags.
 */
package calnonex;

public final class KeyResult {
    public final boolean openAdmin;
    public final boolean consume;
    public final boolean holdDown;
    public final boolean replayDown;

    // Bits 4 and 8 of the mask switch holdDown and replayDown off.
    public KeyResult(int mask, boolean openAdmin, boolean consume) {
        this.openAdmin = openAdmin;
        this.consume = consume;
        // Any other bits are ignored. Mask 0 gives both flags true, mask 4 gives holdDown false
        // and replayDown true, and mask 12 gives both false.
        this.holdDown = (mask & 4) == 0;
        this.replayDown = (mask & 8) == 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyResult)) {
            return false;
        }
        KeyResult other = (KeyResult) obj;
        if (this.openAdmin == other.openAdmin && this.consume == other.consume && this.holdDown == other.holdDown && this.replayDown == other.replayDown) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Each flag adds 1231 or 1237, the values Boolean.hashCode uses, combined with the
        // multiplier 31 in field order.
        int result = (this.openAdmin ? 1231 : 1237) * 31;
        result = (result + (this.consume ? 1231 : 1237)) * 31;
        result = (result + (this.holdDown ? 1231 : 1237)) * 31;
        return result + (this.replayDown ? 1231 : 1237);
    }

    public final String toString() {
        return "Result(openAdmin=" + this.openAdmin + ", consume=" + this.consume + ", holdDown=" + this.holdDown + ", replayDown=" + this.replayDown + ")";
    }
}
