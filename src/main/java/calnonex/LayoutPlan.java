/*
 * Value wrapper around a rotation's entry list. Equality and hash delegate to the list, so two
 * plans match when their entries match element by element, in order.
 */
package calnonex;

import java.util.ArrayList;

public final class LayoutPlan {
    public final ArrayList entries;

    public LayoutPlan(ArrayList arrayList) {
        this.entries = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof LayoutPlan && this.entries.equals(((LayoutPlan) obj).entries);
    }

    public final int hashCode() {
        return this.entries.hashCode();
    }

    public final String toString() {
        return "LayoutPlan(entries=" + this.entries + ")";
    }
}
