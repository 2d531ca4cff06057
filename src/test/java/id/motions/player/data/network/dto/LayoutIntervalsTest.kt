/*
 * Checks that LayoutDto decodes its intervals object leniently. A numeric string and a fraction
 * become whole numbers ("45" gives 45, 12.6 rounds to 13), and keys that are missing or unusable
 * take their defaults. A non-object value yields the default LayoutIntervalsDto.
 */
package id.motions.player.data.network.dto

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class LayoutIntervalsTest {
    @Test
    fun lenientIntervalsBecomeIntsAndJunkTakesDefaults() {
        // The unknown key x with an object value is ignored instead of failing the decode.
        val layout = Json.decodeFromString(LayoutDto.serializer(), """{"intervals":{"main":"45","video":12.6,"x":{}}}""")
        val intervals = layout.intervals
        assertEquals(45, intervals.mainInterval)
        assertEquals(13, intervals.videoInterval)
        assertEquals(15, intervals.imageGalleryInterval)
        assertEquals(20, intervals.lecturesInterval)
        assertEquals(20, intervals.transactionsInterval)
        assertEquals(8, intervals.campaignInterval)
    }

    @Test
    fun nonObjectIntervalsGiveAllDefaults() {
        val layout = Json.decodeFromString(LayoutDto.serializer(), """{"intervals":[1,2]}""")
        assertEquals(LayoutIntervalsDto(), layout.intervals)
    }
}
