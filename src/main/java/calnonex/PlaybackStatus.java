/*
 * The three verdicts StallWatchdog reaches when it polls a playing track.
 */
package calnonex;

public enum PlaybackStatus {
    PLAYING,
    STALLED,
    FINISHED
}
