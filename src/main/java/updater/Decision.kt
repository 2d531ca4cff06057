package updater

import id.motions.player.core.update.ReleaseManifest
import okhttp3.HttpUrl

/** Outcome of comparing the release manifest with the installed version. */
sealed interface Decision

object UpToDate : Decision

data class Hold(val message: String) : Decision

data class Install(val release: ReleaseManifest, val url: HttpUrl) : Decision

/** Lowercase hex SHA-256, as the manifest's hash is normalised to. */
val SHA256_PATTERN = Regex("^[0-9a-f]{64}$")
