package serialization

import kotlinx.serialization.json.Json

/** JSON for the app's own files (release manifest); unknown keys are ignored. */
val appJson = Json { ignoreUnknownKeys = true }
