/*
 * Pairs a cached Bitmap with string extras; toString prints both.
 */
package app.cache

import android.graphics.Bitmap

/**
 * Isi cache
 */
data class CacheValue(
    val bitmap: Bitmap,
    val extras: Map<String, String>
) {
    override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
}
