package app.assets

import kotlinx.coroutines.sync.Mutex

/**
 * Satu [Mutex] per asset id, dibuat saat pertama kali diminta.
 */
class MutexRegistry {
    fun getMutex(id: String): Mutex {
        val map = AssetCacheManager.mutexes
        map[id]?.let { return it }
        val new = Mutex()
        // If another caller stored a Mutex first, putIfAbsent returns that one, so every caller
        // for an id shares one lock.
        return map.putIfAbsent(id, new) ?: new
    }
}
