/*
 * Builds the Julian day for a calendar date and computes the Sun's position for that day and the
 * days on either side. From these it derives the transit, as a fraction of a day and in hours, and
 * sunrise and sunset through SunEvents. The stored positions and observer let computeEvent find
 * other altitude crossings without recomputing.
 */
package astro;

import app.layout.Point;

import calendar.CalendarDate;

import solar.SunEvents;

import util.MathUtil;

/** Computes and represents the transit, sunrise and sunset times of a day at a specific position. */
public final class SunTimes {

  public final double transitFraction;
  public final double transitHour;
  public final double sunriseTime;
  public final double sunsetTime;
  public final CelestialPosition previousDay;
  public final CelestialPosition currentDay;
  public final CelestialPosition nextDay;
  public final Point observer;

  public SunTimes(final CalendarDate date, final Point observer) {
    // Longitude is read from the point's y coordinate and negated into geoPos below.
    final double longitude = observer.y;

    int year = date.year;
    int month = date.month;
    final int day = date.day;
    /* January and February count as months 13 and 14 of the previous year. */
    if (month <= 2) {
      year--;
    }
    if (month <= 2) {
      month += 12;
    }
    final double dayOfMonth = 0.0 + day;
    final int century = year / 100;
    // For 2000-01-01, the year becomes 1999 and the century 19, so the correction is 19 / 4 + (2 -
    // 19) = 4 - 17 = -13.
    final int gregorianCorrection = century / 4 + (2 - century);
    year += 4716;
    // Continuing that example, year 6715 and month 14 give 2452653 + 428 + 1 - 13 - 1524.5 =
    // 2451544.5 as the Julian day below, because the (int) casts drop the fractions.
    month++;

    /* Julian day at 0h UT of the target day. */
    final double julianCenturiesDaySelected =
        (int) (year * 365.25) + (int) (month * 30.6001) + dayOfMonth + gregorianCorrection - 1524.5;

    // The neighbouring days feed the interpolation of right ascension and declination in
    // SunEvents.
    this.previousDay = new CelestialPosition(julianCenturiesDaySelected - 1.0);
    this.currentDay = new CelestialPosition(julianCenturiesDaySelected);
    this.nextDay = new CelestialPosition(julianCenturiesDaySelected + 1.0);

    final double geoPos = longitude * -1.0;

    // Right ascension plus the negated longitude minus sidereal time, divided by 360, gives the
    // transit as a fraction of the day, wrapped with period 1.
    this.transitFraction = MathUtil.wrap(
        (this.currentDay.rightAscension + geoPos - this.currentDay.equationOfTime) / 360.0, 1.0);

    this.observer = observer;

    /* Sidereal time at the moment of transit. */
    final double dayCorrectedSolarTime = MathUtil.wrap(
        360.9856470 * this.transitFraction + this.currentDay.equationOfTime,
        360.0);

    /* Right ascension interpolated to the moment of transit. */
    final double requiredAngle = MathUtil.wrap(
        SunEvents.interpolate(this.currentDay.rightAscension,
            this.previousDay.rightAscension,
            this.nextDay.rightAscension,
            this.transitFraction),
        360.0);

    /* Local hour angle of the Sun at the moment of transit. */
    final double daysMinute = dayCorrectedSolarTime - geoPos - requiredAngle;

    final double daysAdjusted;

    // Brings the hour angle into -180..180 by subtracting the nearest multiple of 360, so 350
    // becomes 350 - 1 * 360 = -10.
    if (daysMinute >= -180.0 && daysMinute <= 180.0) {
      daysAdjusted = daysMinute;
    } else {
      daysAdjusted = daysMinute - (Math.round(daysMinute / 360.0) * 360);
    }

    // For example, a fraction of 0.5 with an hour angle of 1.8 gives (0.5 - 0.005) * 24 = 11.88
    // hours after the 0h UT start of the Julian day.
    this.transitHour = (this.transitFraction + daysAdjusted / -360.0) * 24.0;

    /* Sunrise and sunset for an altitude of -0.8333 degrees. */
    this.sunriseTime = SunEvents.eventTime(
        this.transitFraction,
        -0.8333333333333334,
        observer,
        false,
        this.currentDay.equationOfTime,
        this.currentDay.rightAscension,
        this.previousDay.rightAscension,
        this.nextDay.rightAscension,
        this.currentDay.declination,
        this.previousDay.declination,
        this.nextDay.declination);

    // Uses the same inputs as sunrise except for the flag, which is true here and selects the
    // setting crossing.
    this.sunsetTime = SunEvents.eventTime(
        this.transitFraction,
        -0.8333333333333334,
        observer,
        true,
        this.currentDay.equationOfTime,
        this.currentDay.rightAscension,
        this.previousDay.rightAscension,
        this.nextDay.rightAscension,
        this.currentDay.declination,
        this.previousDay.declination,
        this.nextDay.declination);
  }

  /**
   * Repeats the constructor's sunrise and sunset call for any altitude in degrees, reusing the
   * stored transit, observer and three-day positions; isSunset selects the evening crossing.
   */
  public final double computeEvent(final double altitude, final boolean isSunset) {
    return SunEvents.eventTime(
        this.transitFraction,
        altitude,
        this.observer,
        isSunset,
        this.currentDay.equationOfTime,
        this.currentDay.rightAscension,
        this.previousDay.rightAscension,
        this.nextDay.rightAscension,
        this.currentDay.declination,
        this.previousDay.declination,
        this.nextDay.declination);
  }
}
