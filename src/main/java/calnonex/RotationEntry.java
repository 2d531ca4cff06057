/*
 * Value pairing a Section with a display duration in seconds, compared and hashed by both fields.
 */
package calnonex;

/** Satu entri rotasi: paparkan section [section] selama [durationSecs] detik. */
public final class RotationEntry {
    public final Section section;
    public final int durationSecs;

    public RotationEntry(Section section, int durationSecs) {
        this.section = section;
        this.durationSecs = durationSecs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RotationEntry) {
                RotationEntry other = (RotationEntry) o;
                // Sections are compared by identity, so two distinct Section objects make the
                // entries unequal.
                if (section == other.section && durationSecs == other.durationSecs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException if section is null.
        return section.hashCode() * 31 + durationSecs;
    }

    @Override
    public final String toString() {
        return "RotationEntry(section=" + section + ", durationSecs=" + durationSecs + ")";
    }
}
