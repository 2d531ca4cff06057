/*
 * Value pairing an hour offset with a label; two instances are equal only when both fields match.
 */
package calnonex;

/** Offset zona dalam jam beserta labelnya. */
public final class TimeZoneInfo {
    public final int offsetHours;
    public final String label;

    public TimeZoneInfo(int offsetHours, String label) {
        this.offsetHours = offsetHours;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TimeZoneInfo) {
                TimeZoneInfo other = (TimeZoneInfo) o;
                // If this label is null, equals throws; if only the other's label is null, the
                // result is false.
                if (offsetHours == other.offsetHours && label.equals(other.label)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: offset 7 gives 217, and the label's hash is added to it.
        int result = offsetHours * 31;
        return label.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "TzInfo(offsetHours=" + offsetHours + ", label=" + label + ")";
    }
}
