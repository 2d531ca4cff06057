package app.ui.display

import calnonex.UpcomingPrayer

/**
 * The upcoming prayer and its key. Either may be null.
 */
data class MainData(val next: UpcomingPrayer?, val nextKey: String?)
