/*
 * Identifies a cache entry by a string key plus string extras, and can be written to a Parcel.
 */
package app.cache

import android.os.Parcel
import android.os.Parcelable

/**
 * Identifier untuk sebuah entry.
 */
data class CacheKey(
    val key: String,
    val extras: Map<String, String>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(key)
            // The count goes first so a reader knows how many key and value string pairs follow.
            writeInt(extras.size)
            extras.entries.forEach {
                writeString(it.key)
                writeString(it.value)
            }
        }
    }

    override fun toString(): String = "Key(key=$key, extras=$extras)"
}
