package id.motions.player.core.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The release manifest `<origin>/downloads/motions-player.json`. */
@Serializable
data class ReleaseManifest(
    @SerialName("version_code") val versionCode: Int,
    @SerialName("version_name") val versionName: String,
    val url: String,
    val sha256: String,
    @SerialName("size_bytes") val sizeBytes: Long,
    @SerialName("min_sdk") val minSdk: Int = 0,
    val paused: Boolean = false,
)
