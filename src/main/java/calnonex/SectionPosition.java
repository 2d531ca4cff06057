package calnonex;

/**
 * Point in the rotation: the section, seconds into it, and that section's length.
 */
public final class SectionPosition {
    public final int durationSecs;
    public final int offsetSecs;
    public final Section section;

    public SectionPosition(Section section2, int i, int i2) {
        this.section = section2;
        this.offsetSecs = i;
        this.durationSecs = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SectionPosition) {
            SectionPosition sectionPosition = (SectionPosition) obj;
            if (this.section == sectionPosition.section && this.offsetSecs == sectionPosition.offsetSecs && this.durationSecs == sectionPosition.durationSecs) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mixes all three fields, consistent with equals, so equal positions always hash alike.
     */
    public final int hashCode() {
        return (((this.section.hashCode() * 31) + this.offsetSecs) * 31) + this.durationSecs;
    }

    public final String toString() {
        return "SectionPosition(section=" + this.section + ", offsetSecs=" + this.offsetSecs + ", durationSecs=" + this.durationSecs + ")";
    }
}
