/*
 * Packs a time span into one Long, with bit 0 choosing nanosecond or millisecond storage and the
 * remaining bits holding the value. Spans small enough are kept in nanoseconds; larger ones and
 * the two infinities are kept in milliseconds through `DurationMath.durationOfMillis`. The
 * companion functions work on raw Longs, and the class wraps one raw value and delegates
 * `compareTo`, `equals` and `toString` to them. `format` relies on `negate`, `toLong`,
 * `nanosecondsComponent` and `appendFractional`, and `plus` relies on `addMillisAndNanos` whenever
 * the two units differ.
 */
package app.time

import app.errors.Failures
import app.util.DurationMath

/**
 * A time span packed into one [rawValue]: the lowest bit is 0 when the
 * remaining bits hold nanoseconds and 1 when they hold milliseconds.
 */
class Duration(val rawValue: Long) : Comparable<Duration> {

    override fun compareTo(other: Duration): Int {
        val otherValue = other.rawValue
        val thisValue = rawValue
        // The xor is non-negative when both values share a sign, and its bit 0 is set when their
        // storage units differ.
        val diff = thisValue xor otherValue
        // Same sign but different storage units: the unit decides.
        if (diff >= 0L && (diff.toInt() and 1) != 0) {
            // With equal signs and different units, the millisecond-stored value ranks as larger
            // when positive and smaller when negative, without comparing magnitudes.
            val unitDiff = (thisValue.toInt() and 1) - (otherValue.toInt() and 1)
            return if (thisValue < 0L) -unitDiff else unitDiff
        }
        return thisValue.compareTo(otherValue)
    }

    override fun equals(other: Any?): Boolean = other is Duration && rawValue == other.rawValue

    override fun hashCode(): Int = rawValue.hashCode()

    override fun toString(): String = format(rawValue)

