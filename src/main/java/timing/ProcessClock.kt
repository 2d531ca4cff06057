package timing

/** Process-wide time stamps (elapsedRealtime). */
object ProcessClock {
    /** When this process scheduled its update check. */
    @Volatile var updateCheckStartedAt: Long = 0L
}
