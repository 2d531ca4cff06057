package app.layout;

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
}
