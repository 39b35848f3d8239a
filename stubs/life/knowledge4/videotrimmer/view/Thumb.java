// Stand-in for the video-trimmer library's range thumb: its value in percent and its width in px.
package life.knowledge4.videotrimmer.view;

public class Thumb {
    final int width;
    float value;

    Thumb(int width, float value) {
        this.width = width;
        this.value = value;
    }

    public int getWidthBitmap() {
        return width;
    }
}
