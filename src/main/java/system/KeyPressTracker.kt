package system

/** The OK/Enter press being timed by MainActivity.dispatchKeyEvent. */
class KeyPressTracker {
    var downTimeMs: Long = -1L
    var longPressHandled: Boolean = false
}
