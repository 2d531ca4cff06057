/*
 * Value type holding three strings (id, name, description), with equality and hashing over all
 * three so equal entries behave as one key in hash-based collections.
 */
package tvtheme;


public final class StyleEntry {
    public final String description;
    public final String id;
    public final String name;


    public StyleEntry(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StyleEntry)) {
            return false;
        }
        StyleEntry styleEntry = (StyleEntry) other;
        // Two entries are equal only when all three fields match exactly, with case-sensitive
        // string comparison.
        return this.id.equals(styleEntry.id) && this.name.equals(styleEntry.name) && this.description.equals(styleEntry.description);
    }

    @Override
    public final int hashCode() {
        // Computed as (id·31 + name)·31 + description over the string hashes, so entries that are
        // equal under equals get the same hash.
        return this.description.hashCode() + (this.name.hashCode() + this.id.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return "TvLayoutMeta(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ")";
    }
}
