package app.layout;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerAdjustments;

public final class MeasureParams {

    /**
     * Stays 11 unless a constructor that takes a method overwrites it.
     */
    public int calculationMethod = 11;
    public Insets insets;
    /**
     * Fixed at all zeros, while insets may be replaced after construction.
     */
    public final Insets defaultInsets;
    public double height;
    public int rotation;
    public int spanCount = 1;
    public double width;

    public MeasureParams(double width, double height, int method) {
        this(width, height);
        calculationMethod = method;
    }

    public MeasureParams(double width, int method) {
        this(width, 0.0d);
        rotation = 90;
        calculationMethod = method;
    }

    public MeasureParams(double width, double height) {
        this.defaultInsets = new Insets(0, 0, 0, 0);
        this.insets = new Insets(0, 0, 0, 0);
        this.width = width;
        this.height = height;
    }

    /**
     * The adhan library's parameters for these values: width and height are the fajr and isha
     * angles, rotation the isha interval, spanCount 2 the Hanafi madhab, defaultInsets the user's
     * adjustments and insets the method's own (fajr, sunrise, dhuhr, asr, maghrib, isha as state,
     * left, top, right, bottom, flags).
     */
    public CalculationParameters toParameters() {
        CalculationParameters p = new CalculationParameters(width, height, CalculationMethod.values()[calculationMethod - 1]);
        p.ishaInterval = rotation;
        p.madhab = spanCount == 2 ? Madhab.HANAFI : Madhab.SHAFI;
        p.adjustments = new PrayerAdjustments(defaultInsets.state, defaultInsets.left, defaultInsets.top, defaultInsets.right, defaultInsets.bottom, defaultInsets.flags);
        p.methodAdjustments = new PrayerAdjustments(insets.state, insets.left, insets.top, insets.right, insets.bottom, insets.flags);
        return p;
    }
}
