package app.ui.display

/** Info simulasi waktu untuk banner. */
data class SimulationInfo(
    val label: String,
    val realClock: String,
    val endsAt: String,
    val sound: Boolean,
)
