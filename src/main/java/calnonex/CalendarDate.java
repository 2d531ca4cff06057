/*
 * Immutable value holding a year, month, day and day-of-week number, with equality and hashing
 * over all four fields, so the same date with a different dayOfWeek is not equal.
 */
package calnonex;

/**
 * Tanggal kalender beserta hari dalam minggu.
 */
public final class CalendarDate {
    public final int year;
    public final int month;
    public final int day;
    public final int dayOfWeek;

    public CalendarDate(int year, int month, int day, int dayOfWeek) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        if (year != other.year) {
            return false;
        }
        if (month != other.month) {
            return false;
        }
        if (day != other.day) {
            return false;
        }
        return dayOfWeek == other.dayOfWeek;
    }

    @Override
    public final int hashCode() {
        // Example: year 1, month 2, day 3, dayOfWeek 4 gives ((1*31+2)*31+3)*31+4 = 31810.
        return ((year * 31 + month) * 31 + day) * 31 + dayOfWeek;
    }

    @Override
    public final String toString() {
        return "LocalDate(year=" + year + ", month=" + month + ", day=" + day + ", dayOfWeek=" + dayOfWeek + ")";
    }
}
