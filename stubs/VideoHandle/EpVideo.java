// Stand-in for the video library's editable video: a source path with crop, rotation/mirror and clip range.
package VideoHandle;

import java.util.ArrayList;

public class EpVideo {
    private final String path;
    private final ArrayList<EpDraw> overlays = new ArrayList<>();
    private String crop;
    private int rotation;
    private boolean flip;
    private float clipStart;
    private float clipDuration;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Crop to w x h at (x, y), in source pixels. */
    public void crop(float w, float h, float x, float y) {
        crop = "crop=" + (int) w + ":" + (int) h + ":" + (int) x + ":" + (int) y;
    }

    /** Clockwise rotation in degrees (0, 90, 180, 270) and a horizontal mirror, applied after the crop. */
    public void rotation(int rotation, boolean flip) {
        this.rotation = ((rotation % 360) + 360) % 360;
        this.flip = flip;
    }

    public ArrayList<EpDraw> getEpDraws() {
        return overlays;
    }

    /** The video filter chain, or null when nothing is set. */
    public String getFilters() {
        StringBuilder sb = new StringBuilder();
        if (crop != null) sb.append(crop);
        if (flip) sb.append(sb.length() > 0 ? "," : "").append("hflip");
        String turn = rotation == 90 ? "transpose=1" : rotation == 180 ? "transpose=2,transpose=2"
                : rotation == 270 ? "transpose=2" : null;
        if (turn != null) sb.append(sb.length() > 0 ? "," : "").append(turn);
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** Whether a clip range is set. */
    public boolean getVideoClip() {
        return clipDuration > 0;
    }

    /** Clip duration, seconds. */
    public float getClipDuration() {
        return clipDuration;
    }

    /** Clip start, seconds. */
    public float getClipStart() {
        return clipStart;
    }

    public String getVideoPath() {
        return path;
    }
}
