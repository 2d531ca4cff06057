package calnonex

/** Prayer mode chosen each tick by HomeViewModel; compared by class to spot a transition. */
sealed class ActiveMode

data object MainTrigger : ActiveMode()

data class BeforeCalnonexTrigger(val label: String, val secs: Int, val isDefault: Boolean) : ActiveMode() {
    val silent: Boolean get() = isDefault
}

data class FridayCalnonexTrigger(val secs: Int, val label: String, val prayerKey: String) : ActiveMode() {
    val prayer: String get() = prayerKey
}

data class IqamaTrigger(val secs: Int, val label: String, val prayerKey: String, val isFriday: Boolean) : ActiveMode() {
    val prayer: String get() = prayerKey
    val isFridayService: Boolean get() = isFriday
}

data class PrayerSilent(val prayerLabel: String, val secs: Int, val isFridaySilence: Boolean) : ActiveMode() {
    val isFridayService: Boolean get() = isFridaySilence
}

typealias PlaybackEvent = ActiveMode
typealias IqamahTrigger = IqamaTrigger

/** The prayer whose pre-calnonex window holds now. */
data class PrayerCandidate(val label: String, val secs: Int, val isDefault: Boolean)
