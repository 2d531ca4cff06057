package astro;

import util.MathUtil;

/** Apparent position of the Sun and sidereal time at Greenwich for a given Julian day. */
public final class CelestialPosition {

  /** Julian day of the J2000.0 epoch. */
  private static final double constJ2000 = 2451545.0;

  /** Days in a Julian century. */
  private static final double constDaysPerCentury = 36525.0;

  /** The Sun's angle north or south of the Earth's equator, in degrees. */
  public final double declination;

  /** The Sun's right ascension, in degrees. */
  public final double rightAscension;

  /** Apparent sidereal time at Greenwich, in degrees. */
  public final double equationOfTime;

  /**
   * All angles derive from julianDay alone. At julianDay 2451545.0 the century count is 0, so the
   * mean longitude reduces to 280.4664567 and the mean sidereal time to 280.46061837.
   */
  public CelestialPosition(final double julianDay) {
    /* Number of centuries since the Jan 1, 2000 noon (UTC) */
    final double consteSolarCentury = (julianDay - constJ2000) / constDaysPerCentury;
    // Modulus handed to every MathUtil.wrap call below that holds an angle in degrees.
    final double constDeg = 360.0;

    /* Geometric mean longitude of the Sun. */
    final double geomMeanLongSun = MathUtil.wrap(
        + 280.4664567
        + consteSolarCentury * (+ 36000.76983)
        + Math.pow(consteSolarCentury, 2.0) * 0.0003032,
        constDeg);

    /* The moon's mean longitude. */
    final double moonMeanLongMoon = MathUtil.wrap(
        + 218.3165
        + consteSolarCentury * +481267.8813
        , constDeg);

    /* Longitude of the ascending node of the Moon's orbit. */
    final double moonAscendingMoon = MathUtil.wrap(
        +125.04452
        - consteSolarCentury * 1934.136261
        + Math.pow(consteSolarCentury, 2.0) * 0.0020708
        + Math.pow(consteSolarCentury, 3.0) / 450000.0,
        constDeg);

    /* Mean anomaly of the Sun, in radians. */
    final double geomMeanAnomSun = Math.toRadians(MathUtil.wrap(
        + 357.52911
        + consteSolarCentury * + 35999.05029
        - Math.pow(consteSolarCentury, 2.0) * 0.0001537,
        constDeg));

    /* Sun's equation of centre. */
    final double sunEqOfCtr =
        + (+ 1.914602
        - consteSolarCentury * 0.004817
        - Math.pow(consteSolarCentury, 2.0) * 0.000014)
        * Math.sin(geomMeanAnomSun)
        + (0.019993 - consteSolarCentury * 0.000101) * Math.sin(geomMeanAnomSun * 2.0)
        + 0.000289 * Math.sin(geomMeanAnomSun * 3.0);

    // Left unwrapped here because appLongSun wraps it after the aberration and nutation terms are
    // added.
    final double sunTrueLong = geomMeanLongSun + sunEqOfCtr;

    // Uses shorter coefficients than moonAscendingMoon and is never wrapped. That is harmless
    // because it only reaches sin and cos.
    final double omega = +125.04 - 1934.136 * consteSolarCentury;

    /* Sun's true longitude once corrected for aberration. */
    final double appLongSun = MathUtil.wrap(
        sunTrueLong - 0.00569 - 0.00478 * Math.sin(Math.toRadians(omega)),
        constDeg);

    /* Mean sidereal time at Greenwich in degrees. */
    final double gMSTDeg = MathUtil.wrap(
        + 280.46061837
        + 360.98564736629 * (consteSolarCentury * constDaysPerCentury + constJ2000 - constJ2000)
        + Math.pow(consteSolarCentury, 2.0) * +0.000387933
        - Math.pow(consteSolarCentury, 3.0) / +38710000,
        constDeg);

    /* Nutation in longitude. */
    final double deltaNutationSun =
        -0.0047777777777777775 * Math.sin(Math.toRadians(moonAscendingMoon))
        - 0.00036666666666666667 * Math.sin(Math.toRadians(geomMeanLongSun) * 2.0)
        - 6.38888888888889e-05 * Math.sin(Math.toRadians(moonMeanLongMoon) * 2.0)
        + 5.833333333333333e-05 * Math.sin(Math.toRadians(moonAscendingMoon) * 2.0);

    /* Nutation in obliquity. */
    final double axialTilt =
        0.0025555555555555553 * Math.cos(Math.toRadians(moonAscendingMoon))
        + 0.00015833333333333332 * Math.cos(Math.toRadians(geomMeanLongSun) * 2.0)
        + 2.777777777777778e-05 * Math.cos(Math.toRadians(moonMeanLongMoon) * 2.0)
        - 2.4999999999999998e-05 * Math.cos(Math.toRadians(moonAscendingMoon) * 2.0);

    // Mean obliquity in degrees. At century 0 it is exactly 23.439291, and it falls by about 0.013
    // degrees per century.
    final double meanObliqEcliptic = 23.439291
        - 0.013004167 * consteSolarCentury
        - Math.pow(consteSolarCentury, 2.0) * 1.639e-07
        + Math.pow(consteSolarCentury, 3.0) * 5.036e-07;

    // Declination and right ascension use this corrected value. The sidereal-time term uses
    // meanObliqEcliptic plus axialTilt instead, so the two obliquities are not interchangeable.
    final double obliqCorrection = meanObliqEcliptic +
        0.00256 * Math.cos(Math.toRadians(omega));

    /* Declination of the Sun. */
    this.declination = Math.toDegrees(Math.asin(
        Math.sin(Math.toRadians(obliqCorrection))
            * Math.sin(Math.toRadians(appLongSun))));

    /* Right ascension of the Sun. */
    this.rightAscension = MathUtil.wrap(
        Math.toDegrees(Math.atan2(
            Math.sin(Math.toRadians(appLongSun)) * Math.cos(Math.toRadians(obliqCorrection)),
            Math.cos(Math.toRadians(appLongSun)))), constDeg);

    /* Apparent sidereal time: mean sidereal time plus the equation of the equinoxes. */
    this.equationOfTime = gMSTDeg
        + Math.cos(Math.toRadians(meanObliqEcliptic + axialTilt))
        * (deltaNutationSun * 3600) / 3600;
  }
}
