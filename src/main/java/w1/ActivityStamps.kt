package w1

/**
 * Time stamps (SystemClock.elapsedRealtime) the update loop reads to decide whether installing
 * now would disturb the display. 0 means never.
 */
object ActivityStamps {
    /** Main display showing (stamped by the display's heartbeat). */
    @Volatile var lastHeartbeatMillis: Long = 0L

    /** Audio playing, or the display near calnonex/iqamah. */
    @Volatile var lastBusyMillis: Long = 0L

    /** An activity resumed or paused. */
    @Volatile var lastActivityMillis: Long = 0L
}
