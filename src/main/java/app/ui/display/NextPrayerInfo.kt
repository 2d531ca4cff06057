/*
 * Pairs the upcoming prayer with its key; either may be null.
 */
package app.ui.display

import calnonex.UpcomingPrayer

data class NextPrayerInfo(val next: UpcomingPrayer?, val nextKey: String?)
