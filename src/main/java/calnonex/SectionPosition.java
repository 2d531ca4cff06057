/*
 * Immutable result of SectionLocator.positionAt: the section showing, the seconds elapsed within
 * it and its full length. Equality compares all three fields.
 */
package calnonex;

public final class SectionPosition {
    public final int durationSecs;
    public final int offsetSecs;
    public final Section section;

    public SectionPosition(Section section, int offsetSecs, int durationSecs) {
        this.section = section;
        this.offsetSecs = offsetSecs;
        this.durationSecs = durationSecs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SectionPosition) {
            SectionPosition other = (SectionPosition) obj;
            if (this.section == other.section && this.offsetSecs == other.offsetSecs && this.durationSecs == other.durationSecs) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // The enum's hashCode is an identity hash, so this value can differ between runs but stays
        // consistent within one.
        return (((this.section.hashCode() * 31) + this.offsetSecs) * 31) + this.durationSecs;
    }

    public final String toString() {
        return "SectionPosition(section=" + this.section + ", offsetSecs=" + this.offsetSecs + ", durationSecs=" + this.durationSecs + ")";
    }
}
