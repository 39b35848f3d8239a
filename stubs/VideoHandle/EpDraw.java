// Stand-in for the video library's overlay (an image or clip drawn over the video); nothing in the app creates one.
package VideoHandle;

public class EpDraw {
    private final String filter;
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private final String path;
    private final String options;
    private final boolean loop;

    public EpDraw(String path, int x, int y, int width, int height, String filter, String options, boolean loop) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.filter = filter;
        this.options = options;
        this.loop = loop;
    }

    /** Filters put before the overlay's scale, ending with a comma, or "". */
    public String getPicFilter() { return filter; }

    public int getPicHeight() { return height; }

    public String getPicPath() { return path; }

    public int getPicWidth() { return width; }

    public int getPicX() { return x; }

    public int getPicY() { return y; }

    /** Extra overlay filter options, starting with ":", or "". */
    public String getTime() { return options; }

    public boolean isAnimation() { return loop; }
}
