package app.layout;

public final class Insets {
    public int bottom;
    /**
     * The constructor sets only the four edges, so flags and state start at 0.
     */
    public int flags = 0;
    public int left;
    public int right;
    public int state = 0;
    public int top;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
