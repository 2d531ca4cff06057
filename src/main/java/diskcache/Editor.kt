/*
 * Tracks one in-progress write to a cache entry. Callers take files by slot index through file,
 * which marks that slot written, and then finish with complete. Both methods lock on the cache and
 * throw once closed is set, so each editor can be used only until it is completed.
 */
package diskcache

import java.util.concurrent.locks.ReentrantLock

import z5.y_2

class Editor {
    var closed = false
    val entry: Any
    val cache: Any
    val written: BooleanArray

    // Holds a lock and a LongArray of the given size in place of an entry and its cache.
    constructor(size: Int) {
        this.entry = ReentrantLock()
        this.cache = LongArray(size)
        this.written = BooleanArray(size)
    }

    constructor(cache: DiskLruCache, entry: Entry) {
        this.cache = cache
        this.entry = entry
        // Two slots, so file accepts only index 0 or 1, and any other index throws when written is
        // indexed.
        this.written = BooleanArray(2)
    }

    fun complete(success: Boolean) {
        val diskCache = cache as DiskLruCache
        synchronized(diskCache) {
            if (this.closed) throw IllegalStateException("editor is closed")
            // If the entry now has a different current editor, the edit is not passed to
            // completeEdit, but this editor is still closed.
            if ((entry as Entry).currentEditor == this) {
                DiskLruCache.completeEdit(diskCache, this, success)
            }
            this.closed = true
        }
    }

    fun file(index: Int): y_2 {
        val diskCache = cache as DiskLruCache
        synchronized(diskCache) {
            if (this.closed) throw IllegalStateException("editor is closed")
            // The slot is marked written as soon as its file is requested, even if nothing is ever
            // written to it.
            written[index] = true
            val file = (entry as Entry).dirtyFiles[index]
            val fileSystem = diskCache.fileSystem
            if (!fileSystem.f(file)) {
                o2.d_2.a(fileSystem.k(file))
            }
            return file
        }
    }
}
