package app.layout;

public final class Adjustments {
    public int maghrib;
    /**
     * The constructor sets only sunrise to maghrib, so isha and fajr start at 0.
     */
    public int isha = 0;
    public int sunrise;
    public int asr;
    public int fajr = 0;
    public int dhuhr;

    public Adjustments(int sunrise, int dhuhr, int asr, int maghrib) {
        this.sunrise = sunrise;
        this.dhuhr = dhuhr;
        this.asr = asr;
        this.maghrib = maghrib;
    }
}
