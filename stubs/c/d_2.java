// Stand-in for the video library's editable video: a source path with crop, rotation/mirror and clip range.
package c;

import java.util.ArrayList;

public class d_2 {
    private final String path;
    private final ArrayList<b> overlays = new ArrayList<>();
    private String crop;
    private int rotation;
    private boolean flip;
    private float clipStart;
    private float clipEnd;

    public d_2(String path) {
        this.path = path;
    }

    /** Crop to w x h at (x, y), in source pixels. */
    public void a(float w, float h, float x, float y) {
        crop = "crop=" + (int) w + ":" + (int) h + ":" + (int) x + ":" + (int) y;
    }

    /** Clockwise rotation in degrees (0, 90, 180, 270) and a horizontal mirror, applied after the crop. */
    public void i(int rotation, boolean flip) {
        this.rotation = ((rotation % 360) + 360) % 360;
        this.flip = flip;
    }

    public ArrayList<b> d() {
        return overlays;
    }

    /** The video filter chain, or null when nothing is set. */
    public String f() {
        StringBuilder sb = new StringBuilder();
        if (crop != null) sb.append(crop);
        if (flip) sb.append(sb.length() > 0 ? "," : "").append("hflip");
        String turn = rotation == 90 ? "transpose=1" : rotation == 180 ? "transpose=2,transpose=2"
                : rotation == 270 ? "transpose=2" : null;
        if (turn != null) sb.append(sb.length() > 0 ? "," : "").append(turn);
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** Whether a clip range is set. */
    public boolean g() {
        return clipEnd > clipStart;
    }

    /** Clip end, seconds. */
    public float b() {
        return clipEnd;
    }

    /** Clip start, seconds. */
    public float c() {
        return clipStart;
    }

    public String h() {
        return path;
    }
}
