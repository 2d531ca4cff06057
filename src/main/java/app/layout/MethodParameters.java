package app.layout;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerAdjustments;

public final class MethodParameters {

    /**
     * Stays 11 unless a constructor that takes a method overwrites it.
     */
    public int calculationMethod = 11;
    public Adjustments methodAdjustments;
    /**
     * Fixed at all zeros, while methodAdjustments may be replaced after construction.
     */
    public final Adjustments adjustments;
    public double ishaAngle;
    public int ishaInterval;
    public int madhab = 1;
    public double fajrAngle;

    public MethodParameters(double fajrAngle, double ishaAngle, int method) {
        this(fajrAngle, ishaAngle);
        calculationMethod = method;
    }

    public MethodParameters(double fajrAngle, int method) {
        this(fajrAngle, 0.0d);
        ishaInterval = 90;
        calculationMethod = method;
    }

    public MethodParameters(double fajrAngle, double ishaAngle) {
        this.adjustments = new Adjustments(0, 0, 0, 0);
        this.methodAdjustments = new Adjustments(0, 0, 0, 0);
        this.fajrAngle = fajrAngle;
        this.ishaAngle = ishaAngle;
    }

    /**
     * The adhan library's parameters for these values: fajrAngle and ishaAngle are the fajr and isha
     * angles, ishaInterval the isha interval, madhab 2 the Hanafi madhab, adjustments the user's
     * adjustments and methodAdjustments the method's own.
     */
    public CalculationParameters toParameters() {
        CalculationParameters p = new CalculationParameters(fajrAngle, ishaAngle, CalculationMethod.values()[calculationMethod - 1]);
        p.ishaInterval = ishaInterval;
        p.madhab = madhab == 2 ? Madhab.HANAFI : Madhab.SHAFI;
        p.adjustments = new PrayerAdjustments(adjustments.fajr, adjustments.sunrise, adjustments.dhuhr, adjustments.asr, adjustments.maghrib, adjustments.isha);
        p.methodAdjustments = new PrayerAdjustments(methodAdjustments.fajr, methodAdjustments.sunrise, methodAdjustments.dhuhr, methodAdjustments.asr, methodAdjustments.maghrib, methodAdjustments.isha);
        return p;
    }
}
