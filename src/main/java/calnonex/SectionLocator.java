package calnonex;

import java.util.Iterator;
import java.util.List;

public abstract class SectionLocator {
    public static final List LAYOUT_SECTIONS = kotlin.collections.CollectionsKt.listOf(new Section[]{Section.MAIN, Section.GALLERY, Section.LECTURES, Section.TRANSACTIONS, Section.CAMPAIGN, Section.VIDEO, Section.ANNOUNCEMENTS, Section.EVENTS});

    // Maps a time in seconds onto the rotation, wrapping around the total cycle length.
    public static SectionPosition positionAt(LayoutPlan layoutPlan, int i) {
        int intValue;
        int intValue2;
        int i3 = 0;
        if (layoutPlan.entries.isEmpty()) {
            return new SectionPosition(Section.MAIN, 0, 0);
        }
        Iterator it = layoutPlan.entries.iterator();
        int i4 = 0;
        while (it.hasNext()) {
            i4 += ((RotationEntry) it.next()).durationSecs;
        }
        // Negative times count as 0 and a zero total divides by 1; e.g. durations 10 and 20, time
        // 45 gives 15, the second entry at offset 5.
        int i5 = (i < 0 ? 0 : i) % (i4 >= 1 ? i4 : 1);
        Iterator it2 = layoutPlan.entries.iterator();
        int i6 = 0;
        while (true) {
            if (it2.hasNext()) {
                RotationEntry rotationEntry = (RotationEntry) it2.next();
                int durationSecs = rotationEntry.durationSecs + i6;
                if (i5 < durationSecs) {
                    return new SectionPosition(rotationEntry.section, i5 - i6, rotationEntry.durationSecs);
                }
                i6 = durationSecs;
            } else {
                // Reached when no entry covers the time, such as all durations 0; uses the last
                // entry, offset clamped to 0.
                RotationEntry rotationEntry2 = (RotationEntry) kotlin.collections.CollectionsKt.last(layoutPlan.entries);
                return new SectionPosition(rotationEntry2.section, (intValue2 = (intValue = Integer.valueOf(rotationEntry2.durationSecs - 1).intValue()) >= 0 ? intValue : i3), rotationEntry2.durationSecs);
            }
        }
    }
}
