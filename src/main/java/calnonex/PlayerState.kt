package calnonex

/** What the audio decision asks the player to do. */
sealed class PlayerState

object NoneState : PlayerState() {
    override fun toString(): String = "None"
}

data object Stop : PlayerState()

data object PlayIqamah : PlayerState()

data class PlayCalnonex(val prayer: String) : PlayerState()

data class PlayPreCalnonex(val type: String) : PlayerState()

data class SessionKey(val kind: AdhanKind, val prayer: String)

/** One audio source to try: the slot it fills, the resolved url and the url as configured. */
data class SlotCandidate(@JvmField val slot: String, @JvmField val url: String, @JvmField val origUrl: String)

data class AudioOutcome(
    val outcome: String,
    val slot: String,
    val source: String? = null,
    val fallback: Boolean = false,
    val detail: String? = null,
)
typealias AudioEvent = AudioOutcome
