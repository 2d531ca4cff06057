/*
 * Holds a fixed list of six layout entries, each pairing a lookup key with a display name and a
 * description; list order is the order written, and the first entry's description calls it the
 * default.
 */
package tvtheme;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class StyleRegistry {
    /**
     * The six ids are distinct, so each one picks out a single entry.
     */
    public static final List<StyleEntry> layouts = CollectionsKt.listOf(new StyleEntry[]{
            new StyleEntry("klasik", "Klasik", "Jam raksasa kiri, kartu jadwal kanan (default)"),
            new StyleEntry("terpusat", "Terpusat", "Jam besar di tengah, jadwal berbaris di bawah"),
            new StyleEntry("fokus", "Fokus Berikutnya", "Hitung mundur salat berikutnya jadi sorotan utama"),
            new StyleEntry("grid", "Grid Jadwal", "Kartu jadwal besar sebagai fokus, jam di header"),
            new StyleEntry("minimalis", "Minimalis", "Ringkas & lega, dekorasi minimal"),
            new StyleEntry("panorama", "Panorama", "Konten hanya di atas & bawah \u2014 tengah kosong, cocok untuk foto latar")});
}
