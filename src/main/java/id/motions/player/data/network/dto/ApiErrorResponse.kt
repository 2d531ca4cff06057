package id.motions.player.data.network.dto

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so an empty JSON object decodes and errorMessage falls back to the
 * fixed text.
 */
@Serializable
data class ApiErrorResponse(
    val message: String = "",
    val errors: Map<String, List<String>> = emptyMap(),
) {
    // First "code" error, else the first message of the first error list, else the message.
    val errorMessage: String
        get() =
            errors["code"]?.firstOrNull()
                ?: errors.values.firstOrNull()?.firstOrNull()
                ?: message.ifBlank { "Terjadi kesalahan." }
}