    companion object {
        /** Raw value of the positive infinite duration. */
        @JvmField
        val INFINITE: Long = DurationMath.durationOfMillis(4611686018427387903L)

        /** Raw value of the negative infinite duration. */
        @JvmField
        val NEG_INFINITE: Long = DurationMath.durationOfMillis(-4611686018427387903L)

        const val INVALID_RAW_VALUE: Long = 9223372036854759646L

        @JvmStatic
        fun addMillisAndNanos(millis: Long, nanos: Long): Long {
            val nanosInMilli = 1000000L
            // For example, millis 2 and nanos 3500000 give nanosAsMillis 3 and resultMillis 5,
            // encoded as (5000000 + 500000) shl 1 = 11000000.
            val nanosAsMillis = nanos / nanosInMilli
            val resultMillis = DurationMath.addMillis(millis, nanosAsMillis)
            // A sum inside this range is stored back in nanosecond form, keeping the
            // sub-millisecond remainder; outside it, the remainder is dropped and millisecond
            // storage is used.
            if (-4611686018426L <= resultMillis && resultMillis < 4611686018427L) {
                return (resultMillis * nanosInMilli + (nanos - nanosAsMillis * nanosInMilli)) shl 1
            }
            return DurationMath.durationOfMillis(resultMillis)
        }

        @JvmStatic
        fun appendFractional(
            builder: StringBuilder,
            whole: Int,
            fraction: Int,
            fractionWidth: Int,
            unit: String,
            isoZeroes: Boolean,
        ) {
            builder.append(whole)
            if (fraction != 0) {
                builder.append('.')
                val fractionText = fraction.toString().padStart(fractionWidth, '0')
                // For example, fraction 500000000 at width 9 pads to "500000000", the last
                // non-zero index is 0, and only "5" is appended, giving "4.5s".
                val lastNonZero = fractionText.indexOfLast { it != '0' }
                val significant = lastNonZero + 1
                if (!isoZeroes && significant < 3) {
                    builder.append(fractionText, 0, significant)
                } else {
                    // Round the shown digits up to whole groups of three.
                    builder.append(fractionText, 0, (lastNonZero + 3) / 3 * 3)
                }
            }
            builder.append(unit)
        }

        @JvmStatic
        fun nanosecondsComponent(rawValue: Long): Int {
            if (isInfinite(rawValue)) {
                return 0
            }
            // For millisecond storage the sub-second part becomes nanoseconds: a stored 1500 ms
            // gives 500 * 1000000 = 500000000; for nanosecond storage the value is taken modulo
            // one second.
            return (if ((rawValue.toInt() and 1) == 1) (rawValue shr 1) % 1000 * 1000000 else (rawValue shr 1) % 1000000000).toInt()
        }

        @JvmStatic
        fun isInfinite(rawValue: Long): Boolean {
            return rawValue == INFINITE || rawValue == NEG_INFINITE
        }

        @JvmStatic
        fun plus(left: Long, right: Long): Long {
            val leftUnit = left.toInt() and 1
            // When both units match, the values add directly; when they differ, the millisecond
            // side is passed first to `addMillisAndNanos`.
            if (leftUnit == (right.toInt() and 1)) {
                if (leftUnit == 0) {
                    val sumNanos = (left shr 1) + (right shr 1)
                    // A nanosecond sum outside this range is converted to whole milliseconds by
                    // division, dropping the sub-millisecond remainder.
                    if (-4611686018426999999L <= sumNanos && sumNanos < 4611686018427000000L) {
                        return sumNanos shl 1
                    }
                    return DurationMath.durationOfMillis(sumNanos / 1000000)
                }
                val sumMillis = DurationMath.addMillis(left shr 1, right shr 1)
                // A sum equal to the INVALID_RAW_VALUE constant goes to `Failures.fail`; a sum
                // equal to either infinity bound is rebuilt as that infinity.
                if (sumMillis != 9223372036854759646L) {
                    if (sumMillis != 4611686018427387903L && sumMillis != -4611686018427387903L) {
                        // A small millisecond sum is turned back into nanosecond form; a larger
                        // one is clamped to the infinity bounds before encoding.
                        if (-4611686018426L <= sumMillis && sumMillis < 4611686018427L) {
                            return (sumMillis * 1000000) shl 1
                        }
                        return DurationMath.durationOfMillis(
                            sumMillis.coerceIn(-4611686018427387903L, 4611686018427387903L)
                        )
                    }
                    return DurationMath.durationOfMillis(sumMillis)
                }
                Failures.fail("Summing infinite durations of different signs yields an undefined result.")
                return 0L
            }
            if (leftUnit == 1) {
                return addMillisAndNanos(left shr 1, right shr 1)
            }
            return addMillisAndNanos(right shr 1, left shr 1)
        }

        @JvmStatic
        fun toLong(rawValue: Long, unit: DurationUnit): Long {
            // The infinities map to Long's extremes; any other value is converted from its storage
            // unit through the unit's `timeUnit`.
            if (rawValue == INFINITE) {
                return Long.MAX_VALUE
            }
            if (rawValue == NEG_INFINITE) {
                return Long.MIN_VALUE
            }
            val value = rawValue shr 1
            val storageUnit = if ((rawValue.toInt() and 1) == 0) DurationUnit.NANOSECONDS else DurationUnit.MILLISECONDS
            return unit.timeUnit.convert(value, storageUnit.timeUnit)
        }

        /** Formats as e.g. "1d 2h 3m 4.5s"; negative spans with several parts are wrapped as "-(...)". */
        @JvmStatic
        fun format(rawValue: Long): String {
            if (rawValue == 0L) {
                return "0s"
            }
            if (rawValue == INFINITE) {
                return "Infinity"
            }
            if (rawValue == NEG_INFINITE) {
                return "-Infinity"
            }
            var value = rawValue
            var components = 0
            val isNegative = value < 0L
            val builder = StringBuilder()
            if (isNegative) {
                builder.append('-')
            }
            if (value < 0L) {
                // The sign is written once above, so the parts are computed from the absolute
                // value; `negate` keeps bit 0 as the unit flag.
                value = negate(value)
            }
            val days = toLong(value, DurationUnit.DAYS)
            val hours = if (isInfinite(value)) 0 else (toLong(value, DurationUnit.HOURS) % 24).toInt()
            val minutes = if (isInfinite(value)) 0 else (toLong(value, DurationUnit.MINUTES) % 60).toInt()
            val seconds = if (isInfinite(value)) 0 else (toLong(value, DurationUnit.SECONDS) % 60).toInt()
            val nanoseconds = nanosecondsComponent(value)
            val hasDays = days != 0L
            val hasHours = hours != 0
            val hasMinutes = minutes != 0
            val hasSeconds = seconds != 0 || nanoseconds != 0
            if (hasDays) {
                builder.append(days)
                builder.append('d')
                components = 1
            }
            // Zero-valued middle parts are still shown between non-zero ones, so 1 day, 0 h, 0 m
            // and 4.5 s formats as "1d 0h 0m 4.5s".
            if (hasHours || hasDays && (hasMinutes || hasSeconds)) {
                if (components++ > 0) {
                    builder.append(' ')
                }
                builder.append(hours)
                builder.append('h')
            }
            if (hasMinutes || hasSeconds && (hasHours || hasDays)) {
                if (components++ > 0) {
                    builder.append(' ')
                }
                builder.append(minutes)
                builder.append('m')
            }
            if (hasSeconds) {
                if (components++ > 0) {
                    builder.append(' ')
                }
                // Spans under one second use the largest fitting sub-unit: 1500000 ns gives
                // "1.5ms", and 1500 ns gives "1.5us".
                if (seconds == 0 && !hasDays && !hasHours && !hasMinutes) {
                    when {
                        nanoseconds >= 1000000 ->
                            appendFractional(builder, nanoseconds / 1000000, nanoseconds % 1000000, 6, "ms", false)
                        nanoseconds >= 1000 ->
                            appendFractional(builder, nanoseconds / 1000, nanoseconds % 1000, 3, "us", false)
                        else -> {
                            builder.append(nanoseconds)
                            builder.append("ns")
                        }
                    }
                } else {
                    appendFractional(builder, seconds, nanoseconds, 9, "s", false)
                }
            }
            if (isNegative && components > 1) {
                // The parenthesis goes at index 1, right after the '-', so -(1 h 30 m) formats as
                // "-(1h 30m)".
                builder.insert(1, '(').append(')')
            }
            return builder.toString()
        }

        @JvmStatic
        fun negate(rawValue: Long): Long {
            // For example, raw 7 (3 ms, unit bit 1) becomes (-3 shl 1) + 1 = -5, which decodes to
            // -3 with the millisecond bit still set.
            return ((-(rawValue shr 1)) shl 1) + (rawValue.toInt() and 1)
        }
    }
}
