/*
 * Holds a formatted time string and a date string together.
 */
package app.ui.display

data class WallClockParts(val timeStr: String, val dateStr: String)
