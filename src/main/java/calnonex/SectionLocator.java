/*
 * Finds where a given time falls in a layout rotation: the plan's entries play back to back, each
 * for its durationSecs, and the cycle repeats. LAYOUT_SECTIONS lists all eight sections but puts
 * CAMPAIGN before VIDEO, unlike the enum's declaration order.
 */
package calnonex;

import java.util.Iterator;
import java.util.List;

public abstract class SectionLocator {
    public static final List LAYOUT_SECTIONS = kotlin.collections.CollectionsKt.listOf(new Section[]{Section.MAIN, Section.GALLERY, Section.LECTURES, Section.TRANSACTIONS, Section.CAMPAIGN, Section.VIDEO, Section.ANNOUNCEMENTS, Section.EVENTS});

    // Maps a time in seconds onto the rotation, wrapping around the total cycle length.
    public static SectionPosition positionAt(LayoutPlan layoutPlan, int seconds) {
        if (layoutPlan.entries.isEmpty()) {
            // An empty plan falls back to MAIN at offset 0 with zero duration.
            return new SectionPosition(Section.MAIN, 0, 0);
        }
        Iterator it = layoutPlan.entries.iterator();
        int totalSecs = 0;
        while (it.hasNext()) {
            totalSecs += ((RotationEntry) it.next()).durationSecs;
        }
        // Negative times count as 0, and a total below 1 is treated as 1, so the modulo never
        // divides by zero. Example: entries of 10 and 20 seconds with seconds 47 give 47 % 30 =
        // 17, which lands in the second entry at offset 7 with duration 20.
        int cycleSecs = (seconds < 0 ? 0 : seconds) % (totalSecs >= 1 ? totalSecs : 1);
        Iterator entries = layoutPlan.entries.iterator();
        int entryStart = 0;
        while (true) {
            if (entries.hasNext()) {
                RotationEntry rotationEntry = (RotationEntry) entries.next();
                int entryEnd = rotationEntry.durationSecs + entryStart;
                if (cycleSecs < entryEnd) {
                    return new SectionPosition(rotationEntry.section, cycleSecs - entryStart, rotationEntry.durationSecs);
                }
                entryStart = entryEnd;
            } else {
                // Reached when no entry's span contains the time, for example when every duration
                // is zero; the last entry is then returned at its final second.
                RotationEntry lastEntry = (RotationEntry) kotlin.collections.CollectionsKt.last(layoutPlan.entries);
                return new SectionPosition(lastEntry.section, Math.max(lastEntry.durationSecs - 1, 0), lastEntry.durationSecs);
            }
        }
    }
}
